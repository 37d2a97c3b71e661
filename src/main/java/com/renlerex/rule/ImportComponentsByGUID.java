/*
 * Marks components whose GUID appears in one of five spreadsheet sources. Once the licence service
 * allows the rule, preCheck resolves five xlsx paths and starting cells and appends what each
 * source returns to guidOfComponents. It then removes repeats while keeping first-seen order.
 * check reports each component whose GUID is in that list under one category and returns nothing
 * for the rest, and postCheck empties the list so the next run starts from scratch. The parameter
 * UI shows the component filter followed by one bordered group of settings per source.
 */
package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.DoubleParameter;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.OneByOneRule;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultCategory;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.checking.StringParameter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIComponent;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

public final class ImportComponentsByGUID extends OneByOneRule {

	private final RuleParameters params = RuleParameters.of(this);
	private final RuleResources resources = RuleResources.of(this);

	/**
	 * IDs come in five numbered groups, one per source; each is used only to create the matching
	 * parameter.
	 */
	private static final String COLUMN_NUMBER_1_ID = "rpColumnNumber1DoubleParameter";
	private static final String ROW_NUMER_1_ID = "rpRowNumber1DoubleParameter";
	private static final String COLUMN_NUMBER_2_ID = "rpColumnNumber2DoubleParameter";
	private static final String ROW_NUMER_2_ID = "rpRowNumber2DoubleParameter";
	private static final String COLUMN_NUMBER_3_ID = "rpColumnNumber3DoubleParameter";
	private static final String ROW_NUMER_3_ID = "rpRowNumber3DoubleParameter";
	private static final String COLUMN_NUMBER_4_ID = "rpColumnNumber4DoubleParameter";
	private static final String ROW_NUMER_4_ID = "rpRowNumber4DoubleParameter";
	private static final String COLUMN_NUMBER_5_ID = "rpColumnNumber5DoubleParameter";
	private static final String ROW_NUMER_5_ID = "rpRowNumber5DoubleParameter";

	private static final String DIRECTORY_STRING_1_ID = "rpDirectory1StringParameter";
	private static final String FILE_NAME_1_ID = "rpFileName1StringParameter";
	private static final String SHEET_NAME_1_ID = "rpSheetName1StringParameter";
	private static final String DIRECTORY_STRING_2_ID = "rpDirectory2StringParameter";
	private static final String FILE_NAME_2_ID = "rpFileName2StringParameter";
	private static final String SHEET_NAME_2_ID = "rpSheetName2StringParameter";
	private static final String DIRECTORY_STRING_3_ID = "rpDirectory3StringParameter";
	private static final String FILE_NAME_3_ID = "rpFileName3StringParameter";
	private static final String SHEET_NAME_3_ID = "rpSheetName3StringParameter";
	private static final String DIRECTORY_STRING_4_ID = "rpDirectory4StringParameter";
	private static final String FILE_NAME_4_ID = "rpFileName4StringParameter";
	private static final String SHEET_NAME_4_ID = "rpSheetName4StringParameter";
	private static final String DIRECTORY_STRING_5_ID = "rpDirectory5StringParameter";
	private static final String FILE_NAME_5_ID = "rpFileName5StringParameter";
	private static final String SHEET_NAME_5_ID = "rpSheetName5StringParameter";
	
	
	
	/**
	 * Shown by defaultFilter in its own bordered container.
	 */
	private final FilterParameter rpComponentFilter = getDefaultFilterParameter();
	
