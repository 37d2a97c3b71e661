/*
 * Compares one property, read as text, between components and reports either the components whose
 * value matches or those whose value differs. The text compared is either the whole value or a
 * section given by 1-based inclusive positions. For each source component from the default filter,
 * check reads that text and compares it with the same property of every component from a second
 * filter. Before check runs, preCheck checks the licence and can load GUID lists from Excel sheets
 * that narrow the sources and the targets. The instance lists that check fills are written to a
 * workbook by postCheck, which then clears them, so preCheck, check and postCheck must run in that
 * order.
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
import com.renlerex.smc.api.checking.ResultCategory;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.checking.StringParameter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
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
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

/**
 * The instance lists below are shared by all check calls of one run, so check is not stateless.
 * Each call can append to comparedText and to the export lists, and a later call reads
 * comparedText to skip values already seen.
 */
public final class PropertyComparisonRule extends OneByOneRule
{

	// A String of the component filter for the compared components
    private static final String COMPONENT_FILTER_PARAMETER_ID2 = "rpComponentFilter2";
    
    // A String of the property reference which should be compared
    private static final String PROPERTY_PARAMETER_ID = "rpPropertyReference";
    
    // The property which should be exported to the Excel Sheet
    private static final String OUTPUT_PROPERTY_PARAMETER_ID = "rpOutputPropertyReference";
    
    // The start and end position of the section which should be compared.
    private static final String POSITION1_ID1 = "rpPosition1";
    /**
     * Both positions are entered 1-based and inclusive, and check subtracts 1 from each. Positions
     * 3 and 5 select the third to fifth characters.
     */
    private static final String POSITION2_ID2 = "rpPosition2";
    
    // The input numbers for the excel format
    private static final String DOUBLE_COLUMN_NUMBER_IN_1_ID = "rpDoubleColumnNumberIn1";
    /**
     * The row and column numbers are entered 1-based, and preCheck subtracts 1 from each before
     * reading the sheet.
     */
    private static final String DOUBLE_ROW_NUMER_IN_1_ID = "rpDoubleRowNumberIn1";
    private static final String DOUBLE_COLUMN_NUMBER_IN_2_ID = "rpDoubleColumnNumberIn2";
    private static final String DOUBLE_ROW_NUMER_IN_2_ID = "rpDoubleRowNumberIn2";
    
    //The possibilities to compare the values
    private static final String CHOOSE_COMPARISON_METHOD_ID = "rpEnumerationParameterForComparison";
    /**
     * OPTION1 compares the whole property text. OPTION2 compares only the section between the two
     * positions.
     */
    private static final String CHOOSE_COMPARISON_METHOD_OPTION1_ID = "rpEnumerationParameterForComparison.OPTION1";
    private static final String CHOOSE_COMPARISON_METHOD_OPTION2_ID = "rpEnumerationParameterForComparison.OPTION2";
    
    //The first result option
    private static final String CHOOSE_RESULT_METHOD1_ID = "rpEnumerationParameterForResult1";
    /**
     * OPTION1 reports the targets with an equal value and OPTION2 those with a different value.
     * The same choice decides which targets go into the export.
     */
    private static final String CHOOSE_RESULT_METHOD1_OPTION1_ID = "rpEnumerationParameterForResult1.OPTION1";
    private static final String CHOOSE_RESULT_METHOD1_OPTION2_ID = "rpEnumerationParameterForResult1.OPTION2";
    
    //The second result option
    private static final String CHOOSE_RESULT_METHOD2_ID = "rpEnumerationParameterForResult2";
    /**
     * With OPTION2, a source whose compared text is already in comparedText is skipped, so each
     * distinct value is processed once per run.
     */
    private static final String CHOOSE_RESULT_METHOD2_OPTION1_ID = "rpEnumerationParameterForResult2.OPTION1";
    private static final String CHOOSE_RESULT_METHOD2_OPTION2_ID = "rpEnumerationParameterForResult2.OPTION2";

