/*
 * Checks building-model components against up to three property/value conditions. The components
 * are checked either as one group taken from the component filter or as groups of GUIDs read
 * column by column from an Excel sheet. preCheck passes a licence check, then resets and fills the
 * shared lists guidOfComponents, listOfFlats and componentsFromFilter. check runs for single
 * components and evaluates a whole group the first time one of its members arrives, then removes
 * that group's GUIDs so its later members add nothing. solutionMethod chooses which candidate sets
 * to search, and differentOptionsMethod decides whether the conditions hold for each set.
 * postCheck clears the lists, so they are only meaningful between preCheck and postCheck of one
 * run.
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
import com.renlerex.smc.api.checking.StringParameter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Opening;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.SpaceBoundary;
import com.renlerex.smc.api.model.components.Window;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIComponent;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIRadioButtonPanelHorizontal;
import com.renlerex.smc.api.ui.UIRadioButtonPanelVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import service.Licence;
import service.LicencingResult;

/**
 * The rule's state lives in mutable instance fields shared by preCheck, check and postCheck. check
 * relies on the lists that preCheck filled for the same parameter values, and removes entries from
 * them as groups are reported.
 */
public final class CheckPropertiesOfComponents extends OneByOneRule
{
	//Parameter-IDs
	private final static String CHECK_IN_COMPONENTS_ID = "rpCheckInComponentsBooleanParameter";
	/**
	 * Each ID names one rule parameter created further down. Each *.OPTIONn string is a value that
	 * an enumeration parameter returns from getValue, and the code chooses its branches by
	 * comparing those values with equals. Changing one of these strings therefore changes which
	 * branch runs, not only how the option is labelled.
	 */
	private final static String CHECK_IN_NEAREST_SPACES_ID = "rpCheckInNearestSpacesBooleanParameter";
	private final static String CHECK_IN_SPACEBOUNDARIES_ID = "rpCheckInSpaceboundariesBooleanParameter";
	private final static String CHECK_IN_DOORS_WINDOWS_OPENINGS_ID = "rpCheckInDoorsWindowsOpeningsBooleanParameter";
	private final static String USE_EXCEL_LIST_ID = "rpUseExcelListBooleanParameter";
	/**
	 * In preCheck, OPTION1 reads every column of the sheet and OPTION2 reads only the column range
	 * given by the two number parameters. Each column read becomes one group of GUIDs in
	 * listOfFlats.
	 */
	private final static String CHOOSE_THE_LISTS_ID = "rpChooseTheListsEnumerationParameter";
	private final static String CHOOSE_THE_LISTS_OPTION1_ID ="rpChooseTheListsEnumerationParameter.OPTION1";
	private final static String CHOOSE_THE_LISTS_OPTION2_ID ="rpChooseTheListsEnumerationParameter.OPTION2";
	/**
	 * differentOptionsMethod branches on these four values. OPTION1 needs any set property to
	 * match. OPTION2 needs exactly one set property to match. OPTION3 needs every set property to
	 * match. OPTION4 needs the first property to match and every other set property to match as
	 * well.
	 */
	private final static String DIFFERENT_OPTIONS_ID = "rpDifferentOptionsEnumerationParameter";
	private final static String DIFFERENT_OPTIONS_OPTION1_ID = "rpDifferentOptionsEnumerationParameter.OPTION1";
	private final static String DIFFERENT_OPTIONS_OPTION2_ID = "rpDifferentOptionsEnumerationParameter.OPTION2";
	private final static String DIFFERENT_OPTIONS_OPTION3_ID = "rpDifferentOptionsEnumerationParameter.OPTION3";
	private final static String DIFFERENT_OPTIONS_OPTION4_ID = "rpDifferentOptionsEnumerationParameter.OPTION4";
	/**
	 * OPTION1 makes differentOptionsMethod succeed when at least one component of the candidate
	 * set satisfies the condition. OPTION2 makes it succeed only when no component fails, which
	 * includes an empty set.
	 */
	private final static String ONE_OR_ALL_COMPONENTS_ID = "rpOneOrAllComponentsEnumerationParameter";
	private final static String ONE_OR_ALL_COMPONENTS_OPTION1_ID = "rpOneOrAllComponentsEnumerationParameter.OPTION1";
	private final static String ONE_OR_ALL_COMPONENTS_OPTION2_ID = "rpOneOrAllComponentsEnumerationParameter.OPTION2";
	/**
	 * In solutionMethod, OPTION1 adds one result for each individual check that fails. OPTION2
	 * adds a single result, and only when none of the checks made for a group succeeded.
	 */
	private final static String CHOOSE_SEARCH_CATEGORY_ID ="rpChooseSearchCategoryEnumerationParameter";
	private final static String CHOOSE_SEARCH_CATEGORY_OPTION1_ID ="rpChooseSearchCategoryEnumerationParameter.OPTION1";
	private final static String CHOOSE_SEARCH_CATEGORY_OPTION2_ID ="rpChooseSearchCategoryEnumerationParameter.OPTION2";
	private final static String FIRST_PROPERTY_ID = "rpFirstPropertyPropertyReferenceParameter";
	private final static String SECOND_PROPERTY_ID = "rpSecondPropertyPropertyReferenceParameter";
	private final static String THIRD_PROPERTY_ID = "rpThirdPropertyPropertyReferenceParameter";
	/**
	 * preCheck reads both values as 1-based column numbers. The column-number value is the first
	 * column of the range and the row-number value is the last column; each is rounded and then
	 * lowered by one.
	 */
	private final static String COLUMN_NUMBER_ID = "rpColumnNumberDoubleParameter";
	private final static String ROW_NUMER_ID = "rpRowNumberDoubleParameter";
	private final static String DIRECTORY_STRING_ID ="rpDirectoryStringParameter" ;
	private final static String FILE_NAME_ID = "rpFileNameStringParameter";
	private final static String SHEET_NAME_ID = "rpSheetNameStringParameter";
	/**
	 * The comparison strings are paired with the property references by position: first with
	 * first, second with second, third with third.
	 */
	private final static String COMPARISION_TO_FIRST_PROPERTY_ID = "rpComparisonToFirstPropertyStringParameter";
	private final static String COMPARISION_TO_SECOND_PROPERTY_ID = "rpComparisonToSecondPropertyStringParameter";
	private final static String COMPARISION_TO_THIRD_PROPERTY_ID = "rpComparisonToThirdPropertyStringParameter";

	//Parameter
	private final RuleParameters params = RuleParameters.of(this);
	/**
	 * params creates every rule parameter declared below. resources supplies the titles of the
	 * parameter groups in the UI definition.
	 */
	private final RuleResources resources = RuleResources.of(this);

