/*
 * Checks one spreadsheet cell against a configured value and fails each component it checks when
 * the two differ. preCheck gates the rule on a licence lookup for the current user and this
 * class's simple name. The first check call in a run reads the cell and stores the match outcome
 * in the file and checked fields, and later calls reuse that outcome. postCheck clears file so the
 * next run reads the cell again. The parameter UI places the six settings above the component
 * filter.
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
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

public final class GateKeeper extends OneByOneRule {
	
	private final RuleParameters params = RuleParameters.of(this);
	private final RuleResources resources = RuleResources.of(this);

	/**
	 * Each ID is used only to create the matching parameter below, one per setting.
	 */
	private static final String COLUMN_NUMBER_ID = "rpColumnNumberDoubleParameter";
	private static final String ROW_NUMER_ID = "rpRowNumberDoubleParameter";
	private static final String DIRECTORY_STRING_ID = "rpDirectoryStringParameter";
	private static final String FILE_NAME_ID = "rpFileNameStringParameter";
	private static final String SEARCHED_VALUE_ID = "rpSearchedValueStringParameter";
	private static final String SHEET_NAME_ID = "rpSheetNameStringParameter";
	
	private final FilterParameter rpComponentFilter = getDefaultFilterParameter();
	private final DoubleParameter rpColumnNumberDoubleParameter = params
			.createDouble(COLUMN_NUMBER_ID, PropertyType.DOUBLE);
	
	private final DoubleParameter rpRowNumberDoubleParameter = params
			.createDouble(ROW_NUMER_ID, PropertyType.DOUBLE);
	
	private final StringParameter rpDirectoryStringParameter = params
			.createString(DIRECTORY_STRING_ID);
	
	private final StringParameter rpFileNameStringParameter = params
			.createString(FILE_NAME_ID);
	
	
	private final StringParameter rpSearchedValueStringParameter = params
			.createString(SEARCHED_VALUE_ID);
	
	private final StringParameter rpSheetNameStringParameter = params
			.createString(SHEET_NAME_ID);
	
	
	/**
	 * file records whether the cell has been read in the current run; checked keeps the comparison
	 * outcome that every later check call returns on until postCheck clears file.
	 */
	Boolean file = false;
    Boolean checked = false;
    
    String directory="";
    
	/**
	 * Every failed component is placed in a category with this name and description.
	 */
	String resultCategoryName="Components not passed";
	String resultCategoryDescription = "The given value is not equal to the value in the Database, therefore the Components are marked as Failed"; 
	
	String value = "";

	@Override
	public PreCheckResult preCheck() {				
		// The licence service is asked whether this user may start the rule named by the simple
		// class name; its result text becomes the pre-check message whether the rule is relevant
		// or not.
		String name = SMC.getCurrentUser().getUsername();
	try {
		LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
		if(startRule.getStartRule() == true) {
		    return PreCheckResult.createRelevant(startRule.getResultText());
		}
		else {
			String irrelevant = startRule.getResultText();
		    return PreCheckResult.createIrrelevant(irrelevant);
			}
		} 
		catch (ParseException | IOException | InterruptedException | ExecutionException e) {		
			// Any of the four checked exceptions from the licence call makes the rule irrelevant
			// with the message error.
			return PreCheckResult.createIrrelevant("error");
		}
	}

	@Override
	public Collection<Result> check(Component component, ResultFactory resultFactory) {
		// Only the first call after postCheck reads the spreadsheet; file stays true afterwards,
		// so later components skip straight to the stored outcome.
		if (!file) {
		file = true;
		// The path joins the directory and file name settings with the xlsx extension, this rule's
		// name and the name of the open project file.
		directory=ExcelMethods.directory(rpDirectoryStringParameter.getValue(),rpFileNameStringParameter.getValue(),"xlsx",this.getName(),ExcelMethods.getFileName(SMC.getProject().getFile()));
		
		// Converts the one-based row setting to a zero-based index: 3.0 rounds to 3 and becomes 2,
		// while 0 or any negative setting is clamped to the first row.
		int row = (int) Math.round(rpRowNumberDoubleParameter.getValue())-1;
		if (row<0) {
			row=0;
		}
		// Same conversion for the column: 1.6 rounds to 2 and becomes index 1.
		int col = (int) Math.round(rpColumnNumberDoubleParameter.getValue())-1;
		if (col<0) {
			col=0;
		}
			value = ExcelMethods.readExcelSimple(directory,rpSheetNameStringParameter.getValue(), row, col);
			// Exact, case-sensitive comparison of the whole cell text with the searched value.
			if (value.equals(rpSearchedValueStringParameter.getValue())) {
				checked=true;
			} else {
				checked=false;
			}
		} //if (!file)
		
		// This checks if the given value of the Spreadsheet is equal to the value in the database. If not all the component of this rule are set to failed (added to the result category). 
		
		if (checked==true) { // if this is true are the given values okay and there is nothing to do
			
			return Collections.emptySet(); //this is an "exit" - end the search for this component! 
		} else {   // here the component will be marked as "Failed" and added to the result category
			
			// Each failing component gets a category with the same name and description, so they
			// are grouped together.
			ResultCategory category1 = resultFactory.createCategory(resultCategoryName, resultCategoryDescription);
			
				Result result = resultFactory
						.create(component.getName() + " has not passed",
								component.getName() + " has not passed, because the target Value is not equal to the searched value") 
						.withCategory(category1)
						.withSeverity(Severity.MODERATE);
				return Collections.singleton(result);			
		} // end of this rule
	}
	@Override
	public void postCheck() {
		// Resets the flag so the spreadsheet is read again on the next check
		file = false;
	}
	
	/**
	 * Provides the UI content.
	 */
	@Override
	public UIContainer getParametersUIDefinition() {
		UIContainer mainContainer = UIContainerVertical.create();
		mainContainer.addComponent(generalParameters());
		mainContainer.addComponent(defaultFilter());
		
		return mainContainer;
	}
	private UIComponent defaultFilter() {
		UIContainer uiContainer = UIContainerVertical.create(resources.getString(""), BorderType.LINE);
		uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
		return uiContainer;
	}
  /**
   * Parameters appear in this order: directory, file name, sheet, searched value, column, row.
   */
  private UIComponent generalParameters() {
   UIContainer uiContainer = UIContainerVertical.create();
   uiContainer.addComponent(UIRuleParameter.create(rpDirectoryStringParameter));
   uiContainer.addComponent(UIRuleParameter.create(rpFileNameStringParameter));
   uiContainer.addComponent(UIRuleParameter.create(rpSheetNameStringParameter));
   uiContainer.addComponent(UIRuleParameter.create(rpSearchedValueStringParameter));
   uiContainer.addComponent(UIRuleParameter.create(rpColumnNumberDoubleParameter));
   uiContainer.addComponent(UIRuleParameter.create(rpRowNumberDoubleParameter));
   return uiContainer;
  }
}