    //ExcelImport
    private static final String STRING_FILE_PATH_IN_1_ID = "rpStringFilePathIn1";
    private static final String STRING_FILE_NAME_IN_1_ID = "rpStringFileNameIn1";
    private static final String STRING_SHEET_NAME_IN_1_ID = "rpStringSheetNameIn1";
    private static final String STRING_FILE_PATH_IN_2_ID = "rpStringFilePathIn2";
    private static final String STRING_FILE_NAME_IN_2_ID = "rpStringFileNameIn2";
    private static final String STRING_SHEET_NAME_IN_2_ID = "rpStringSheetNameIn2";
    //ExcelExport
    private static final String FILE_PATH_PARAMETER_ID = "rpFilePath";
    private static final String FILE_NAME_PARAMETER_ID = "rpFileName";
    private static final String SHEET_NAME_PARAMETER_ID = "rpSheetName";
    private static final String FILE_TITLE_PARAMETER_ID = "rpFileTitle";

    /**
     * When true, only components whose GUID is in the first imported sheet are checked as sources.
     */
    private static final String BOOLEAN_CSV_INPUT_1_ID = "rpBooleanCSVInput1";
    /**
     * When true, only components whose GUID is in the second imported sheet are compared as
     * targets.
     */
    private static final String BOOLEAN_CSV_INPUT_2_ID = "rpBooleanCSVInput2";
    
    /**
     * When true, check collects export rows and postCheck writes them to the workbook.
     */
    private static final String CSV_OUTPUT_BOOLEAN_PARAMETER_ID = "rpCSVOutputBoolean";
    
    private final RuleParameters params = RuleParameters.of( this );