	// Parameter-Instanzen der Regel

	/** Diese Parameter definiert das Filterelement das es ermöglicht, Bauteile zu identifizieren. */

	private final FilterParameter rpComponentFilter = getDefaultFilterParameter();

	/**
	 * These four switches choose which candidate sets solutionMethod searches. When all are off,
	 * no check runs and booleanList stays empty. Under search-category OPTION2 that empty list
	 * still yields a "could not be found" result for the group.
	 */
	private final BooleanParameter rpCheckInComponentsBooleanParameter = params.createBoolean(CHECK_IN_COMPONENTS_ID);
	private final BooleanParameter rpCheckInNearestSpacesBooleanParameter = params.createBoolean(CHECK_IN_NEAREST_SPACES_ID);
	private final BooleanParameter rpCheckInSpaceboundariesBooleanParameter = params.createBoolean(CHECK_IN_SPACEBOUNDARIES_ID);
	private final BooleanParameter rpCheckInDoorsWindowsOpeningsBooleanParameter = params.createBoolean(CHECK_IN_DOORS_WINDOWS_OPENINGS_ID);

	/**
	 * Read by both preCheck and check to choose between Excel grouping and filter grouping. check
	 * assumes the lists were built by preCheck under the same setting.
	 */
	private final BooleanParameter rpUseExcelListBooleanParameter = params.createBoolean(USE_EXCEL_LIST_ID);

	private final EnumerationParameter rpChooseTheListsEnumerationParameter = params.createEnumeration(
			CHOOSE_THE_LISTS_ID,Arrays.asList(CHOOSE_THE_LISTS_OPTION1_ID,CHOOSE_THE_LISTS_OPTION2_ID));
	private final EnumerationParameter rpDifferentOptionsEnumerationParameter = params.createEnumeration(
			DIFFERENT_OPTIONS_ID,Arrays.asList(DIFFERENT_OPTIONS_OPTION1_ID,DIFFERENT_OPTIONS_OPTION2_ID,DIFFERENT_OPTIONS_OPTION3_ID,DIFFERENT_OPTIONS_OPTION4_ID));
	private final EnumerationParameter rpOneOrAllComponentsEnumerationParameter = params.createEnumeration(
			ONE_OR_ALL_COMPONENTS_ID,Arrays.asList(ONE_OR_ALL_COMPONENTS_OPTION1_ID,ONE_OR_ALL_COMPONENTS_OPTION2_ID));
	private final EnumerationParameter rpChooseSearchCategoryEnumerationParameter = params.createEnumeration(
			CHOOSE_SEARCH_CATEGORY_ID,Arrays.asList(CHOOSE_SEARCH_CATEGORY_OPTION1_ID,CHOOSE_SEARCH_CATEGORY_OPTION2_ID));

	/**
	 * A reference may be left unset. check turns a null value into a false pr*Boolean flag, and
	 * every condition in differentOptionsMethod leaves a property with a false flag out of
	 * consideration.
	 */
	private final PropertyReferenceParameter rpFirstPropertyPropertyReferenceParameter = params.createPropertyReference(
			FIRST_PROPERTY_ID);
	private final PropertyReferenceParameter rpSecondPropertyPropertyReferenceParameter = params.createPropertyReference(
			SECOND_PROPERTY_ID);
	private final PropertyReferenceParameter rpThirdPropertyPropertyReferenceParameter = params.createPropertyReference(
			THIRD_PROPERTY_ID);

	/**
	 * Both numbers are rounded to int in preCheck before use. For example, 2.6 rounds to 3 and
	 * becomes column index 2.
	 */
	private final DoubleParameter rpColumnNumberDoubleParameter = params.createDouble(COLUMN_NUMBER_ID, PropertyType.DOUBLE);
	private final DoubleParameter rpRowNumberDoubleParameter = params.createDouble(ROW_NUMER_ID,PropertyType.DOUBLE);

	/**
	 * The directory and file name go to ExcelMethods.directory together with the extension, the
	 * rule name and the project file name to form the workbook path. The sheet name is looked up
	 * with Workbook.getSheet.
	 */
	private final StringParameter rpDirectoryStringParameter = params.createString(DIRECTORY_STRING_ID);
	private final StringParameter rpFileNameStringParameter = params.createString(FILE_NAME_ID);
	private final StringParameter rpSheetNameStringParameter = params.createString(SHEET_NAME_ID);

	/**
	 * A property value matches its comparison string in one of two ways. Either the two are equal,
	 * or the value holds exactly two '*' characters and the rest of it is a substring of the
	 * comparison string.
	 */
	private final StringParameter rpComparisonToFirstPropertyStringParameter = params.createString(COMPARISION_TO_FIRST_PROPERTY_ID);
	private final StringParameter rpComparisonToSecondPropertyStringParameter = params.createString(COMPARISION_TO_SECOND_PROPERTY_ID);
	private final StringParameter rpComparisonToThirdPropertyStringParameter = params.createString(COMPARISION_TO_THIRD_PROPERTY_ID);



	String directory = "";
	String testString = "";

	/**
	 * Holds every GUID loaded in preCheck, with one entry per cell read, blanks and duplicates
	 * included. check removes a group's GUIDs after evaluating it, so a GUID still present means
	 * its group has not been reported yet.
	 */
	ArrayList<String> guidOfComponents = new ArrayList(); // Gesamtliste
	/**
	 * Holds one inner list per spreadsheet column read, in column order. The position of an inner
	 * list is the index used to name its result category in check.
	 */
	ArrayList<ArrayList<String>> listOfFlats = new ArrayList(); // Liste der Wohnungen mit Komp. GUID's

	/**
	 * Filled only in filter mode, in preCheck. It is cleared at the start of each preCheck, not in
	 * postCheck.
	 */
	ArrayList<Component> componentsFromFilter = new ArrayList(); // Ohne Excel