	/**
	 * Five sets of column, row, directory, file name and sheet name parameters follow, one per
	 * source; the numeric ones hold one-based cell positions as doubles.
	 */
	private final DoubleParameter rpColumnNumber1DoubleParameter = params
			.createDouble(COLUMN_NUMBER_1_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpRowNumber1DoubleParameter = params
			.createDouble(ROW_NUMER_1_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpColumnNumber2DoubleParameter = params
			.createDouble(COLUMN_NUMBER_2_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpRowNumber2DoubleParameter = params
			.createDouble(ROW_NUMER_2_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpColumnNumber3DoubleParameter = params
			.createDouble(COLUMN_NUMBER_3_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpRowNumber3DoubleParameter = params
			.createDouble(ROW_NUMER_3_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpColumnNumber4DoubleParameter = params
			.createDouble(COLUMN_NUMBER_4_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpRowNumber4DoubleParameter = params
			.createDouble(ROW_NUMER_4_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpColumnNumber5DoubleParameter = params
			.createDouble(COLUMN_NUMBER_5_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpRowNumber5DoubleParameter = params
			.createDouble(ROW_NUMER_5_ID, PropertyType.DOUBLE);
	
	private final StringParameter rpDirectory1StringParameter = params
			.createString(DIRECTORY_STRING_1_ID);
	
	private final StringParameter rpFileName1StringParameter = params
			.createString(FILE_NAME_1_ID);
	
	private final StringParameter rpSheetName1StringParameter = params
			.createString(SHEET_NAME_1_ID);
	
	
	private final StringParameter rpDirectory2StringParameter = params
			.createString(DIRECTORY_STRING_2_ID);
	
	private final StringParameter rpFileName2StringParameter = params
			.createString(FILE_NAME_2_ID);
	
	private final StringParameter rpSheetName2StringParameter = params
			.createString(SHEET_NAME_2_ID);
	
	
	private final StringParameter rpDirectory3StringParameter = params
			.createString(DIRECTORY_STRING_3_ID);
	
	private final StringParameter rpFileName3StringParameter = params
			.createString(FILE_NAME_3_ID);
	
	private final StringParameter rpSheetName3StringParameter = params
			.createString(SHEET_NAME_3_ID);
	
	
	private final StringParameter rpDirectory4StringParameter = params
			.createString(DIRECTORY_STRING_4_ID);
	
	private final StringParameter rpFileName4StringParameter = params
			.createString(FILE_NAME_4_ID);
	
	private final StringParameter rpSheetName4StringParameter = params
			.createString(SHEET_NAME_4_ID);
	
	
	private final StringParameter rpDirectory5StringParameter = params
			.createString(DIRECTORY_STRING_5_ID);
	
	private final StringParameter rpFileName5StringParameter = params
			.createString(FILE_NAME_5_ID);
	
	private final StringParameter rpSheetName5StringParameter = params
			.createString(SHEET_NAME_5_ID);
	
	
 
	/**
	 * Matched components are placed in a category with this name and description.
	 */
	String resultCategoryName="Imported Components";
	String resultCategoryDescription = "These Components have been found by the given GUID from the spreadsheet"; 

	/**
	 * Shared state: filled by preCheck, read by check for every component, emptied by postCheck.
	 * After preCheck finishes it holds GUIDs as strings in first-seen order with no repeats.
	 */
	ArrayList<String> guidOfComponents = new ArrayList<String>();

	@Override
	public PreCheckResult preCheck() {		
		String name = SMC.getCurrentUser().getUsername();
		try {
			LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
		// The spreadsheets are read only when the licence service allows the rule; otherwise its
		// result text becomes the irrelevance message and the list stays as it was.
		if(startRule.getStartRule() == true) {
			// Each path joins one source's directory and file name with the xlsx extension, this
			// rule's name and the name of the open project file, so the five sources differ only
			// in their own settings.
			String directory1=ExcelMethods.directory(rpDirectory1StringParameter.getValue(),rpFileName1StringParameter.getValue(),"xlsx",this.getName(),ExcelMethods.getFileName(SMC.getProject().getFile()));
			String directory2=ExcelMethods.directory(rpDirectory2StringParameter.getValue(),rpFileName2StringParameter.getValue(),"xlsx",this.getName(),ExcelMethods.getFileName(SMC.getProject().getFile()));
			String directory3=ExcelMethods.directory(rpDirectory3StringParameter.getValue(),rpFileName3StringParameter.getValue(),"xlsx",this.getName(),ExcelMethods.getFileName(SMC.getProject().getFile()));
			String directory4=ExcelMethods.directory(rpDirectory4StringParameter.getValue(),rpFileName4StringParameter.getValue(),"xlsx",this.getName(),ExcelMethods.getFileName(SMC.getProject().getFile()));
			String directory5=ExcelMethods.directory(rpDirectory5StringParameter.getValue(),rpFileName5StringParameter.getValue(),"xlsx",this.getName(),ExcelMethods.getFileName(SMC.getProject().getFile()));
			
			// Converts one-based settings to zero-based indexes: a row of 2.4 rounds to 2 and
			// becomes 1, while 0.2 rounds to 0, becomes -1 and is clamped to 0.
			int row1 = (int) Math.round(rpRowNumber1DoubleParameter.getValue())-1;
			if (row1<0) {
				row1=0;
			}
			int col1 = (int) Math.round(rpColumnNumber1DoubleParameter.getValue())-1;
			if (col1<0) {
				col1=0;
			}
			// The same rounding and clamping is repeated for sources 2 to 5, rows and columns
			// alike.
			int row2 = (int) Math.round(rpRowNumber2DoubleParameter.getValue())-1;
			if (row2<0) {
				row2=0;
			}
			int col2 = (int) Math.round(rpColumnNumber2DoubleParameter.getValue())-1;
			if (col2<0) {
				col2=0;
			}
			int row3 = (int) Math.round(rpRowNumber3DoubleParameter.getValue())-1;
			if (row3<0) {
				row3=0;
			}
			int col3 = (int) Math.round(rpColumnNumber3DoubleParameter.getValue())-1;
			if (col3<0) {
				col3=0;
			}
			int row4 = (int) Math.round(rpRowNumber4DoubleParameter.getValue())-1;
			if (row4<0) {
				row4=0;
			}
			int col4 = (int) Math.round(rpColumnNumber4DoubleParameter.getValue())-1;
			if (col4<0) {
				col4=0;
			}
			int row5 = (int) Math.round(rpRowNumber5DoubleParameter.getValue())-1;
			if (row5<0) {
				row5=0;
			}
			int col5 = (int) Math.round(rpColumnNumber5DoubleParameter.getValue())-1;
			if (col5<0) {
				col5=0;
			}
			
			// Sources are read in order 1 to 5 and their values are appended in that order, each
			// read using that source's sheet name, row index and column index; repeats across or
			// within sources are kept until the step below.
			guidOfComponents.addAll(ExcelMethods.readExcelOnlyOneCol(directory1, rpSheetName1StringParameter.getValue(),row1,col1));
			guidOfComponents.addAll(ExcelMethods.readExcelOnlyOneCol(directory2, rpSheetName2StringParameter.getValue(),row2,col2));
			guidOfComponents.addAll(ExcelMethods.readExcelOnlyOneCol(directory3, rpSheetName3StringParameter.getValue(),row3,col3));
			guidOfComponents.addAll(ExcelMethods.readExcelOnlyOneCol(directory4, rpSheetName4StringParameter.getValue(),row4,col4));
			guidOfComponents.addAll(ExcelMethods.readExcelOnlyOneCol(directory5, rpSheetName5StringParameter.getValue(),row5,col5));
			
			// This takes care, that there are no duplicates in the list of guids 
			
			Set<String> removeDuplicates = new LinkedHashSet<>(); // LinkedHashSet stores the elements in insertion order 
			   removeDuplicates.addAll(guidOfComponents);          // the Set removes every duplicate entry 

			   // Refilling the same list object keeps check reading the deduplicated contents; for
			   // example A, B, A, C becomes A, B, C.
			   guidOfComponents.clear();
			   guidOfComponents.addAll(removeDuplicates);
			   
			// Reported as relevant only after the list is complete, with the licence service's
			// text as the message.
			return PreCheckResult.createRelevant(startRule.getResultText());
		} else {
			String irrelevant = startRule.getResultText();
			return PreCheckResult.createIrrelevant(irrelevant);
		}
		} 
		catch (ParseException | IOException | InterruptedException | ExecutionException e) {		
			// Any of the four checked exceptions makes the rule irrelevant with the message error;
			// GUIDs appended before the exception stay in the list until postCheck clears it.
			return PreCheckResult.createIrrelevant("error");
		}
	}

	@Override
	public Collection<Result> check(Component component, ResultFactory resultFactory) {
		// contains scans the list and compares whole strings exactly, so a GUID differing only in
		// case does not match.
		String guid = component.getGUID();
		if (guidOfComponents.contains(guid)) { // if true, does the guid of a component come from the given spreadsheet and will be added to a new category
			
			// Each matching component gets a category with the same name and description, so all
			// matches are grouped together.
			ResultCategory category1 = resultFactory.createCategory(resultCategoryName, resultCategoryDescription);
				Result result = resultFactory
						.create(component.getName() + " has been \"imported\"",
								component.getName() + " has been found by the given GUID from the Spreadsheet") 
						.withCategory(category1)
						.withSeverity(Severity.MODERATE);
				return Collections.singleton(result);
		}
	
		// Components whose GUID is not in the list produce no result.
		return Collections.emptySet();   //this is an "exit" - end the search for this component!
	}

	@Override
	public void postCheck() {
		
		guidOfComponents.clear(); // prevents that values are saved in the arraylist
		
	}
	
	/**
	 * Provides the UI content.
	 */
	@Override
	public UIContainer getParametersUIDefinition() {
		// Unlike the single-cell rule, the filter comes first here and the source groups follow
		// it.
		UIContainer mainContainer = UIContainerVertical.create();
		mainContainer.addComponent(defaultFilter());
		mainContainer.addComponent(importParameters());
		return mainContainer;
	}
	
	private UIComponent defaultFilter() {
		UIContainer uiContainer = UIContainerVertical.create(resources.getString(""), BorderType.LINE);
		uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
		return uiContainer;
	}
	
    /**
     * Builds one vertical container holding five line-bordered groups titled from the resource
     * keys UI.import1.NAME to UI.import5.NAME, each listing directory, file name, sheet, column
     * and row for one source in that order.
     */
    private UIComponent importParameters() {
    UIContainer uiContainer = UIContainerVertical.create();
     
    UIContainer uiContainer1 = UIContainerVertical.create(resources.getString("UI.import1.NAME"), BorderType.LINE);
    uiContainer1.addComponent(UIRuleParameter.create(rpDirectory1StringParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpFileName1StringParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpSheetName1StringParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpColumnNumber1DoubleParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpRowNumber1DoubleParameter));
	uiContainer.addComponent(uiContainer1);
	
    UIContainer uiContainer2 = UIContainerVertical.create(resources.getString("UI.import2.NAME"), BorderType.LINE);
    uiContainer2.addComponent(UIRuleParameter.create(rpDirectory2StringParameter));
    uiContainer2.addComponent(UIRuleParameter.create(rpFileName2StringParameter));
    uiContainer2.addComponent(UIRuleParameter.create(rpSheetName2StringParameter));
    uiContainer2.addComponent(UIRuleParameter.create(rpColumnNumber2DoubleParameter));
    uiContainer2.addComponent(UIRuleParameter.create(rpRowNumber2DoubleParameter));
	uiContainer.addComponent(uiContainer2);
    
    UIContainer uiContainer3 = UIContainerVertical.create(resources.getString("UI.import3.NAME"), BorderType.LINE);
    uiContainer3.addComponent(UIRuleParameter.create(rpDirectory3StringParameter));
    uiContainer3.addComponent(UIRuleParameter.create(rpFileName3StringParameter));
    uiContainer3.addComponent(UIRuleParameter.create(rpSheetName3StringParameter));
    uiContainer3.addComponent(UIRuleParameter.create(rpColumnNumber3DoubleParameter));
    uiContainer3.addComponent(UIRuleParameter.create(rpRowNumber3DoubleParameter));
	uiContainer.addComponent(uiContainer3);
    
    UIContainer uiContainer4 = UIContainerVertical.create(resources.getString("UI.import4.NAME"), BorderType.LINE);
    uiContainer4.addComponent(UIRuleParameter.create(rpDirectory4StringParameter));
    uiContainer4.addComponent(UIRuleParameter.create(rpFileName4StringParameter));
    uiContainer4.addComponent(UIRuleParameter.create(rpSheetName4StringParameter));
    uiContainer4.addComponent(UIRuleParameter.create(rpColumnNumber4DoubleParameter));
    uiContainer4.addComponent(UIRuleParameter.create(rpRowNumber4DoubleParameter));
	uiContainer.addComponent(uiContainer4);
    
    UIContainer uiContainer5 = UIContainerVertical.create(resources.getString("UI.import5.NAME"), BorderType.LINE);
    uiContainer5.addComponent(UIRuleParameter.create(rpDirectory5StringParameter));
    uiContainer5.addComponent(UIRuleParameter.create(rpFileName5StringParameter));
    uiContainer5.addComponent(UIRuleParameter.create(rpSheetName5StringParameter));
    uiContainer5.addComponent(UIRuleParameter.create(rpColumnNumber5DoubleParameter));
    uiContainer5.addComponent(UIRuleParameter.create(rpRowNumber5DoubleParameter));
	uiContainer.addComponent(uiContainer5);
		 
      return uiContainer;
	}
	
}