    /**
     * This is the default filter, which the UI presents as the initial component selection, so it
     * picks the source components.
     */
    final FilterParameter rpComponentFilter = getDefaultFilterParameter();
    final FilterParameter rpComponentFilter2 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID2);
    final PropertyReferenceParameter rpPropertyReference = params.createPropertyReference(PROPERTY_PARAMETER_ID);
    final PropertyReferenceParameter rpOutputPropertyReference = params.createPropertyReference(OUTPUT_PROPERTY_PARAMETER_ID);
    final DoubleParameter rpPosition1 = params.createDouble(POSITION1_ID1, PropertyType.DOUBLE);
    final DoubleParameter rpPosition2 = params.createDouble(POSITION2_ID2, PropertyType.DOUBLE);
    private final DoubleParameter rpDoubleColumnNumberIn1 = params.createDouble(DOUBLE_COLUMN_NUMBER_IN_1_ID, PropertyType.DOUBLE);
    private final DoubleParameter rpDoubleRowNumberIn1 = params.createDouble(DOUBLE_ROW_NUMER_IN_1_ID, PropertyType.DOUBLE);
    private final DoubleParameter rpDoubleColumnNumberIn2 = params.createDouble(DOUBLE_COLUMN_NUMBER_IN_2_ID, PropertyType.DOUBLE);
    private final DoubleParameter rpDoubleRowNumberIn2 = params.createDouble(DOUBLE_ROW_NUMER_IN_2_ID, PropertyType.DOUBLE);
    private final EnumerationParameter enumerationParameterForComparison = params.createEnumeration (
			CHOOSE_COMPARISON_METHOD_ID,
			Arrays.asList(CHOOSE_COMPARISON_METHOD_OPTION1_ID, CHOOSE_COMPARISON_METHOD_OPTION2_ID));
    private final EnumerationParameter enumerationParameterForResult1 = params.createEnumeration (
			CHOOSE_RESULT_METHOD1_ID,
			Arrays.asList(CHOOSE_RESULT_METHOD1_OPTION1_ID, CHOOSE_RESULT_METHOD1_OPTION2_ID));
    private final EnumerationParameter enumerationParameterForResult2 = params.createEnumeration (
			CHOOSE_RESULT_METHOD2_ID,
			Arrays.asList(CHOOSE_RESULT_METHOD2_OPTION1_ID, CHOOSE_RESULT_METHOD2_OPTION2_ID));
    private final StringParameter rpStringFilePathIn1 = params.createString(STRING_FILE_PATH_IN_1_ID);
    private final StringParameter rpStringFileNameIn1 = params.createString(STRING_FILE_NAME_IN_1_ID);
    private final StringParameter rpStringSheetNameIn1 = params.createString(STRING_SHEET_NAME_IN_1_ID);
    private final StringParameter rpStringFilePathIn2 = params.createString(STRING_FILE_PATH_IN_2_ID);
    private final StringParameter rpStringFileNameIn2 = params.createString(STRING_FILE_NAME_IN_2_ID);
    private final StringParameter rpStringSheetNameIn2 = params.createString(STRING_SHEET_NAME_IN_2_ID);
    
    //ExcelExport
    final StringParameter rpFilePath = params.createString(FILE_PATH_PARAMETER_ID);
    final StringParameter rpFileName = params.createString(FILE_NAME_PARAMETER_ID);
    final StringParameter rpSheetName = params.createString(SHEET_NAME_PARAMETER_ID);
    final StringParameter rpFileTitle = params.createString(FILE_TITLE_PARAMETER_ID);

    private final BooleanParameter rpBooleanCSVInput1 = params.createBoolean(BOOLEAN_CSV_INPUT_1_ID);
    private final BooleanParameter rpBooleanCSVInput2 = params.createBoolean(BOOLEAN_CSV_INPUT_2_ID);
    final BooleanParameter rpCSVOutputBoolean = params.createBoolean(CSV_OUTPUT_BOOLEAN_PARAMETER_ID);
    
    /**
     * postCheck sets this to the built workbook path and resets it to an empty string afterwards.
     */
    String directory;
    
    /**
     * preCheck fills this only when rpBooleanCSVInput1 is true, and check reads it only under the
     * same flag.
     */
    ArrayList<String> initialComponentGUIDs = new ArrayList<String>();
    /**
     * preCheck fills this only when rpBooleanCSVInput2 is true, and check reads it only under the
     * same flag.
     */
    ArrayList<String> comparedComponentGUIDs = new ArrayList<String>();
    /**
     * Holds the output property of each exported source. It is written as one line of the export
     * and stays index-aligned with resultComponentsOverall.
     */
    ArrayList<String> initialComponentNames = new ArrayList<String>();
    /**
     * Holds the compared text of every source that reached the comparison, whether or not export
     * is on. It is used for the duplicate skip and is also exported.
     */
    ArrayList<String> comparedText = new ArrayList<String>();
    /**
     * Holds one inner list per exported source with the output values of its reported targets. The
     * inner list holds a single empty string when no target was reported.
     */
    ArrayList<ArrayList<String>> resultComponentsOverall = new ArrayList<ArrayList<String>>();
    
	private final RuleResources resources = RuleResources.of( this );
    
    /**
     * The licence is checked first with the current username and the simple class name. Only when
     * it allows a start are the import sheets read, and otherwise the licence text becomes the
     * reason the rule is irrelevant.
     */
    public PreCheckResult preCheck() 
    {
    	String name = SMC.getCurrentUser().getUsername();
    	try 
		{
			LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
			if (startRule.getStartRule() == true) 
			{
		        if(rpBooleanCSVInput1.getValue()) 
				{
		    		// The path comes from ExcelMethods.directory, built from the entered path,
		    		// name, the xlsx extension, the rule name and the project file name.
		    		String inputDirectory = ExcelMethods.directory(rpStringFilePathIn1.getValue(), rpStringFileNameIn1.getValue(), "xlsx", this.getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
		    		// The entered row 2 and column 1 become indices 1 and 0 here.
		    		initialComponentGUIDs = ExcelMethods.readExcelOnlyOneCol(inputDirectory, rpStringSheetNameIn1.getValue(), rpDoubleRowNumberIn1.getValue().intValue() -1, rpDoubleColumnNumberIn1.getValue().intValue() -1 );
		    	    // An empty import makes the whole rule irrelevant instead of letting check run
		    	    // with no source passing the GUID test.
		    	    if (initialComponentGUIDs.isEmpty()) 
		    	    {
		    		    return PreCheckResult.createIrrelevant(resources.getString("RE.ImportErrorInitialComponent.NAME"));
		    	    }
		    	} 
		        if(rpBooleanCSVInput2.getValue()) 
				{
		    		// The same import as above, using the second set of parameters for the target
		    		// GUIDs.
		    		String inputDirectory = ExcelMethods.directory(rpStringFilePathIn2.getValue(), rpStringFileNameIn2.getValue(), "xlsx", this.getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
		    		comparedComponentGUIDs = ExcelMethods.readExcelOnlyOneCol(inputDirectory, rpStringSheetNameIn2.getValue(), rpDoubleRowNumberIn2.getValue().intValue() -1, rpDoubleColumnNumberIn2.getValue().intValue() -1 );
		    	    if (comparedComponentGUIDs.isEmpty()) 
		    	    {
		    		    return PreCheckResult.createIrrelevant(resources.getString("RE.ImportErrorComparedComponent.NAME"));
		    	    }
		    	} 
			return PreCheckResult.createRelevant();
			}
			else 
			{
				String irrelevant = startRule.getResultText();
				return PreCheckResult.createIrrelevant(irrelevant);
			}
		}
		catch (ParseException | IOException | InterruptedException | ExecutionException e) 
		{
			 // A failure in the licence call or the sheet read turns into an irrelevant result
			 // with the text "error".
			 return PreCheckResult.createIrrelevant("error"); 
		}    
    }
    
    /**
     * Returns at most one comparison result for the source. When a property read or position check
     * fails, it returns one CRITICAL result instead and drops any partial work.
     */
    public Collection<Result> check(Component sourceComponent, ResultFactory resultFactory)
    {		
        if (rpBooleanCSVInput1.getValue()) 
		{
    		// A source that is not imported returns before any list is touched, so it adds no
    		// comparedText entry or export row.
    		if (!(initialComponentGUIDs.contains(sourceComponent.getGUID()))) 
    		{
    			return Collections.emptyList();
    		}
    	}
		
		Collection<Result> results = new ArrayList<>();
			
		// Both categories are created on each call. Only the one matching the chosen result option
		// is used.
		ResultCategory relatedComponentsCategory = resultFactory.createCategory(resources.getString("RF.RelatedComponentsCategory.NAME"), resources.getString("RF.RelatedComponentsCategory.DESCRIPTION"));;
		ResultCategory nonRelatedComponentsCategory = resultFactory.createCategory(resources.getString("RF.NoRelatedComponentsCategory.NAME"), resources.getString("RF.NoRelatedComponentsCategory.DESCRIPTION"));;
		
		PropertyReference propertyReferenceValue = rpPropertyReference.getValue();
		String sourcePropertyValue;
		try 
		{
			// The Optional's get() throws when the value is empty, and any exception here ends
			// this source with a single critical result.
			sourcePropertyValue = sourceComponent.getPropertyValue(propertyReferenceValue).get().toString();
		}
		catch(Exception f)
		{
			Result wrongPropertyInput = resultFactory
					.create (
							"Wrong compared property", 
							"The chosen property doesn't work. It cannot be casted to the type string or it is not existing for the initial component!"
					).withSeverity(Severity.CRITICAL);
			return Collections.singleton(wrongPropertyInput);
		}
	
		// Both comparison branches overwrite this, and it stays "default" only when the
		// enumeration holds neither option.
		String sourceComparedValue = "default";
		// For example, positions 3 and 5 become indices 2 and 4, and substring(2, 5) then takes
		// three characters.
		int startPosition = rpPosition1.getValue().intValue() -1;
		int endPosition = rpPosition2.getValue().intValue() -1;
		
		if (enumerationParameterForComparison.getValue().equals(CHOOSE_COMPARISON_METHOD_OPTION1_ID)) 
		{
			sourceComparedValue = sourcePropertyValue;
		}
		else if (enumerationParameterForComparison.getValue().equals(CHOOSE_COMPARISON_METHOD_OPTION2_ID))
		{
			
			// A start below 1 is clamped to the first character. The start is rejected when it
			// lies past the last character, and an end below 1 is always rejected.
			if (startPosition < 0) 
			{
				startPosition = 0;
			}
			else if (startPosition > sourcePropertyValue.length() -1)
			{
					Result wrongPositionInput = resultFactory
							.create (
									"Wrong position input", 
									"The start position is too high!"
							).withSeverity(Severity.CRITICAL);
					return Collections.singleton(wrongPositionInput);
			}
			// These checks run in order: end below 1, then end past the last character, then start
			// after end. For the value "AB12", an end of 5 gives index 4, which is greater than 3
			// and is rejected.
			if (endPosition < 0) 
			{
					Result wrongPositionInput = resultFactory
							.create (
									"Wrong position input", 
									"The end position must be equal or higher than 1!"
							).withSeverity(Severity.CRITICAL);
					return Collections.singleton(wrongPositionInput);
			}
			else if (endPosition > sourcePropertyValue.length() -1)
			{
					Result wrongPositionInput = resultFactory
							.create (
									"Wrong position input", 
									"The end position is too high!"
							).withSeverity(Severity.CRITICAL);
					return Collections.singleton(wrongPositionInput);
			}
			else if (startPosition > endPosition) 
			{
				Result wrongPositionInput = resultFactory
						.create (
								"Wrong position input", 
								"The end position must be higher or equal as the start position!"
						).withSeverity(Severity.CRITICAL);
				return Collections.singleton(wrongPositionInput);
			}
			// One is added because substring excludes its end index, while the entered end
			// position is inclusive.
			sourceComparedValue = sourcePropertyValue.substring(startPosition, endPosition +1);
		}
		boolean resultNecessary = true;
		// A repeated value skips the comparison, the result, the export row and a new comparedText
		// entry.
		if(enumerationParameterForResult2.getValue().equals(CHOOSE_RESULT_METHOD2_OPTION2_ID)) 
		{
			if (comparedText.contains(sourceComparedValue)) 
			{
				resultNecessary = false;
			}
		}
		if (resultNecessary) 
		{
			// The target components are queried again on each check call.
			Collection<Component> targetComponents = SMC.getModel().getComponents(rpComponentFilter2.getValue());
			
			Collection<Component> relatedComponents = new ArrayList<Component>();
			Collection<Component> nonrelatedComponents = new ArrayList<Component>();
			
			for(Component targetComponent : targetComponents)
			{	
				String targetPropertyValue;
				if (rpBooleanCSVInput2.getValue()) 
				{
		    		if (!(comparedComponentGUIDs.contains(targetComponent.getGUID()))) 
		    		{
		    			continue;
		    		}
		    	}
				// This identity test keeps the source out of its own targets when the query
				// returns the same object for it.
				if(sourceComponent == targetComponent)
				{
					continue;
				}
				try 
				{
					// A failing target read ends the whole source with one critical result, and
					// the targets already sorted are discarded.
					targetPropertyValue = targetComponent.getPropertyValue(propertyReferenceValue).get().toString();
				}
				catch(Exception f)
				{
					Result wrongPropertyInput = resultFactory
							.create (
									"Wrong compared property", 
									"The chosen property doesn't work. It cannot be casted to the type string or is not existing for the compared component!"
							).withSeverity(Severity.CRITICAL);
					return Collections.singleton(wrongPropertyInput);
				}
				
				String targetComparedValue = "default";
				
				if (enumerationParameterForComparison.getValue().equals(CHOOSE_COMPARISON_METHOD_OPTION1_ID))
				{
					targetComparedValue = targetPropertyValue;
				}
				else if (enumerationParameterForComparison.getValue().equals(CHOOSE_COMPARISON_METHOD_OPTION2_ID)) 
				{
						// Only the upper bounds are tested here, because the source block has
						// already clamped the start and checked the end's lower bound and its
						// order against the start.
						if (startPosition > targetPropertyValue.length() -1)
						{
							Result wrongPositionInput = resultFactory
										.create (
											"Wrong position input", 
											"The start position is too high for at least one compared component!"
									).withSeverity(Severity.CRITICAL);
							return Collections.singleton(wrongPositionInput);
						}
						
						if (endPosition > targetPropertyValue.length() -1) 
						{
							Result wrongPositionInput = resultFactory
										.create (
											"Wrong position input", 
											"The end position is too high for at least one compared component!"
									).withSeverity(Severity.CRITICAL);
							return Collections.singleton(wrongPositionInput);
						}
					targetComparedValue = targetPropertyValue.substring(startPosition, endPosition +1);
				}
				
				// The comparison is exact and case-sensitive string equality.
				if (sourceComparedValue.equals(targetComparedValue)) 
				{
					relatedComponents.add(targetComponent);
				}
				else
				{
					nonrelatedComponents.add(targetComponent);
				}
			}
			
			// Only the list chosen by the first result option produces a result, and only when
			// that list is not empty.
			if ((enumerationParameterForResult1.getValue().equals(CHOOSE_RESULT_METHOD1_OPTION1_ID))) 
			{
				if (!relatedComponents.isEmpty())
				{
					Result result = resultFactory.create("For " + sourceComponent.getName() + " exist components with the same property value",
				
							"For " + sourceComponent.getName() + " exist components with the same property value! Initial property value: " + sourceComparedValue)
							.withInvolvedComponents(relatedComponents)
							.withCategory(relatedComponentsCategory);
					results.add(result);
				}
			}
			else if ((enumerationParameterForResult1.getValue().equals(CHOOSE_RESULT_METHOD1_OPTION2_ID)))
			{
				if(!nonrelatedComponents.isEmpty())
				{
				Result result = resultFactory.create("For " + sourceComponent.getName() + " exist components with a different property value",
							
						"For " + sourceComponent.getName() + " exist components with a different property value! Initial property value: " + sourceComparedValue)
							.withInvolvedComponents(nonrelatedComponents)
							.withCategory(nonRelatedComponentsCategory);
				results.add(result);
				}
			}
			
			
			// Export values come from a separate output property, which can differ from the
			// compared property.
			if(rpCSVOutputBoolean.getValue())
			{
				
				PropertyReference propertyReferenceValueOutput = rpOutputPropertyReference.getValue();
				
				String sourcePropertyOutputValue;
				try 
				{
					sourcePropertyOutputValue = sourceComponent.getPropertyValue(propertyReferenceValueOutput).get().toString();
				}
				catch(Exception e)
				{
					Result wrongPropertyInput = resultFactory
							.create (
								"Wrong output property", 
								"The chosen property doesn't work. It cannot be casted to the type string or it is not existing for the initial component!"
							).withSeverity(Severity.CRITICAL);
					return Collections.singleton(wrongPropertyInput);
				}
				
				
				// Holds the output values of this source's reported targets and becomes one entry
				// of resultComponentsOverall.
				ArrayList<String> resultComponentsOutput = new ArrayList<String>();
				
				if((enumerationParameterForResult1.getValue().equals(CHOOSE_RESULT_METHOD1_OPTION1_ID))) 
				{
					if (!relatedComponents.isEmpty())
					{
						for(Component relatedComponent: relatedComponents) 
						{
							String targetPropertyOutputValue;
							try 
							{
								targetPropertyOutputValue = relatedComponent.getPropertyValue(propertyReferenceValueOutput).get().toString(); 
							}
							catch(Exception e)
							{
								Result wrongPropertyInput = resultFactory
										.create (
												"Wrong output property", 
												"The chosen property doesn't work. It cannot be casted to the type string or it is not existing for the target component!"
										).withSeverity(Severity.CRITICAL);
								return Collections.singleton(wrongPropertyInput);
							}
							resultComponentsOutput.add(targetPropertyOutputValue);
						}
					}
					else
					{
						// The empty entry keeps a position for a source that has no reported
						// target.
						resultComponentsOutput.add("");
					}
				}
				else if((enumerationParameterForResult1.getValue().equals(CHOOSE_RESULT_METHOD1_OPTION2_ID)))
				{
					if (!nonrelatedComponents.isEmpty())
					{
						for(Component nonrelatedComponent: nonrelatedComponents) 
						{
							String targetPropertyOutputValue = "";
							try 
							{
								// This branch uses the Optional's String directly, without
								// toString, but it also fails through get() when the value is
								// empty.
								Optional<String> targetPropertyOutputValueOptional = nonrelatedComponent.getPropertyValue(propertyReferenceValueOutput);
								targetPropertyOutputValue = targetPropertyOutputValueOptional.get();
							}
							catch(Exception e)
							{
								Result wrongPropertyInput = resultFactory
										.create (
												"Wrong output property", 
												"Either the chosen property is not from the type String or it is not existing for the target component!"
										).withSeverity(Severity.CRITICAL);
								return Collections.singleton(wrongPropertyInput);
							}
							resultComponentsOutput.add(targetPropertyOutputValue);
						}		
					}
					else
					{
						resultComponentsOutput.add("");
					}
				}
				// These two appends run together, and any early return above happens before
				// either, so both lists stay index-aligned.
				initialComponentNames.add(sourcePropertyOutputValue);
				resultComponentsOverall.add(resultComponentsOutput);
			}
			// This entry is added whether or not export is on, so later sources can be skipped by
			// the duplicate check.
			comparedText.add(sourceComparedValue);
		}			
		        	
        return results;
    }
    
    /**
     * Writes the collected lists when export is on. It clears them in every case, so the next run
     * starts without old values or old duplicate entries.
     */
    @Override
    public void postCheck()
    {
    	if (rpCSVOutputBoolean.getValue()) 
    	{
    		directory = ExcelMethods.directory(rpFilePath.getValue(), rpFileName.getValue(), "xlsx", this.getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
        	// The workbook is created first and the heading is written at index 0. The compared
        	// texts go to index 1 and the source output values to index 2, each as "row", and the
        	// nested result lists start at index 3 as "column".
        	ExcelMethods.createExcel(directory, rpSheetName.getValue());
        	ExcelMethods.writeExcelHeading(false, rpSheetName.getValue(), directory, 0, rpFileTitle.getValue());
        	ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), comparedText, "row",1, 0);
        	ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), initialComponentNames, "row",2, 0);
        	ExcelMethods.writeExcelFromDifferentArrayLists(directory, rpSheetName.getValue(), resultComponentsOverall, "column",3, 0);
    	}
    	// The GUID lists are not cleared here. preCheck overwrites them only when the matching
    	// import flag is set.
    	initialComponentNames.clear();
    	resultComponentsOverall.clear();
    	comparedText.clear();
    	
    	directory = "";
    }
    /**
     * The panels are added top to bottom: the description, the source filter with its import, the
     * target filter with its import, the compared property, the result options and the export
     * settings.
     */
    public UIContainer getParametersUIDefinition()
    {   
        final UIContainer mainContainer = UIContainerVertical.create(resources.getString("UI.TextPropertyComparisonRule.TITLE"), BorderType.LINE);
        
        // Add a label to describe the rule.
        mainContainer.addComponent(UILabel.create(resources.getString("UI.TextPropertyComparisonRule.DESCRIPTION")));

        // Add the rule parameter for the initial component selection.
        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
        mainContainer.addComponent(importContainer1());
        
        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter2));
        mainContainer.addComponent(importContainer2());
        
        mainContainer.addComponent(getComparedPropertyContainer());
        mainContainer.addComponent(getResultOptionContainer());
        
        mainContainer.addComponent(getCSVExportContainer());
        return mainContainer;
    }
    /**
     * The import toggle and its label sit above a row that places the path, name, sheet, column
     * and row fields beside an image.
     */
    private UIContainer importContainer1() 
    {
    	final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.importContainer1.NAME"), BorderType.LINE);
    	final UIContainer uiContainerHorizontal = UIContainerHorizontal.create();
    	final UIContainer uiContainerVertical = UIContainerVertical.create();
    	uiContainer.addComponent(UIRuleParameter.create(rpBooleanCSVInput1));
    	uiContainer.addComponent(UILabel.create(resources.getString("rpBooleanCSVInput1.DESCRIPTION")));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpStringFilePathIn1));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpStringFileNameIn1));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpStringSheetNameIn1));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpDoubleColumnNumberIn1));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpDoubleRowNumberIn1));
    	uiContainerHorizontal.addComponent(uiContainerVertical);
    	// The image is found through a resource string whose value is then resolved to a URL.
    	uiContainerHorizontal.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.ImageImportStartDoors"))));
    	uiContainer.addComponent(uiContainerHorizontal);
    	return uiContainer;
    }
    /**
     * This panel has the same layout as importContainer1 but is bound to the second import's
     * parameters for the targets.
     */
    private UIContainer importContainer2() 
    {
    	final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.importContainer2.NAME"), BorderType.LINE);
    	final UIContainer uiContainerHorizontal = UIContainerHorizontal.create();
    	final UIContainer uiContainerVertical = UIContainerVertical.create();
    	uiContainer.addComponent(UIRuleParameter.create(rpBooleanCSVInput2));
    	uiContainer.addComponent(UILabel.create(resources.getString("rpBooleanCSVInput2.DESCRIPTION")));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpStringFilePathIn2));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpStringFileNameIn2));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpStringSheetNameIn2));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpDoubleColumnNumberIn2));
    	uiContainerVertical.addComponent(UIRuleParameter.create(rpDoubleRowNumberIn2));
    	uiContainerHorizontal.addComponent(uiContainerVertical);
    	uiContainerHorizontal.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.ImageImportStartDoors"))));
    	uiContainer.addComponent(uiContainerHorizontal);
        return uiContainer;
    }
    
    /**
     * The positions shown here are used only when the section option is chosen on the radio panel.
     */
    public UIContainer getComparedPropertyContainer()
    {   
        final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.ComparedPropertyContainer.TITLE"), BorderType.LINE);
        uiContainer.addComponent(UILabel.create(resources.getString("UI.ComparedPropertyContainer.DESCRIPTION")));
        uiContainer.addComponent(UIRuleParameter.create(rpPropertyReference));
        uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForComparison));
        uiContainer.addComponent(UILabel.create(resources.getString("UI.SectionOfNumber")));
        uiContainer.addComponent(UIRuleParameter.create(rpPosition1));
    	uiContainer.addComponent(UIRuleParameter.create(rpPosition2));
        return uiContainer;
    }
    /**
     * The first radio panel chooses between matching and differing targets, and the second
     * controls the skipping of repeated values.
     */
    public UIContainer getResultOptionContainer() 
    {
    	final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.ResultOptionContainer.TITLE"), BorderType.LINE);
    	uiContainer.addComponent(UILabel.create(resources.getString("UI.ResultOption1.DESCRIPTION")));
    	uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForResult1));
    	uiContainer.addComponent(UILabel.create(resources.getString("UI.ResultOption2.DESCRIPTION")));
    	uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForResult2));
    	return uiContainer;
    }
    /**
     * The output property chosen here is what check exports for sources and targets, separate from
     * the compared property.
     */
    public UIContainer getCSVExportContainer() 
    {
    	final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.CSVExportContainer.TITLE"), BorderType.LINE);
    	uiContainer.addComponent(UILabel.create(resources.getString("UI.CSVExportContainer.DESCRIPTION")));
    	uiContainer.addComponent(UIRuleParameter.create(rpCSVOutputBoolean));
    	uiContainer.addComponent(UIRuleParameter.create(rpFilePath));
    	uiContainer.addComponent(UIRuleParameter.create(rpFileName));
    	uiContainer.addComponent(UIRuleParameter.create(rpSheetName));
    	uiContainer.addComponent(UIRuleParameter.create(rpFileTitle));
    	uiContainer.addComponent(UILabel.create(resources.getString("rpOutputPropertyReference.DESCRIPTION")));
        uiContainer.addComponent(UIRuleParameter.create(rpOutputPropertyReference));
    	return uiContainer;
    }
}