	/** Methode um vorab zu prüfen, ob die Regel anwendbar ist. */
	@Override
	public PreCheckResult preCheck()
	{
		//Erstellung eines Namens für die notwendige Überprüfung
		String name = SMC.getCurrentUser().getUsername();
		String irrelevant;
		try { //Abfrage ob Regel anzuwenden ist
			LicencingResult startRule= Licence.licenceMethod(name,getClass().getSimpleName());

			// The lists are emptied before loading so that GUIDs or components from an earlier run
			// on the same instance cannot mark groups as still unreported.
			if (startRule.getStartRule()) {
				//Regel wird angewendet
				guidOfComponents.clear();
				listOfFlats.clear();
				componentsFromFilter.clear();

				if(rpUseExcelListBooleanParameter.getValue()){ //Endlisten mit Excel bearbeiten

					// The path returned here is opened directly as an .xlsx workbook by both Excel
					// branches below.
					String filePath = ExcelMethods.directory(rpDirectoryStringParameter.getValue(),rpFileNameStringParameter.getValue(),"xlsx",this.getName(),ExcelMethods.getFileName(SMC.getProject().getFile()));
					directory = filePath;

					if (rpChooseTheListsEnumerationParameter.getValue().equals(CHOOSE_THE_LISTS_OPTION2_ID)){// Nur die Spalten des gewählten Bereichs einlesen

						// Worked example: a column value of 2.0 and a row value of 4.0 give
						// startCol 1 and endCol 3, so columns 1, 2 and 3 (zero-based) are read
						// into three groups. Values below 1 clamp to index 0. If endCol ends up
						// below startCol, the loop never runs and no group is loaded.
						int startCol =(int) Math.round(rpColumnNumberDoubleParameter.getValue()) - 1;
						if(startCol < 0){
							startCol = 0;
						}
						int endCol =(int) Math.round(rpRowNumberDoubleParameter.getValue()) - 1;
						if(endCol < 0){
							endCol = 0;
						}

						// try-with-resources closes both the stream and the workbook. Any
						// exception ends preCheck as irrelevant with a fixed message: a missing
						// file, content that is not xlsx, or a sheet name that getSheet cannot
						// find, because the null sheet fails at iterator(). Groups added before
						// the failure remain in the lists.
						try (FileInputStream file = new FileInputStream(new File(filePath));
								Workbook workbook = new XSSFWorkbook(file)) {
							DataFormatter dataFormatter = new DataFormatter();
							Sheet sh = workbook.getSheet(rpSheetNameStringParameter.getValue());
							Iterator<Row> rowIterator ;
							// Each column is read with a fresh row iterator over the whole sheet.
							// POI's sheet iterator yields only rows that exist in the file, so
							// entirely empty rows add no entry.
							for(int i = startCol; i < endCol+1; i++){

								ArrayList<String> GUIDsOfOneFlat = new ArrayList(); // Component GUID's für jede Wohnung

								rowIterator = sh.iterator();
								String cellValue ;
								while ((rowIterator.hasNext())){
									Row row = rowIterator.next();
									// getCell returns null for a missing cell, and DataFormatter
									// renders null as an empty string. As a result, every existing
									// row contributes one string to each column's group, blank
									// cells included. Numeric cells appear as their displayed
									// text.
									Cell cell = row.getCell(i);
									cellValue = dataFormatter.formatCellValue(cell);
									guidOfComponents.add(cellValue);
									GUIDsOfOneFlat.add(cellValue);
								}

								listOfFlats.add(GUIDsOfOneFlat);

							}

						} catch (Exception e) {
							e.printStackTrace();
							return PreCheckResult.createIrrelevant("Could not load GUIDs from Excel");
						}

					}else if(rpChooseTheListsEnumerationParameter.getValue().equals(CHOOSE_THE_LISTS_OPTION1_ID)){ //Alle Spalten einlesen

						try (FileInputStream file = new FileInputStream(new File(filePath));
								Workbook workbook = new XSSFWorkbook(file)) {
							DataFormatter dataFormatter = new DataFormatter();
							Sheet sh = workbook.getSheet(rpSheetNameStringParameter.getValue());
							Iterator<Row> rowIterator ;

							// getLastCellNum is one past the last cell index of a row, or -1 for a
							// row without cells, so the maximum over all rows is the number of
							// columns to read. Rows ending in columns C and E give 3 and 5, so
							// five groups are built for columns 0 to 4.
							int numberOfCols = 0; // find highest column count

							rowIterator = sh.iterator();
							while ((rowIterator.hasNext())){
								Row row = rowIterator.next();
								if (row.getLastCellNum()>numberOfCols){
									numberOfCols = row.getLastCellNum();
								}
							}

							for(int i = 0; i < numberOfCols; i++){
								ArrayList<String> GUIDsOfOneFlat = new ArrayList(); // Component GUID's für jede Wohnung

								rowIterator = sh.iterator();
								String cellValue ;
								while ((rowIterator.hasNext())){
									Row row = rowIterator.next();
									Cell cell = row.getCell(i);
									cellValue = dataFormatter.formatCellValue(cell);
									guidOfComponents.add(cellValue);
									GUIDsOfOneFlat.add(cellValue);
								}
								listOfFlats.add(GUIDsOfOneFlat);
							}

						} catch (Exception e) {
							e.printStackTrace();
							return PreCheckResult.createIrrelevant("Could not load GUIDs from Excel");
						}

					}

				}else{
					// In filter mode the filtered components form one group. Their GUIDs are
					// copied into guidOfComponents so that check can tell whether this group has
					// already been reported.
					Collection<Component> components = SMC.getModel().getComponents(getDefaultFilter()); // get the components which are used in the Project model


					componentsFromFilter.addAll(components);

					for(Component c : componentsFromFilter)
					{
						guidOfComponents.add(c.getGUID());
					}
				}

				// This is also reached when the list-choice parameter matches neither option. In
				// that case nothing is loaded, and check finds no GUIDs and returns empty results.
				return PreCheckResult.createRelevant(startRule.getResultText());
			}else{
				irrelevant = startRule.getResultText();
				return PreCheckResult.createIrrelevant(irrelevant);
			}

		}catch (ParseException | IOException | InterruptedException | ExecutionException e){
			return PreCheckResult.createIrrelevant("error");
		}
	}


