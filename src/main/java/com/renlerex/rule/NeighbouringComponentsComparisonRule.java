/*
 * Checks each source component by reading a text value from each of its nearest spaces that passes
 * a second filter, either the whole property text or a one-based inclusive substring of it. The
 * source is reported when at least two values were gathered and their all-equal outcome matches
 * the chosen result option. preCheck gates the rule on a licence lookup for the current user. When
 * export is enabled, check appends the output property of each reported source to the shared
 * componentOutput list, and postCheck writes that list to an xlsx workbook and then clears it, so
 * postCheck has to follow the check calls of a run.
 */
package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.BooleanParameter;
import com.renlerex.smc.api.checking.DoubleParameter;
import com.renlerex.smc.api.checking.EnumerationParameter;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.OneByOneRule;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.checking.StringParameter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIImage;
import com.renlerex.smc.api.ui.UILabel;
import com.renlerex.smc.api.ui.UIRadioButtonPanelVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

/**
 * Rule evaluated one component at a time; the parameter fields are registered on params, while
 * componentOutput and directory keep state from the check calls through to postCheck.
 */
public final class NeighbouringComponentsComparisonRule extends OneByOneRule
{

	private static final String COMPONENT_FILTER_PARAMETER_ID2 = "rpComponentFilter2";
	private static final String PROPERTY_PARAMETER_ID = "rpPropertyReference";
	private static final String OUTPUT_PROPERTY_PARAMETER_ID = "rpOutputPropertyReference";
	private static final String POSITION1_ID1 = "rpPosition1";
	private static final String POSITION2_ID2 = "rpPosition2";
	private static final String CHOOSE_COMPARISON_METHOD_ID = "rpEnumerationParameterForComparison";
	/**
	 * Option ids are the enumeration id plus a suffix, e.g.
	 * "rpEnumerationParameterForComparison.OPTION1", and check matches the selected value against
	 * these exact strings with equals.
	 */
	private static final String CHOOSE_COMPARISON_METHOD_OPTION1_ID = CHOOSE_COMPARISON_METHOD_ID + ".OPTION1";
	private static final String CHOOSE_COMPARISON_METHOD_OPTION2_ID = CHOOSE_COMPARISON_METHOD_ID + ".OPTION2";
	private static final String CHOOSE_RESULT_METHOD_ID = "rpEnumerationParameterForResult";
	private static final String CHOOSE_RESULT_METHOD_OPTION1_ID = CHOOSE_RESULT_METHOD_ID + ".OPTION1";
	private static final String CHOOSE_RESULT_METHOD_OPTION2_ID = CHOOSE_RESULT_METHOD_ID + ".OPTION2";
	private static final String FILE_PATH_PARAMETER_ID = "rpFilePath";
	private static final String FILE_NAME_PARAMETER_ID = "rpFileName";
	private static final String SHEET_NAME_PARAMETER_ID = "rpSheetName";
	private static final String FILE_TITLE_PARAMETER_ID = "rpFileTitle";
	private static final String CSV_OUTPUT_BOOLEAN_PARAMETER_ID = "rpCSVOutputBoolean";
	/**
	 * Every create call below registers a parameter under its id string, so these ids have to stay
	 * distinct.
	 */
	private final RuleParameters params = RuleParameters.of(this);
	/**
	 * The default filter selects the source components; rpComponentFilter2 selects which of their
	 * nearest spaces take part in the comparison.
	 */
	final FilterParameter rpComponentFilter = getDefaultFilterParameter();
	final FilterParameter rpComponentFilter2 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID2);
	final PropertyReferenceParameter rpPropertyReference = params.createPropertyReference(PROPERTY_PARAMETER_ID);
	final PropertyReferenceParameter rpOutputPropertyReference = params.createPropertyReference(OUTPUT_PROPERTY_PARAMETER_ID);
	/**
	 * Positions are one-based and inclusive; check truncates them with intValue and subtracts 1
	 * before using them as string indexes.
	 */
	final DoubleParameter rpPosition1 = params.createDouble(POSITION1_ID1, PropertyType.DOUBLE);
	final DoubleParameter rpPosition2 = params.createDouble(POSITION2_ID2, PropertyType.DOUBLE);
	private final EnumerationParameter enumerationParameterForComparison = params.createEnumeration(CHOOSE_COMPARISON_METHOD_ID,
			Arrays.asList(CHOOSE_COMPARISON_METHOD_OPTION1_ID, CHOOSE_COMPARISON_METHOD_OPTION2_ID));
	private final EnumerationParameter enumerationParameterForResult = params.createEnumeration(CHOOSE_RESULT_METHOD_ID,
			Arrays.asList(CHOOSE_RESULT_METHOD_OPTION1_ID, CHOOSE_RESULT_METHOD_OPTION2_ID));
	final StringParameter rpFilePath = params.createString(FILE_PATH_PARAMETER_ID);
	final StringParameter rpFileName = params.createString(FILE_NAME_PARAMETER_ID);
	final StringParameter rpSheetName = params.createString(SHEET_NAME_PARAMETER_ID);
	final StringParameter rpFileTitle = params.createString(FILE_TITLE_PARAMETER_ID);
	final BooleanParameter rpCSVOutputBoolean = params.createBoolean(CSV_OUTPUT_BOOLEAN_PARAMETER_ID);
	/**
	 * Set by postCheck when exporting and reset to an empty string at its end.
	 */
	String directory;

	/**
	 * Accumulates one row per reported source over all check calls of a run; only postCheck
	 * empties it.
	 */
	ArrayList<String> componentOutput = new ArrayList<>();

	private final RuleResources resources = RuleResources.of(this);

	@Override
	/**
	 * Method to handle licence result
	 */
	public PreCheckResult preCheck() {
		// The username and the class's simple name are the two inputs to the licence lookup.
		String name = SMC.getCurrentUser().getUsername();

		try {
			LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
			// A positive licence result makes the rule relevant; either way the licence text is
			// passed on as the message.
			if (startRule.getStartRule()) {
				return PreCheckResult.createRelevant(startRule.getResultText());

			} else
				return PreCheckResult.createIrrelevant(startRule.getResultText());

		} catch (ParseException | IOException | InterruptedException | ExecutionException e) {
			// Any failure of the lookup makes the rule irrelevant with the fixed message "error"
			// instead of the licence text.
			return PreCheckResult.createIrrelevant("error");
		}
	}



    /**
     * Method to check the initial components by comparing the property values of their neighbouring spaces
     * @param sourceComponent
     *        Component the given component, which needs to be checked
     * @return results
     *         the result which is the conclusion of the check
     *
     */
	public Collection<Result> check(final Component sourceComponent, ResultFactory resultFactory)

	{

		Collection<Result> results = new ArrayList<>();

		ArrayList<String> comparedValues = new ArrayList<>();



		// BOTH takes nearest-space relations in either direction, so the collection holds every
		// nearest space linked to the source.
		Relation nearestSpacesRelation = Relation.of(Relation.Type.NEAREST_SPACES, Relation.Direction.BOTH);
		Collection<Component> nearestSpacesCollection = sourceComponent.getRelated(nearestSpacesRelation);


		Iterator<Component> nearestSpacesIterator = nearestSpacesCollection.iterator();


		while(nearestSpacesIterator.hasNext()) {

			Component nearestSpace = nearestSpacesIterator.next();



			// Spaces rejected here add no value and so do not count toward the minimum of two
			// values needed later.
			if(rpComponentFilter2.getValue().accept(nearestSpace))
			{

				//Get the compared property
				PropertyReference propertyReferenceValue = rpPropertyReference.getValue();

				String comparedPropertyValue;

				try {
					// An absent property makes get() throw, and the broad catch also covers a
					// failing toString; either case ends the whole check with a single critical
					// result, dropping values already gathered for this source.
					comparedPropertyValue = nearestSpace.getPropertyValue(propertyReferenceValue).get().toString();
				} catch(Exception f) {

					Result wrongPropertyInput = resultFactory.create("Wrong compared property of " + nearestSpace.getName(), "The chosen property doesn't work. It does not exist for the given space or cannot be transformed into a text.")
							.withCustomUniqueKey(nearestSpace.getName())
							.withInvolvedComponent(nearestSpace)
							.withSeverity(Severity.CRITICAL);

					return Collections.singleton(wrongPropertyInput);
				}

				//Initialize variables
				int startPosition = 0;
				int endPosition = 0;

				//Get the position of the substring
				if (enumerationParameterForComparison.getValue().equals(CHOOSE_COMPARISON_METHOD_OPTION2_ID)) {
					// Example: positions 2 and 4 become indexes 1 and 3, and with property text
					// "AB-12" the substring later taken is "B-1".
					startPosition = rpPosition1.getValue().intValue() - 1;
					endPosition = rpPosition2.getValue().intValue() - 1;

					//Check for correct position input
					if(startPosition < 0) {

						// A start below 1 is clamped to the first character rather than rejected,
						// unlike an end below 1.
						startPosition = 0;

					} else if (startPosition > comparedPropertyValue.length() - 1) {
						Result wrongPositionInput = resultFactory.create("Wrong position input", "The start position is too high!")
								.withSeverity(Severity.CRITICAL);

						return Collections.singleton(wrongPositionInput);
					}
					if(endPosition < 0) {
						Result wrongPositionInput = resultFactory.create("Wrong position input", "The end position must be equal or higher than 1!")
								.withSeverity(Severity.CRITICAL);

						return Collections.singleton(wrongPositionInput);
					} else if (endPosition > comparedPropertyValue.length() - 1) {
						Result wrongPositionInput = resultFactory.create("Wrong position input", "The end position is too high!")
								.withSeverity(Severity.CRITICAL);

						return Collections.singleton(wrongPositionInput);
					}
					// Equal start and end are allowed and give a one-character value.
					if(startPosition > endPosition)
					{
						Result wrongPositionInput = resultFactory.create("Wrong position input", "The end position must be higher or equal as the start position!")
								.withSeverity(Severity.CRITICAL);

						return Collections.singleton(wrongPositionInput);
					}
				}

				//Get the string to compare based on option 1 or 2
				//Option 1 means string of property is compared as it is, Option 2 means only substring is compared based on input
				String comparedValue = "default";

				//Option 1 gets the string of the property value
				if (enumerationParameterForComparison.getValue().equals(CHOOSE_COMPARISON_METHOD_OPTION1_ID)) {


					comparedValue = comparedPropertyValue;

				//Option 2 gets the substring based on the input of the user regarding the start and end position
				} else if (enumerationParameterForComparison.getValue().equals(CHOOSE_COMPARISON_METHOD_OPTION2_ID)) {

					// The end is increased by one because substring excludes its end index while
					// the user's end position is inclusive.
					comparedValue = comparedPropertyValue.substring(startPosition,endPosition + 1);
				}

				//Create a list with the used values
				comparedValues.add(comparedValue);
			}
		}

		//Get the size of the list of values to compare
		double numberOfSpaces = comparedValues.size();

		//Number of spaces need to be at least 2
		if (numberOfSpaces > 1) {

			//First condition: Does the components have the same compared value?
			//Initial value: True
			boolean valuesEqual = true;


			//Get the first value of the strings to compare
			String comparedValue1 = comparedValues.get(0);

			//Iterate starting from 1 (value 2) till the end of the list
			for(int i=1; i < numberOfSpaces; i++) {


				//Get the strings to compare
				String comparedValue2 = comparedValues.get(i);

				//Compare the values
				if (!comparedValue1.equals(comparedValue2)) {

					// The loop does not break; each value is compared with the first, and since
					// equals is transitive this shows whether all are equal, e.g. ["A","A","B"]
					// gives false.
					valuesEqual = false;

				}



			}

			// OPTION1 reports sources whose neighbours all agree; OPTION2 reports those where at
			// least one neighbour differs.
			boolean resultOption = true;
			//Second condition: User preference - "results are correct or wrong"
			//Default: "correct" -> "true"
			if(enumerationParameterForResult.getValue().equals(CHOOSE_RESULT_METHOD_OPTION2_ID)) {

				resultOption = false;
			}



			if(valuesEqual == resultOption) {

				// The result involves the full nearest-spaces collection, including spaces the
				// second filter rejected.
				Result result = resultFactory.create(sourceComponent.getName(), sourceComponent.getName() + " fulfills the requirements!")
						.withInvolvedComponents(nearestSpacesCollection);

				results.add(result);
			}

			// Rows are exported only for sources that also got a result above.
			if(rpCSVOutputBoolean.getValue() && valuesEqual == resultOption){


				PropertyReference propertyReferenceValueOutput = rpOutputPropertyReference.getValue();


				// This placeholder serves as both the exported row and the result title when the
				// output property can't be read.
				String sourcePropertyOutputValue = "Wrong output property of " + sourceComponent.getName();

				try {
					Optional<String> sourcePropertyOutputValueOptional = sourceComponent.getPropertyValue(propertyReferenceValueOutput);
					sourcePropertyOutputValue = sourcePropertyOutputValueOptional.get();
					// Added only after get() succeeds, so a failed read reaches the catch without
					// having added a row.
					componentOutput.add(sourcePropertyOutputValue);
				} catch(Exception e) {
					// The placeholder row is still exported for this source, while the returned
					// critical result replaces the success result added earlier.
					componentOutput.add(sourcePropertyOutputValue);

					Result wrongPropertyInput = resultFactory.create(sourcePropertyOutputValue, "Either the chosen property is not existing for the initial component or cannot be transformed into a text!")
							.withSeverity(Severity.CRITICAL);

					return Collections.singleton(wrongPropertyInput);
				}

			}
		}




		return results;
	}
	/**
	 * Method to export the collected output values to an Excel file
	 */

	@Override
	public void postCheck() {

		// The target path is built from the path, file name, "xlsx" extension, rule name and
		// project file name; the workbook and sheet are created, then the heading and the
		// collected rows are written.
		if(rpCSVOutputBoolean.getValue()) {
			//Create the directory
			directory = ExcelMethods.directory(rpFilePath.getValue(), rpFileName.getValue(), "xlsx", getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
			ExcelMethods.createExcel(directory, rpSheetName.getValue());
			ExcelMethods.writeExcelHeading(false, rpSheetName.getValue(), directory, 0, rpFileTitle.getValue());
			ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), componentOutput, "column", 1, 0);
		}

		// Clearing runs whether or not export is enabled, so rows from one run never carry into
		// the next.
		componentOutput.clear();
		directory = "";
	}

	@Override
	public UIContainer getParametersUIDefinition()
	{
		// Sections appear in this order: source filter, neighbour filter, illustration, comparison
		// settings, result option, export settings; all texts come from RuleResources keys.
		UIContainer mainContainer = UIContainerVertical.create(resources.getString("UI.TextPropertyComparisonRule.TITLE"), BorderType.LINE);
		mainContainer.addComponent(UILabel.create(resources.getString("UI.TextPropertyComparisonRule.DESCRIPTION")));
		mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
		mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter2));
		mainContainer.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.NeighboringComponentsComparisonRuleImage1"))));
		mainContainer.addComponent(getComparedPropertyContainer());
		mainContainer.addComponent(getResultOptionContainer());
		mainContainer.addComponent(getCSVExportContainer());

		return mainContainer;
	}

	/**
	 * Method to enter the name of compared property
	 */
	public UIContainer getComparedPropertyContainer()
	{
		UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.ComparedPropertyContainer.TITLE"), BorderType.LINE);
		uiContainer.addComponent(UILabel.create(resources.getString("UI.ComparedPropertyContainer.DESCRIPTION")));
		uiContainer.addComponent(UIRuleParameter.create(rpPropertyReference));

		//Enumerate parameters
		uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForComparison));
		// The position fields are only read by check when the substring option (OPTION2) is
		// selected.
		uiContainer.addComponent(UILabel.create(resources.getString("UI.SectionOfNumber")));
		uiContainer.addComponent(UIRuleParameter.create(rpPosition1));
		uiContainer.addComponent(UIRuleParameter.create(rpPosition2));
		return uiContainer;
	}

	/**
	 * Method to enter the definition of result
	 */
	public UIContainer getResultOptionContainer()
	{
		UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.ResultOptionContainer.TITLE"), BorderType.LINE);
		uiContainer.addComponent(UILabel.create(resources.getString("UI.ResultOptionContainer.DESCRIPTION")));

		//Enumerate parameter
		uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForResult));
		return uiContainer;
	}

	/**
	 * Method to enter the export settings and the output property
	 */
	public UIContainer getCSVExportContainer()
	{
		UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.CSVExportContainer.TITLE"), BorderType.LINE);
		uiContainer.addComponent(UILabel.create(resources.getString("UI.CSVExportContainer.DESCRIPTION")));

		//Csv export parameters
		uiContainer.addComponent(UIRuleParameter.create(rpCSVOutputBoolean));
		uiContainer.addComponent(UIRuleParameter.create(rpFilePath));
		uiContainer.addComponent(UIRuleParameter.create(rpFileName));
		uiContainer.addComponent(UIRuleParameter.create(rpSheetName));
		uiContainer.addComponent(UIRuleParameter.create(rpFileTitle));
		// The output property sits in the export section because check reads it only when export
		// is enabled.
		uiContainer.addComponent(UILabel.create(resources.getString("rpOutputPropertyReference.DESCRIPTION")));
		uiContainer.addComponent(UIRuleParameter.create(rpOutputPropertyReference));
		return uiContainer;
	}
}