	/** Diese Methode enthält die tatsächliche Logik der Regel, welche jedes einzelne Element des Komponentensets überpüfen wird. */
	@Override
	public Collection<Result> check(Component component, ResultFactory resultFactory)
	{
		// The property references are read again on every call. Each flag records whether its
		// reference is set, so differentOptionsMethod can leave unset ones out.
		Collection<Result> results = new ArrayList<>();

		PropertyReference pr1 = rpFirstPropertyPropertyReferenceParameter.getValue();
		Boolean pr1Boolean = true;
		if (pr1 == null){
			pr1Boolean = false;
		}
		PropertyReference pr2 = rpSecondPropertyPropertyReferenceParameter.getValue();
		Boolean pr2Boolean = true;
		if (pr2 == null){
			pr2Boolean = false;
		}
		PropertyReference pr3 = rpThirdPropertyPropertyReferenceParameter.getValue();
		Boolean pr3Boolean = true;
		if (pr3 == null){
			pr3Boolean = false;
		}

		if(rpUseExcelListBooleanParameter.getValue()){
			String guid = component.getGUID();
			// A GUID that is missing here was either never loaded or belongs to a group that an
			// earlier call has already reported. In both cases the component gets no results.
			if(guidOfComponents.contains(guid)){
				// Every column is scanned, not only the first hit. A GUID that appears in two
				// columns therefore triggers the evaluation of both groups within this one call,
				// each under its own category.
				for (int i = 0; i < listOfFlats.size(); i++){
					ArrayList<String> flat = new ArrayList<>();
					// The group is copied so that removeAll on guidOfComponents cannot change the
					// stored column list.
					flat.addAll(listOfFlats.get(i));
					if (flat.contains(guid)){
						// Removing the whole group, including all duplicate entries, makes the
						// contains test above fail for the group's other members when check
						// reaches them. Each group is reported once.
						guidOfComponents.removeAll(flat);

						// The category ID uses the zero-based column index and the display name
						// adds one. Column 0 gives the ID "Wohnung Nr: 0" and the name "Wohnung
						// Nr: 1".
						ResultCategory resultCategory= resultFactory.createCategory("Wohnung Nr: " + i, "Wohnung Nr: " + (i + 1));
						Collection<Component> componentsOfOneFlat = new ArrayList();

						for(String componentGUID : flat){

							try {
								// When the lookup or its get() throws, for example for a blank
								// cell or a GUID not in the model, the stack trace is printed and
								// that GUID is skipped. The evaluated group can therefore be
								// smaller than the column.
								Component component1 = SMC.getModel().getComponentByGuid(componentGUID).get();
								componentsOfOneFlat.add(component1);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						// solutionMethod appends its findings directly into results, which this
						// call then returns.
						solutionMethod(results,resultFactory, resultCategory, componentsOfOneFlat,pr1,pr2,pr3, pr1Boolean,pr2Boolean,pr3Boolean); // final check-solution

					}
				}
			}

		}else {
			String guid = component.getGUID();
			// In filter mode the first filtered component that arrives triggers the evaluation of
			// the entire filtered set. Afterwards every member's GUID is removed, with
			// remove(Object) dropping one entry per component, so all later calls return nothing.
			if(guidOfComponents.contains(guid) && componentsFromFilter.contains(component)){
				for(Component c : componentsFromFilter)
				{
					guidOfComponents.remove(c.getGUID());
				}

				// Filter mode always reports under this single fixed category.
				ResultCategory resultCategory= resultFactory.createCategory("Check Properties of Components", "Check Properties of Components");
				solutionMethod(results,resultFactory, resultCategory, componentsFromFilter,pr1,pr2,pr3,pr1Boolean,pr2Boolean,pr3Boolean);


			}
		}

		return results;
	}

	/** Diese Methode wird nach der Regel-Ausführung aufgerufen und kann dazu benuzt werden, um alle Temporäre Objekte zu Löschen, bzw. Wieder in seinen Ursprung Zustand zu bringen. */
	@Override
	public void postCheck()
	{
		// componentsFromFilter is not cleared here. It keeps its contents until the next preCheck
		// empties it.
		guidOfComponents.clear();
		listOfFlats.clear();
		testString = "";
	}


	/** CheckMethode */
	private void solutionMethod(Collection<Result> results, ResultFactory resultFactory, ResultCategory resultCategory, Collection<Component> components1, PropertyReference pr1, PropertyReference pr2, PropertyReference pr3, Boolean pr1Boolean, Boolean pr2Boolean, Boolean pr3Boolean) // Überprüfung
	{
		// booleanList collects one outcome for each check performed: one for the group itself, one
		// per component for nearest spaces, and one per Space for each of space boundaries and
		// doors/windows/openings.
		ArrayList<Boolean> booleanList = new ArrayList<>();

		boolean checkBoolean = false;

		// The group itself is checked once, as one collection, so the one-or-all setting applies
		// across all of its members.
		if(rpCheckInComponentsBooleanParameter.getValue()){
			try {
				checkBoolean = false;

				checkBoolean = differentOptionsMethod(components1, pr1, pr2, pr3, pr1Boolean, pr2Boolean, pr3Boolean);

				booleanList.add(checkBoolean);

				// Under search-category OPTION1 each failed check adds its own result. The result
				// names the searched category and lists the whole group as involved components,
				// not only the component that was searched.
				if (!checkBoolean){
					if (rpChooseSearchCategoryEnumerationParameter.getValue().equals(CHOOSE_SEARCH_CATEGORY_OPTION1_ID)){
						Result result = resultFactory.create("The wanted Property could not be found in the Components", "The wanted Property could not be found in the Components").withCategory(resultCategory).withInvolvedComponents(components1);
						results.add(result);
					}
				}

			} catch (Exception e){
				e.printStackTrace();
			}
		}
		if(rpCheckInNearestSpacesBooleanParameter.getValue()){
			for (Component component1 : components1){
				try {
					// The relation is requested in both directions. Each component's related
					// spaces are evaluated as a separate set, so a group of three components can
					// produce up to three nearest-space results.
					Relation relation = Relation.of(Relation.Type.NEAREST_SPACES, Relation.Direction.BOTH);
					Collection<Component> nearestSpaces = component1.getRelated(relation);

					checkBoolean = false;

					checkBoolean = differentOptionsMethod(nearestSpaces, pr1, pr2, pr3, pr1Boolean, pr2Boolean, pr3Boolean);

					booleanList.add(checkBoolean);

					if(!checkBoolean){
						if (rpChooseSearchCategoryEnumerationParameter.getValue().equals(CHOOSE_SEARCH_CATEGORY_OPTION1_ID)){
							Result result = resultFactory.create("The wanted Property could not be found in nearest Spaces", "The wanted Property could not be found in nearest Spaces").withCategory(resultCategory).withInvolvedComponents(components1);
							results.add(result);
						}
					}

				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		if(rpCheckInSpaceboundariesBooleanParameter.getValue()) {
			for (Component component1 : components1) {
				// Only Space components are searched here. Other components add neither a check
				// nor an entry to booleanList.
				if (component1 instanceof Space) {
					Space space = (Space) component1;

					Collection<SpaceBoundary> spaceBoundaries = space.getSpaceBoundaries();

					Collection<Component> spaceBoundaryComponents = new ArrayList();

					for (SpaceBoundary spaceBoundary : spaceBoundaries) {
						try {
							// A boundary whose related building element lookup throws is skipped
							// after printing the trace. Such boundaries simply leave the set.
							Component spaceBoundaryComponent = spaceBoundary.getRelatedBuildingElement().get();
							spaceBoundaryComponents.add(spaceBoundaryComponent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// A Space with no usable boundaries passes an empty set. The any-component
					// mode returns false for it, while the all-components mode returns true.
					try {
						checkBoolean = false;

						checkBoolean = differentOptionsMethod(spaceBoundaryComponents, pr1, pr2, pr3, pr1Boolean, pr2Boolean, pr3Boolean);

						booleanList.add(checkBoolean);

						if(!checkBoolean){
							if (rpChooseSearchCategoryEnumerationParameter.getValue().equals(CHOOSE_SEARCH_CATEGORY_OPTION1_ID)){
								Result result = resultFactory.create("The wanted Property could not be found in the Spaceboundaries", "The wanted Property could not be found in the Spaceboundaries").withCategory(resultCategory).withInvolvedComponents(components1);
								results.add(result);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		if(rpCheckInDoorsWindowsOpeningsBooleanParameter.getValue()) {
			for (Component component1 : components1) {
				if (component1 instanceof Space) {

					Space space = (Space) component1;
					Collection<Door> doors = space.getDoors();
					Collection<Opening> openings = space.getOpenings();
					Collection<Window> windows = space.getWindows();
					// Doors, openings and windows of one Space are merged into a single set, so
					// they pass or fail together rather than per kind.
					Collection<Component> components = new ArrayList();
					components.addAll(doors);
					components.addAll(openings);
					components.addAll(windows);

					try {
						checkBoolean = false;

						checkBoolean = differentOptionsMethod(components, pr1, pr2, pr3, pr1Boolean, pr2Boolean, pr3Boolean);

						booleanList.add(checkBoolean);

						if (!checkBoolean){
							if (rpChooseSearchCategoryEnumerationParameter.getValue().equals(CHOOSE_SEARCH_CATEGORY_OPTION1_ID)){
								Result result = resultFactory.create("The wanted Property could neither be found in Doors, Openings and Windows", "The wanted Property could neither be found in Doors, Openings and Windows").withCategory(resultCategory).withInvolvedComponents(components1);
								results.add(result);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// This becomes true as soon as any recorded check succeeded, whatever category it came
		// from.
		Boolean checkBooleanForOneCategory = false;

		for (Boolean bool : booleanList){
			if (bool){
				checkBooleanForOneCategory = true;
				break;
			}
		}

		// Under OPTION2 the group gets at most one result, and only when no check succeeded.
		// Example: with components and nearest spaces enabled for a group of two, outcomes false,
		// true, false give no result here. The same outcomes give two results under OPTION1, one
		// for the group and one for the second component's nearest spaces.
		if (!checkBooleanForOneCategory && rpChooseSearchCategoryEnumerationParameter.getValue().equals(CHOOSE_SEARCH_CATEGORY_OPTION2_ID)){
			Result result = resultFactory.create("The wanted Property could not be found", "The wanted Property could not be found").withCategory(resultCategory).withInvolvedComponents(components1);
			results.add(result);
		}
	}

	/**
	 * Decides whether the property conditions hold for the given collection. Everywhere in this
	 * method a value "matches" when it equals its comparison string or passes
	 * onlyNeedsToContainTheChars. A flag that is false removes its property from every condition.
	 */
	private boolean differentOptionsMethod(Collection<Component> components , PropertyReference pr1, PropertyReference pr2, PropertyReference pr3, Boolean pr1Boolean, Boolean pr2Boolean, Boolean pr3Boolean){

		boolean checkBoolean = false;

		// In any-component mode the result starts false and the loop breaks at the first component
		// that satisfies the chosen option. An empty collection therefore gives false.
		if (rpOneOrAllComponentsEnumerationParameter.getValue().equals(ONE_OR_ALL_COMPONENTS_OPTION1_ID)){
			// The first component with any set property that is present and matching makes the
			// result true. Properties are tested in order one, two, three.
			if (rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION1_ID)) //Man findet einen der Parameter vor dann wird true zurückgegeben
			{
				for (Component c : components)
				{
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					if (pr1Boolean && s1Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))) {
						checkBoolean = true;
						break;
					}
					if (pr2Boolean && s2Optional.isPresent() && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
					if (pr3Boolean && s3Optional.isPresent() && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
				}

			} else if (rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION2_ID)) // Einer der Parameter muss zutreffen, wenn zwei da sind die übereinstimmen soll false zurückgegeben werden
			{
				// A component counts only when exactly one set property is present and matching.
				// With comparisons A, B and C, values A, X and absent give true. Values A, B and
				// absent do not count, because two properties match.
				for (Component c : components)
				{
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					if (pr1Boolean && s1Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !((s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && s2Optional.isPresent() && pr2Boolean) && !((s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) && s3Optional.isPresent() && pr3Boolean)) {
						checkBoolean = true;
						break;
					}else if (pr2Boolean && s2Optional.isPresent() && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && s1Optional.isPresent() && pr1Boolean) && !((s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) && s3Optional.isPresent() && pr3Boolean)){
						checkBoolean = true;
						break;
					}else  if (pr3Boolean && s3Optional.isPresent() && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) && !((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && s1Optional.isPresent() && pr1Boolean) && !((s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && s2Optional.isPresent() && pr2Boolean)){
						checkBoolean = true;
						break;
					}
				}

			} else if (rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION3_ID)) //Wenn alle Parameter vorhanden sind müssen die Werte übereinstimmen
			{
				// The true branches together need a component on which every set property is
				// present and matching. With all three set, a component that lacks one of them
				// does not count. With none set, nothing can become true.
				for (Component c : components)
				{
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					if (pr1Boolean && pr2Boolean && pr3Boolean && s1Optional.isPresent() && s2Optional.isPresent() && s3Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
					if (pr1Boolean && pr2Boolean && pr3Boolean && s1Optional.isPresent() && s2Optional.isPresent() && !s3Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())){
						// does Nothing
					}
					if (pr1Boolean && pr2Boolean && pr3Boolean && s1Optional.isPresent() && !s2Optional.isPresent() && s3Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())){
						// does Nothing
					}
					if (pr1Boolean && pr2Boolean && pr3Boolean && !s1Optional.isPresent() && s2Optional.isPresent() && s3Optional.isPresent() && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())){
						// does Nothing
					}
					if (pr1Boolean && pr2Boolean && !pr3Boolean && s1Optional.isPresent() && s2Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
					if (pr1Boolean && !pr2Boolean && pr3Boolean && s1Optional.isPresent() && s3Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
					if(!pr1Boolean && pr2Boolean && pr3Boolean && s2Optional.isPresent() && s3Optional.isPresent() && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
					if(pr1Boolean && pr2Boolean && pr3Boolean && s1Optional.isPresent() && !s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())){
						// does Nothing
					}
					if(pr1Boolean && pr2Boolean && pr3Boolean && s2Optional.isPresent() && !s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())){
						// does Nothing
					}
					if(pr1Boolean && pr2Boolean && pr3Boolean && s3Optional.isPresent() && !s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())){
						// does Nothing
					}
					if (pr1Boolean && !pr2Boolean && !pr3Boolean && s1Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
					if (!pr1Boolean && pr2Boolean && !pr3Boolean && s2Optional.isPresent() && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
					if (!pr1Boolean && !pr2Boolean && pr3Boolean && s3Optional.isPresent() && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
						checkBoolean = true;
						break;
					}
				}

			} else if (rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION4_ID)) // OPTION4: first Property hat einen bekannten wert.
			{
				// A component counts only when the first property is set, present and matching,
				// and every other set property is present and matching too. If the first reference
				// is unset, this branch never returns true.
				for (Component c : components)
				{
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					// OPTION4 in any-component mode: the first property must match its comparison
					// before the others are tested.
					if (pr1Boolean && s1Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) ||
							onlyNeedsToContainTheChars(s1, rpComparisonToFirstPropertyStringParameter.getValue())))
					{
						if (pr2Boolean && pr3Boolean && s2Optional.isPresent() && s3Optional.isPresent() && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())))
						{
							checkBoolean = true;
							break;
						} else if (pr2Boolean && pr3Boolean && s2Optional.isPresent() && !s3Optional.isPresent() && !s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))
						{
							// does Nothing
						} else if (pr2Boolean && !pr3Boolean && s2Optional.isPresent() && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())))
						{
							checkBoolean = true;
							break;
						} else if (pr2Boolean && !pr3Boolean && !s2Optional.isPresent() && !s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))
						{
							// does Nothing
						} else if (pr2Boolean && pr3Boolean && !s2Optional.isPresent() && s3Optional.isPresent() && !s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))
						{
							// does Nothing
						} else if (!pr2Boolean && pr3Boolean && s3Optional.isPresent() && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())))
						{
							checkBoolean = true;
							break;
						} else if (!pr2Boolean && pr3Boolean && !s3Optional.isPresent() && !s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))
						{
							// does Nothing
						} else if (!pr2Boolean && !pr3Boolean)
						{
							checkBoolean = true;
							break;
						}
					}
				}

			}

		}else if(rpOneOrAllComponentsEnumerationParameter.getValue().equals(ONE_OR_ALL_COMPONENTS_OPTION2_ID)){
			// In all-components mode the result starts true and the first failing component sets
			// it false and ends the loop. An empty collection, such as a Space without doors or
			// windows, therefore passes.
			checkBoolean = true;
			// Every component needs at least one set property that is present and matching. The
			// checks below list each combination of absent and non-matching values that leaves
			// none. With no property set, the first component fails.
			if (rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION1_ID))
			{
				for (Component c : components)
				{
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					// Example with all three set: values X, absent and absent against comparisons
					// A, B and C hit the check for one present, non-matching value, so the
					// component fails.
					if (pr1Boolean && pr2Boolean && pr3Boolean){
						if (s1Optional.isPresent() && s2Optional.isPresent() && s3Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (s1Optional.isPresent() && s2Optional.isPresent() && !s3Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (s1Optional.isPresent() && !s2Optional.isPresent() && s3Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent() && s2Optional.isPresent() && s3Optional.isPresent() && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) ){
							checkBoolean = false;
							break;
						}
						if (s1Optional.isPresent() && !s2Optional.isPresent() && !s3Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) ){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent() && s2Optional.isPresent() && !s3Optional.isPresent() && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) ){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent() && !s2Optional.isPresent() && s3Optional.isPresent() && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) ){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent() && !s2Optional.isPresent() && !s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}
					}

					if (pr1Boolean && pr2Boolean && !pr3Boolean){
						if(s1Optional.isPresent() && s2Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (s1Optional.isPresent() && !s2Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent() && s2Optional.isPresent() && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if(!s1Optional.isPresent() && !s2Optional.isPresent()){
							checkBoolean = false;
							break;
						}
					}

					if (pr1Boolean && !pr2Boolean && pr3Boolean){
						if(s1Optional.isPresent() && s3Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (s1Optional.isPresent() && !s3Optional.isPresent() && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent() && s3Optional.isPresent() && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if(!s1Optional.isPresent() && !s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}
					}

					if (!pr1Boolean && pr2Boolean && pr3Boolean){
						if(s2Optional.isPresent() && s3Optional.isPresent() && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (s2Optional.isPresent() && !s3Optional.isPresent() && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s2Optional.isPresent() && s3Optional.isPresent() && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if(!s2Optional.isPresent() && !s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}
					}

					if (pr1Boolean && !pr2Boolean && !pr3Boolean){
						if (s1Optional.isPresent()  && !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent()){
							checkBoolean = false;
							break;
						}
					}

					if (!pr1Boolean && pr2Boolean && !pr3Boolean){
						if (s2Optional.isPresent()  && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s2Optional.isPresent()){
							checkBoolean = false;
							break;
						}
					}

					if (!pr1Boolean && !pr2Boolean && pr3Boolean){
						if (s3Optional.isPresent()  && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}
					}

					if (!pr1Boolean && !pr2Boolean && !pr3Boolean){
						checkBoolean = false;
						break;
					}

				}
			}else if (rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION2_ID)){
				// Every component needs exactly one set property that is present and matching.
				// Absent values count as not matching. Both none and several matches fail, and a
				// single set property must be present and match.
				for (Component c : components) {
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					// With all three set and present, the checks below fail the component whenever
					// two or more of the values match, or when none does. Only one matching value
					// lets it pass.
					if (pr1Boolean && pr2Boolean && pr3Boolean){
						if(s1Optional.isPresent() && s2Optional.isPresent() && s3Optional.isPresent()){
							if ((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())||s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if ((s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) && onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()) || s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if ((s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())|| s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if ((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
						}
						if(s1Optional.isPresent() && s2Optional.isPresent() && !s3Optional.isPresent()){
							if ((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if ((s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}
						if(s1Optional.isPresent() && !s2Optional.isPresent() && s3Optional.isPresent()){
							if ((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if ((s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s1Optional.isPresent() && s2Optional.isPresent() && s3Optional.isPresent()){
							if ((s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if ((s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())) && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if (!(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(s1Optional.isPresent() && !s2Optional.isPresent() && !s3Optional.isPresent()){
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
						}

						if(!s1Optional.isPresent() && s2Optional.isPresent() && !s3Optional.isPresent()){
							if (!(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
						}

						if(!s1Optional.isPresent() && !s2Optional.isPresent() && s3Optional.isPresent()){
							if (!(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
						}

						if(!s1Optional.isPresent() && !s2Optional.isPresent() && !s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}


					}

					// With the first two set: both present fails when both match or neither
					// matches. One present must match. Both absent fails.
					if (pr1Boolean && pr2Boolean && !pr3Boolean){
						if(s1Optional.isPresent() && s2Optional.isPresent()){
							if((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(s1Optional.isPresent() && !s2Optional.isPresent()){
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s1Optional.isPresent() && s2Optional.isPresent()){
							if (!(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s1Optional.isPresent() && !s2Optional.isPresent()){
							checkBoolean = false;
							break;
						}

					}

					if (pr1Boolean && !pr2Boolean && pr3Boolean){
						if(s1Optional.isPresent() && s3Optional.isPresent()){
							if((s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(s1Optional.isPresent() && !s3Optional.isPresent()){
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s1Optional.isPresent() && s3Optional.isPresent()){
							if (!(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) || onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s1Optional.isPresent() && !s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}

					}

					if (!pr1Boolean && pr2Boolean && pr3Boolean){
						if(s2Optional.isPresent() && s3Optional.isPresent()){
							if((s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && (s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if(!(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())) && !(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(s2Optional.isPresent() && !s3Optional.isPresent()){
							if (!(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s2Optional.isPresent() && s3Optional.isPresent()){
							if (!(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s2Optional.isPresent() && !s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}

					}

					// With only the first property set, it must be present and matching on every
					// component. The next two blocks apply the same rule to the second and third
					// properties alone.
					if(pr1Boolean && !pr2Boolean && !pr3Boolean){
						if (s1Optional.isPresent()){
							if (!(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s1Optional.isPresent()){
							checkBoolean = false;
							break;
						}

					}

					if (!pr1Boolean && pr2Boolean && !pr3Boolean){
						if (s2Optional.isPresent()){
							if (!(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s2Optional.isPresent()){
							checkBoolean = false;
							break;
						}

					}

					if(!pr1Boolean && !pr2Boolean && pr3Boolean){
						if (s3Optional.isPresent()){
							if (!(s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())|| onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}

						}

						if(!s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}

					}

					if(!pr1Boolean && !pr2Boolean && !pr3Boolean){
						checkBoolean = false;
						break;
					}



				}

			}else if(rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION3_ID)){
				// Every set property must be present and matching on every component. With no
				// property set, nothing can fail and the result stays true.
				for (Component c : components) {
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					if (pr1Boolean){
						if (s1Optional.isPresent()&& !(s1.equals(rpComparisonToFirstPropertyStringParameter.getValue())||
								onlyNeedsToContainTheChars(s1,rpComparisonToFirstPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s1Optional.isPresent()){
							checkBoolean = false;
							break;
						}


					}

					if (pr2Boolean){
						if (s2Optional.isPresent()&& !(s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())||
								onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue()))){
							checkBoolean = false;
							break;
						}
						if (!s2Optional.isPresent()){
							checkBoolean = false;
							break;
						}



					}

					if (pr3Boolean){
						if (s3Optional.isPresent()&& !s3.equals(rpComparisonToThirdPropertyStringParameter.getValue()) &&
								!onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())){
							checkBoolean = false;
							break;
						}
						if (!s3Optional.isPresent()){
							checkBoolean = false;
							break;
						}


					}


				}
			}else if(rpDifferentOptionsEnumerationParameter.getValue().equals(DIFFERENT_OPTIONS_OPTION4_ID)){
				// Components whose first property is unset, absent or not matching are passed over
				// without failing. A component that matches the first property must also have
				// every other set property present and matching.
				for (Component c : components) {
					Optional<?> s1Optional = c.getPropertyValue(pr1);
					Optional<?> s2Optional = c.getPropertyValue(pr2);
					Optional<?> s3Optional = c.getPropertyValue(pr3);

					String s1 = convertOptionalToString(s1Optional);
					String s2 = convertOptionalToString(s2Optional);
					String s3 = convertOptionalToString(s3Optional);

					if (pr1Boolean && s1Optional.isPresent() && (s1.equals(rpComparisonToFirstPropertyStringParameter.getValue()) ||
							onlyNeedsToContainTheChars(s1, rpComparisonToFirstPropertyStringParameter.getValue()))) {
						if(pr2Boolean && pr3Boolean){
							// Because && binds tighter than ||, this reads as: the second value
							// fails to match, or the third value fails to match.
							if (s2Optional.isPresent() && s3Optional.isPresent() && (!s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())&& !onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())||
									!s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())&& !onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue()))){
								checkBoolean = false;
								break;
							}
							if (s2Optional.isPresent() && !s3Optional.isPresent()){
								checkBoolean = false;
								break;
							}
							if (!s2Optional.isPresent() && s3Optional.isPresent()){
								checkBoolean = false;
								break;
							}
							if(!s2Optional.isPresent() && !s3Optional.isPresent()){
								checkBoolean = false;
								break;
							}

						}

						if(pr2Boolean && !pr3Boolean){
							if(s2Optional.isPresent() && !s2.equals(rpComparisonToSecondPropertyStringParameter.getValue())&&
									!onlyNeedsToContainTheChars(s2,rpComparisonToSecondPropertyStringParameter.getValue())){
								checkBoolean = false;
								break;
							}

							if(!s2Optional.isPresent()){
								checkBoolean = false;
								break;
							}

						}
						if (!pr2Boolean && pr3Boolean){
							if (s3Optional.isPresent() && !s3.equals(rpComparisonToThirdPropertyStringParameter.getValue())&&
									!onlyNeedsToContainTheChars(s3,rpComparisonToThirdPropertyStringParameter.getValue())){
								checkBoolean = false;
								break;
							}
							if(!s3Optional.isPresent()){
								checkBoolean = false;
								break;
							}

						}

						// With only the first property set, a matching component ends the scan
						// with true. No later component could fail, because nothing beyond the
						// first property is tested.
						if(!pr2Boolean && !pr3Boolean) {
							checkBoolean = true;
							break;
						}
					}
				}
			}
		}
		return checkBoolean;

	}

	private String optionalToString(Optional<?> o){
		String result = "";

		try {
			String stringValue = (String) o.get();
			result = stringValue;
		}catch (Exception e){
			try {
				double doubleValue = (double) o.get();
				result = String.valueOf(doubleValue);
			} catch (Exception s) {
				try {
					boolean booleanValue = (Boolean) o.get();
					result = String.valueOf(booleanValue);
				} catch (Exception s1) {
					try {
						int intValue = (int) o.get();
						result = String.valueOf(intValue);
					} catch (Exception s2) {
						result = "couldNotBeChangedBecauseNoValueIsPresent";
					}
				}
			}
		}

		return result;
	}

	/**
	 * The '*' characters are looked for in the property value, and the comparison string is the
	 * text searched. "*EG*" strips to "EG", so a comparison of "EG links" gives true. "EG*" has
	 * one star and "*E*G*" has three, so both give false whatever the comparison.
	 */
	private boolean onlyNeedsToContainTheChars(String propertyString, String comparision){ // Checks whether the value without exactly two '*' is contained in the comparison

		boolean bool = false;

		String compare = propertyString.replaceAll("\\*","");

		// The stripped length must be exactly two shorter than the original, which holds only when
		// exactly two '*' characters were removed.
		if(compare.length()==propertyString.length()-2){
			if (comparision.contains(compare)){
				bool = true;
			}
		}

		return bool;

	}

	/**
	 * String.valueOf renders any present value through its toString, so 2.5 becomes "2.5" and true
	 * becomes "true". For an empty Optional, get throws, the stack trace is printed and the
	 * placeholder string is returned. Callers convert before checking isPresent, so each absent
	 * property prints a trace.
	 */
	private String convertOptionalToString(Optional<?> optional){
		String result = "nosense!.";
		try {
			result = String.valueOf(optional.get());
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Methode, welche die Parameter für die Regel definiert. Über diese Methode wird definiert, wie die Regelparameter vom Nutzer unter
	 * "Regelparameter" innerhalb der Regelausführung eingesehen und modifiziert werden können.
	 */


	@Override
	public UIContainer getParametersUIDefinition(){

		// Components are shown in the order they are added: the filter box first, then the general
		// parameter groups.
		UIContainer mainContainer = UIContainerVertical.create();

		mainContainer.addComponent(defaultFilter());
		mainContainer.addComponent(generalParameters());

		return mainContainer;
	}


	private UIComponent defaultFilter(){
		UIContainer uiContainer = UIContainerVertical.create(resources.getString(""), BorderType.LINE);

		uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter));

		return uiContainer;
	}

	private UIComponent generalParameters(){
		final UIContainer uiContainer = UIContainerVertical.create();

		{ //Excel
			// Groups the Excel switch with the directory, file name and sheet name that preCheck
			// uses to open the workbook.
			final UIContainer excelContainer = UIContainerVertical.create(resources.getString("UI.excelResources.NAME"), BorderType.LINE);

			excelContainer.addComponent(UIRuleParameter.create(rpUseExcelListBooleanParameter));
			excelContainer.addComponent(UIRuleParameter.create(rpDirectoryStringParameter));
			excelContainer.addComponent(UIRuleParameter.create(rpFileNameStringParameter));
			excelContainer.addComponent(UIRuleParameter.create(rpSheetNameStringParameter));

			uiContainer.addComponent(excelContainer);
		}

		{
			// The radio panel chooses all columns or a range. The two numbers are the first and
			// last column of that range as preCheck reads them.
			final UIContainer importRangeContainer = UIContainerHorizontal.create(resources.getString("UI.ChoseImportRange.NAME"), BorderType.LINE);

			importRangeContainer.addComponent(UIRadioButtonPanelHorizontal.create(rpChooseTheListsEnumerationParameter));
			importRangeContainer.addComponent(UIRuleParameter.create(rpColumnNumberDoubleParameter));
			importRangeContainer.addComponent(UIRuleParameter.create(rpRowNumberDoubleParameter));

			uiContainer.addComponent(importRangeContainer);
		}

		{ //Properties
			final UIContainer propertyContainer = UIContainerVertical.create(resources.getString("UI.Property.NAME"), BorderType.LINE);

			// Property references and comparison strings sit in two columns of one row, so each
			// reference stands level with its own comparison string.
			UIContainer propertyRowContainer = UIContainerHorizontal.create();

			{
				UIContainer propertyReferencesContainer = UIContainerVertical.create();

				propertyReferencesContainer.addComponent(UIRuleParameter.create(rpFirstPropertyPropertyReferenceParameter));
				propertyReferencesContainer.addComponent(UIRuleParameter.create(rpSecondPropertyPropertyReferenceParameter));
				propertyReferencesContainer.addComponent(UIRuleParameter.create(rpThirdPropertyPropertyReferenceParameter));

				propertyRowContainer.addComponent(propertyReferencesContainer);
			}

			{
				UIContainer comparisonContainer = UIContainerVertical.create();

				comparisonContainer.addComponent(UIRuleParameter.create(rpComparisonToFirstPropertyStringParameter));
				comparisonContainer.addComponent(UIRuleParameter.create(rpComparisonToSecondPropertyStringParameter));
				comparisonContainer.addComponent(UIRuleParameter.create(rpComparisonToThirdPropertyStringParameter));

				propertyRowContainer.addComponent(comparisonContainer);
			}

			propertyContainer.addComponent(propertyRowContainer);

			uiContainer.addComponent(propertyContainer);

		}

		{
			// Offers the any-component and all-components choice used at the top of
			// differentOptionsMethod.
			final UIContainer uiContainerOneOrAll = UIContainerVertical.create(resources.getString("UI.OneOrAllComponents.NAME"), BorderType.LINE);
			uiContainerOneOrAll.addComponent(UIRadioButtonPanelVertical.create(rpOneOrAllComponentsEnumerationParameter));

			uiContainer.addComponent(uiContainerOneOrAll);
		}

		{
			// Offers the four matching options that differentOptionsMethod branches on.
			final UIContainer propertySettingsContainer = UIContainerVertical.create(resources.getString("UI.PropertySettings.NAME"), BorderType.LINE);

			propertySettingsContainer.addComponent(UIRadioButtonPanelVertical.create(rpDifferentOptionsEnumerationParameter));

			uiContainer.addComponent(propertySettingsContainer);

		}

		{
			// The four search-area switches for solutionMethod come first, followed by the choice
			// between one result per failed check and a single result per group.
			UIContainer searchCategoriesContainer = UIContainerVertical.create(resources.getString("UI.SearchCategories.NAME"), BorderType.LINE);

			searchCategoriesContainer.addComponent(UIRuleParameter.create(rpCheckInComponentsBooleanParameter));
			searchCategoriesContainer.addComponent(UIRuleParameter.create(rpCheckInNearestSpacesBooleanParameter));
			searchCategoriesContainer.addComponent(UIRuleParameter.create(rpCheckInSpaceboundariesBooleanParameter));
			searchCategoriesContainer.addComponent(UIRuleParameter.create(rpCheckInDoorsWindowsOpeningsBooleanParameter));

			searchCategoriesContainer.addComponent(UIRadioButtonPanelVertical.create(rpChooseSearchCategoryEnumerationParameter));

			uiContainer.addComponent(searchCategoriesContainer);
		}


		return uiContainer;
	}

}
