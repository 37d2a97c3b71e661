/*
 * Checks building components by evaluating user-written formulas over group values and reports the
 * groups where the chosen comparison fails. defaultPreCheck runs once per run: it checks the
 * licence, resets the shared working lists, and resolves the constants c and d from expressions or
 * from spreadsheet cells. It then splits components A (main filter) and components B (second
 * filter) into groups and filters each group by a property test. check is called per component and
 * evaluates each A group once against the B groups chosen by the pairing case, with a as the A
 * group's sum or count and b as the B group's. resultMethod then applies the main equation and the
 * optional additional conditions and records the values it reports. postCheck must come after the
 * checks, because it turns those recorded values into an optional spreadsheet export.
 */
package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.PelvoLix.RuleClassChanges.OneByOneRuleTUWien;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.BooleanParameter;
import com.renlerex.smc.api.checking.ComponentSelector;
import com.renlerex.smc.api.checking.EnumerationParameter;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.ParameterTable;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultCategory;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.StringParameter;
import com.renlerex.smc.api.checking.TableParameter;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIComponent;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIImage;
import com.renlerex.smc.api.ui.UILabel;
import com.renlerex.smc.api.ui.UIRadioButtonPanelVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;
import net.objecthunter.exp4j.operator.Operator;

import org.apache.commons.math3.util.Precision;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import service.Licence;
import service.LicencingResult;

public final class CalculationRule extends OneByOneRuleTUWien
{

  /**
   * Parameter ids; each is passed to a params.create call below, and the option ids built from
   * them are the values the enumerations return and the branches compare against with equals.
   */
  private static final String COMPONENT_FILTER_FOR_SOLUTION_ID = "rpComponentFilterForSultionFilterParameter";
  private static final String ADDITIONAL_CONDITION_ID = "rpAdditionalConditionBooleanParameter";
  private static final String ADDITIONAL_CONDITION_LEFT_SIDE_ID = "rpAdditionalConditionLeftSideBooleanParameter";
  private static final String USE_EXCEL_EXPORT_ID = "rpUseExcelExportBooleanParameter";
  private static final String USE_EXCEL_IMPORT_ID = "rpUseExcelImportBooleanParameter";
  // Global Properties
  private static final String COMPONENT_PROPERTY_ID = "rpEnumerationParameterForComponentProterty";
  /**
   * Chooses how an A group becomes a in calculateWithComponentProperty: OPTION1 sums the selected
   * numeric property, OPTION2 counts the components.
   */
  private static final String COMPONENT_PROPERTY_OPTION1_ID = COMPONENT_PROPERTY_ID + ".OPTION1"; //Ausgewaehltes Property verwenden
  private static final String COMPONENT_PROPERTY_OPTION2_ID = COMPONENT_PROPERTY_ID + ".OPTION2"; //Anzahl der Komponenten
  /**
   * Same choice for B groups, applied in comparisonValue.
   */
  private static final String COMPONENT_PROPERTY_SOLUTION_ID = "rpComponentPropertySolutionEnumerationParameter";
  private static final String COMPONENT_PROPERTY_SOLUTION_OPTION1_ID = COMPONENT_PROPERTY_SOLUTION_ID + ".OPTION1"; //Ausgewaehltes Property verwenden
  private static final String COMPONENT_PROPERTY_SOLUTION_OPTION2_ID = COMPONENT_PROPERTY_SOLUTION_ID + ".OPTION2"; //Anzahl der Komponenten

  /**
   * Comparison of the main equation; solutionMethod maps OPTION1 to OPTION5 to <, >, <=, >=, = and
   * lets OPTION6 fall through to not equal.
   */
  private static final String CHOOSE_SOLUTION_METHOD_ID = "rpEnumerationParameterForSolution";
  private static final String CHOOSE_SOLUTION_METHOD_OPTION1_ID = CHOOSE_SOLUTION_METHOD_ID + ".OPTION1";
  private static final String CHOOSE_SOLUTION_METHOD_OPTION2_ID = CHOOSE_SOLUTION_METHOD_ID + ".OPTION2";
  private static final String CHOOSE_SOLUTION_METHOD_OPTION3_ID = CHOOSE_SOLUTION_METHOD_ID + ".OPTION3";
  private static final String CHOOSE_SOLUTION_METHOD_OPTION4_ID = CHOOSE_SOLUTION_METHOD_ID + ".OPTION4";
  private static final String CHOOSE_SOLUTION_METHOD_OPTION5_ID = CHOOSE_SOLUTION_METHOD_ID + ".OPTION5";
  private static final String CHOOSE_SOLUTION_METHOD_OPTION6_ID = CHOOSE_SOLUTION_METHOD_ID + ".OPTION6";
  /**
   * Pre-filter for components A applied by componentProperties against the left-side value
   * expression: OPTION1 keeps everything, OPTION2 to OPTION4 keep only components whose property
   * is equal to, bigger than or smaller than that value.
   */
  private static final String Property_FOR_CALCULATION_1_ID = "rpPropertyForCalculation1EnumerationParameter";
  private static final String Property_FOR_CALCULATION_1_OPTION1_ID = Property_FOR_CALCULATION_1_ID + ".OPTION1"; //Keine Filterung
  private static final String Property_FOR_CALCULATION_1_OPTION2_ID = Property_FOR_CALCULATION_1_ID + ".OPTION2"; //Gleich
  private static final String Property_FOR_CALCULATION_1_OPTION3_ID = Property_FOR_CALCULATION_1_ID + ".OPTION3"; //Bigger
  private static final String Property_FOR_CALCULATION_1_OPTION4_ID = Property_FOR_CALCULATION_1_ID + ".OPTION4"; //Smaller

  /**
   * Grouping mode for components A, resolved in defaultPreCheck; each resulting group produces one
   * value a.
   */
  private static final String Property_FOR_CALCULATION_2_ID = "rpPropertyForCalculation2EnumerationParameter";
  private static final String Property_FOR_CALCULATION_2_OPTION1_ID = Property_FOR_CALCULATION_2_ID + ".OPTION1"; //Stockwerken separiert
  private static final String Property_FOR_CALCULATION_2_OPTION2_ID = Property_FOR_CALCULATION_2_ID + ".OPTION2"; //Alle Komponenten zusammen
  private static final String Property_FOR_CALCULATION_2_OPTION3_ID = Property_FOR_CALCULATION_2_ID + ".OPTION3"; //Jede Komponente einzeln
  private static final String Property_FOR_CALCULATION_2_OPTION4_ID = Property_FOR_CALCULATION_2_ID + ".OPTION4"; //Excel Datei verwenden

  // Components B Properties 
  private static final String PROPERTY_FOR_CALCULATON_1_COMPONENTS_B_ID = "rpPropertyForCalculation1ComponentsBEnumerationParameter";
  /**
   * Same four filter modes for components B, tested against the right-side value expression.
   */
  private static final String PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION1_ID = PROPERTY_FOR_CALCULATON_1_COMPONENTS_B_ID + ".OPTION1"; //Keine Filterung
  private static final String PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION2_ID = PROPERTY_FOR_CALCULATON_1_COMPONENTS_B_ID + ".OPTION2"; //Gleich
  private static final String PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION3_ID = PROPERTY_FOR_CALCULATON_1_COMPONENTS_B_ID + ".OPTION3"; //Bigger
  private static final String PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION4_ID = PROPERTY_FOR_CALCULATON_1_COMPONENTS_B_ID + ".OPTION4"; //Smaller

  /**
   * Grouping modes for components B; when the B filter selects nothing, one empty group is used
   * whatever the mode.
   */
  private static final String PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_ID = "rpPropertyForCalculation2ComponentsBEnumerationParameter";
  private static final String PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION1_ID = PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_ID + ".OPTION1"; //Stockwerken separiert
  private static final String PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION2_ID = PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_ID + ".OPTION2"; //Alle Komponenten zusammen
  private static final String PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION3_ID = PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_ID + ".OPTION3"; //Jede Komponente einzeln
  private static final String PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION4_ID = PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_ID + ".OPTION4"; //Separiert durch Excel File

  /**
   * Operator of the additional condition for components B, mapped by solutionMethod in the same
   * order as the main comparison.
   */
  private static final String ADDITIONAL_CONDITION_OPERATOR_ID = "rpAddionalConditionOperatorEnumerationParameter";
  private static final String ADDITIONAL_CONDITION_OPERATOR_OPTION1_ID = ADDITIONAL_CONDITION_OPERATOR_ID + ".OPTION1";
  private static final String ADDITIONAL_CONDITION_OPERATOR_OPTION2_ID = ADDITIONAL_CONDITION_OPERATOR_ID + ".OPTION2";
  private static final String ADDITIONAL_CONDITION_OPERATOR_OPTION3_ID = ADDITIONAL_CONDITION_OPERATOR_ID + ".OPTION3";
  private static final String ADDITIONAL_CONDITION_OPERATOR_OPTION4_ID = ADDITIONAL_CONDITION_OPERATOR_ID + ".OPTION4";
  private static final String ADDITIONAL_CONDITION_OPERATOR_OPTION5_ID = ADDITIONAL_CONDITION_OPERATOR_ID + ".OPTION5";
  private static final String ADDITIONAL_CONDITION_OPERATOR_OPTION6_ID = ADDITIONAL_CONDITION_OPERATOR_ID + ".OPTION6";

  /**
   * Operator of the additional condition for components A, same mapping.
   */
  private static final String ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID = "rpAddionalConditionOperatorComponentsAEnumerationParameter";
  private static final String ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION1_ID = ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID + ".OPTION1";
  private static final String ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION2_ID = ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID + ".OPTION2";
  private static final String ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION3_ID = ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID + ".OPTION3";
  private static final String ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION4_ID = ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID + ".OPTION4";
  private static final String ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION5_ID = ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID + ".OPTION5";
  private static final String ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION6_ID = ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID + ".OPTION6";

  /**
   * Pairing of A groups with B groups: defaultPreCheck enforces the allowed shapes, and check
   * pairs every A group with every B group for OPTION1 and OPTION3, but by index for OPTION2.
   */
  private static final String CASES_FOR_CALCULATION_ID = "rpCasesForCalculationEnumerationParameter";
  private static final String CASES_FOR_CALCULATION_OPTION1_ID = CASES_FOR_CALCULATION_ID + ".OPTION1"; //Only one side may be a vector
  private static final String CASES_FOR_CALCULATION_OPTION2_ID = CASES_FOR_CALCULATION_ID + ".OPTION2"; //Pairwise, same sizes
  private static final String CASES_FOR_CALCULATION_OPTION3_ID = CASES_FOR_CALCULATION_ID + ".OPTION3"; //MxN

  /**
   * Properties read from components B and A; their Double values feed the sums and the
   * pre-filters, and their text also appears in result descriptions.
   */
  private static final String PROPERTYVALUE_FOR_SOLUTION_ID = "rpPropertyValueForSolutionPropertyReferenceParameter";
  private static final String PROPERTYVALUE_FOR_COMPONENT_ID = "rpPropertyValueForComponentPropertyReferenceParameter";

  /**
   * Free-text expressions parsed with exp4j; ifStringInputIsNULL turns semicolons into commas
   * first, so arguments may be separated either way.
   */
  private static final String NUMERICAL_VALUE_FOR_COMPARISON_LEFT_SIDE_ID = "rpNumericalValueForComparisonLeftSideStringParameter";
  private static final String ADDITIONAL_CONDITION_COMPOENTS_A_LEFTSIDE_ID = "rpAdditionalConditionComponentsALeftSideStringParameter";
  private static final String ADDITIONAL_CONDITION_COMPOENTS_A_RIGHTSIDE_ID = "rpAdditionalConditionComponentsARightSideStringParameter";
  private static final String ADDITIONAL_CONDITION_COMPOENTS_B_LEFTSIDE_ID = "rpAdditionalConditionComponentsBLeftSideStringParameter";
  private static final String ADDITIONAL_CONDITION_COMPOENTS_B_RIGHTSIDE_ID = "rpAdditionalConditionComponentsBRightSideStringParameter";
  private static final String CALCULATION_EQUATION_LEFTSIDE_ID = "rpCalculationEquationLeftSideStringParameter";
  private static final String CALCULATION_EQUATION_RIGHTSIDE_ID = "rpCalculationEquationRightSideStringParameter";
  /**
   * Directory and file name for export and import, combined by ExcelMethods.directory with the
   * rule name and the project file name.
   */
  private static final String DIRECTOY_EXPORT_ID = "rpDirectoryExportStringParameter";
  private static final String DIRECTOY_IMPORT_ID = "rpDirectoryImportStringParameter";
  private static final String FILENAME_EXPORT_ID = "rpFileNameExportStringParameter";
  private static final String FILENAME_IMPORT_ID = "rpFileNameImportStringParameter";
  private static final String SHEET_NAME_IMPORT_ID = "rpSheetNameImportStringParameter";
  /**
   * Without import these hold expressions for c and d; with import switched on they hold cell
   * references such as B3 that getExcelImport reads.
   */
  private static final String VARIABLE_A_ID = "rpVariableAStringParameter";
  private static final String VARIABLE_B_ID = "rpVariableBStringParameter";
  private static final String VALUE_FOR_COMPARISON_RIGHT_SIDE_ID = "rpValueForComparisonRightSideStringParameter";
  /**
   * Value expression that components B are compared with by the B pre-filter.
   */
  private static final String VALUE_FOR_COMPONENTPROPERTIES_RIGHT_SIDE_ID = "rpValueForComponentPropertiesRightSideStringParameter";

  /**
   * Text of the form directory;file;sheet, with commas accepted as separators, split by
   * parseCustomCategorisationString for the spreadsheet grouping mode.
   */
  private static final String CUSTOM_CATEGORISATION_FILE_COMPONENTS_A_ID = "rpCustomCategorisationFileComponentsAStringparameter";
  private static final String CUSTOM_CATEGORISATION_FILE_COMPONENTS_B_ID = "rpCustomCategorisationFileComponentsBStringparameter";
  
  /**
   * Text written for the Text export variable, and only when at least one result was recorded.
   */
  private static final String EXPORT_IF_RESULT_ID = "rpExportIfResultStringParameter";
  /**
   * Export table columns: variable name (RLS, RRS, OP or Text), sheet name and start cell, read in
   * that order by getExcelExport.
   */
  private static final String EXPORT_TABLE_PARAMTER_ID = "rpExportTableParamter";
  private static final String EXPORT_TABLE_PARAMTER_COL_1_ID = "Col1";
  private static final String EXPORT_TABLE_PARAMTER_COL_2_ID = "Col2";
  private static final String EXPORT_TABLE_PARAMTER_COL_3_ID = "Col3";

  /**
   * Must be declared before the parameter fields, because instance initializers run in textual
   * order and every create call below uses it.
   */
  private final RuleParameters params = RuleParameters.of(this);
  /**
   * Main filter; its selection becomes components A in defaultPreCheck.
   */
  private final FilterParameter rpComponentFilter = getDefaultFilterParameter();
  /**
   * Second filter; it selects components B from the whole model, independent of the selector given
   * to the pre-check.
   */
  private final FilterParameter rpComponentFilterForSultionFilterParameter = params.createFilter(COMPONENT_FILTER_FOR_SOLUTION_ID);
  private final BooleanParameter rpAdditionalConditionBooleanParameter = params.createBoolean(ADDITIONAL_CONDITION_ID);
  private final BooleanParameter rpAdditionalConditionLeftSideBooleanParameter = params.createBoolean(ADDITIONAL_CONDITION_LEFT_SIDE_ID);
  private final BooleanParameter rpUseExcelExportBooleanParameter = params.createBoolean(USE_EXCEL_EXPORT_ID);
  private final BooleanParameter rpUseExcelImportBooleanParameter = params.createBoolean(USE_EXCEL_IMPORT_ID);
  /**
   * Enumerations take the option id strings as their values, so each branch tests getValue()
   * against one of the constants above.
   */
  private final EnumerationParameter rpEnumerationParameterForComponentProperty = params.createEnumeration(COMPONENT_PROPERTY_ID,
          Arrays.asList(COMPONENT_PROPERTY_OPTION1_ID, COMPONENT_PROPERTY_OPTION2_ID));
  private final EnumerationParameter rpEnumerationParameterForSolution = params.createEnumeration(CHOOSE_SOLUTION_METHOD_ID,
          Arrays.asList(CHOOSE_SOLUTION_METHOD_OPTION1_ID, CHOOSE_SOLUTION_METHOD_OPTION2_ID, CHOOSE_SOLUTION_METHOD_OPTION3_ID, CHOOSE_SOLUTION_METHOD_OPTION4_ID, CHOOSE_SOLUTION_METHOD_OPTION5_ID, CHOOSE_SOLUTION_METHOD_OPTION6_ID));
  private final EnumerationParameter rpPropertyForCalculation1EnumerationParameter = params.createEnumeration(Property_FOR_CALCULATION_1_ID,
          Arrays.asList(Property_FOR_CALCULATION_1_OPTION1_ID, Property_FOR_CALCULATION_1_OPTION2_ID, Property_FOR_CALCULATION_1_OPTION3_ID, Property_FOR_CALCULATION_1_OPTION4_ID));
  private final EnumerationParameter rpPropertyForCalculation2EnumerationParameter = params.createEnumeration(Property_FOR_CALCULATION_2_ID,
          Arrays.asList(Property_FOR_CALCULATION_2_OPTION1_ID, Property_FOR_CALCULATION_2_OPTION2_ID, Property_FOR_CALCULATION_2_OPTION3_ID, Property_FOR_CALCULATION_2_OPTION4_ID));
  private final EnumerationParameter rpPropertyForCalculation1ComponentsBEnumerationParameter = params.createEnumeration(PROPERTY_FOR_CALCULATON_1_COMPONENTS_B_ID,
          Arrays.asList(PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION1_ID, PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION2_ID, PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION3_ID, PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION4_ID));
  private final EnumerationParameter rpPropertyForCalculation2ComponentsBEnumerationParameter = params.createEnumeration(PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_ID,
          Arrays.asList(PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION1_ID, PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION2_ID, PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION3_ID, PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION4_ID));
  private final EnumerationParameter rpAddionalConditionOperatorEnumerationParameter = params.createEnumeration(ADDITIONAL_CONDITION_OPERATOR_ID,
          Arrays.asList(ADDITIONAL_CONDITION_OPERATOR_OPTION1_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION2_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION3_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION4_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION5_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION6_ID));
  private final EnumerationParameter rpComponentPropertySolutionEnumerationParameter = params.createEnumeration(COMPONENT_PROPERTY_SOLUTION_ID,
          Arrays.asList(COMPONENT_PROPERTY_SOLUTION_OPTION1_ID, COMPONENT_PROPERTY_SOLUTION_OPTION2_ID));
  private final EnumerationParameter rpAddionalConditionOperatorComponentsAEnumerationParameter = params.createEnumeration(ADDITION_CONDITION_OPERATOR_COMPONENTS_A_ID,
          Arrays.asList(ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION1_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION2_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION3_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION4_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION5_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION6_ID));
  private final EnumerationParameter rpCasesForCalculationEnumerationParameter = params.createEnumeration(CASES_FOR_CALCULATION_ID,
          Arrays.asList(CASES_FOR_CALCULATION_OPTION1_ID, CASES_FOR_CALCULATION_OPTION2_ID, CASES_FOR_CALCULATION_OPTION3_ID));

  private final PropertyReferenceParameter rpPropertyValueForSolutionPropertyReferenceParameter = params.createPropertyReference(PROPERTYVALUE_FOR_SOLUTION_ID);
  private final PropertyReferenceParameter rpPropertyValueForComponentPropertyReferenceParameter = params.createPropertyReference(PROPERTYVALUE_FOR_COMPONENT_ID);

  private final StringParameter rpNumericalValueForComparisonLeftSideStringParameter = params.createString(NUMERICAL_VALUE_FOR_COMPARISON_LEFT_SIDE_ID);
  private final StringParameter rpAdditionalConditionComponentsALeftSideStringParameter = params.createString(ADDITIONAL_CONDITION_COMPOENTS_A_LEFTSIDE_ID);
  private final StringParameter rpAdditionalConditionComponentsARightSideStringParameter = params.createString(ADDITIONAL_CONDITION_COMPOENTS_A_RIGHTSIDE_ID);
  private final StringParameter rpAdditionalConditionComponentsBLeftSideStringParameter = params.createString(ADDITIONAL_CONDITION_COMPOENTS_B_LEFTSIDE_ID);
  private final StringParameter rpAdditionalConditionComponentsBRightSideStringParameter = params.createString(ADDITIONAL_CONDITION_COMPOENTS_B_RIGHTSIDE_ID);
  private final StringParameter rpCalculationEquationLeftSideStringParameter = params.createString(CALCULATION_EQUATION_LEFTSIDE_ID);
  private final StringParameter rpCalculationEquationRightSideStringParameter = params.createString(CALCULATION_EQUATION_RIGHTSIDE_ID);
  private final StringParameter rpDirectoryExportStringParameter = params.createString(DIRECTOY_EXPORT_ID);
  private final StringParameter rpDirectoryImportStringParameter = params.createString(DIRECTOY_IMPORT_ID);
  private final StringParameter rpFileNameExportStringParameter = params.createString(FILENAME_EXPORT_ID);
  private final StringParameter rpFileNameImportStringParameter = params.createString(FILENAME_IMPORT_ID);
  private final StringParameter rpSheetNameImportStringParameter = params.createString(SHEET_NAME_IMPORT_ID);
  private final StringParameter rpVariableAStringParameter = params.createString(VARIABLE_A_ID);
  private final StringParameter rpVariableBStringParameter = params.createString(VARIABLE_B_ID);
  private final StringParameter rpValueForComparisonRightSideStringParameter = params.createString(VALUE_FOR_COMPARISON_RIGHT_SIDE_ID);
  private final StringParameter rpValueForComponentPropertiesRightSideStringParameter = params.createString(VALUE_FOR_COMPONENTPROPERTIES_RIGHT_SIDE_ID);
  private final StringParameter rpCustomCategorisationFileComponentsAStringparameter = params.createString(CUSTOM_CATEGORISATION_FILE_COMPONENTS_A_ID);
  private final StringParameter rpCustomCategorisationFileComponentsBStringparameter = params.createString(CUSTOM_CATEGORISATION_FILE_COMPONENTS_B_ID);
  private final StringParameter rpExportIfResultStringParameter = params.createString(EXPORT_IF_RESULT_ID);

  /**
   * Three text columns; convertTable casts each cell to String when the export runs.
   */
  private final TableParameter rpExportTableParamter = params.createTable(EXPORT_TABLE_PARAMTER_ID, Arrays.asList(EXPORT_TABLE_PARAMTER_COL_1_ID, EXPORT_TABLE_PARAMTER_COL_2_ID, EXPORT_TABLE_PARAMTER_COL_3_ID),
          Arrays.asList(PropertyType.STRING, PropertyType.STRING, PropertyType.STRING));

  /**
   * Supplies the localised UI labels and images by key.
   */
  private final RuleResources resources = RuleResources.of(this);
  //Objekte und Variablen
  ArrayList<Component> leftSideComponents = new ArrayList<>();
  /**
   * Working state shared by defaultPreCheck, check, resultMethod and postCheck; the lists are
   * cleared at the start of every pre-check because the instance is reused between runs.
   */
  ArrayList<Component> rightSideComponents = new ArrayList<>();
  /**
   * GUIDs of A components whose group has not been evaluated yet; check removes a whole group's
   * GUIDs at once, so each group is evaluated only once.
   */
  ArrayList<String> componentsGUID = new ArrayList<>();

  /**
   * Groups of A and B components; the position of a group in its list is the index used by pairing
   * case OPTION2.
   */
  ArrayList<ArrayList<Component>> listWithAllListsLeftSide = new ArrayList<>();
  ArrayList<ArrayList<Component>> listWithAllListsRightSide = new ArrayList<>();
  /**
   * Filled by addValueToExcelExport with value, operator, value triples for the results kept by
   * the additional-condition branches.
   */
  ArrayList<String> listForExcelExport = new ArrayList<>();
  /**
   * Parallel lists: entry n of each belongs to the n-th recorded result and gives the RLS and RRS
   * export columns.
   */
  ArrayList<Double> resultsOfLeftSideForExport = new ArrayList<>();
  ArrayList<Double> resultsOfRightSideForExport = new ArrayList<>();
  /**
   * One operator symbol per recorded result, filled by createExportLists in postCheck.
   */
  ArrayList<String> operatorForExport = new ArrayList<>();
  /**
   * Custom functions and operators passed to every ExpressionBuilder; they are added during the
   * pre-check, so expressions using them only parse after that has run.
   */
  List<Function> functions = new ArrayList<>();
  List<Operator> operators = new ArrayList<>();
  String test = "";
  /**
   * Running counter for category ids and result keys; defaultPreCheck doesn't reset it, so
   * numbering continues across runs of the same instance.
   */
  int x = 0;
  /**
   * Resolved file paths, reset at each pre-check and set again by the import and export methods.
   */
  String importDirectory = "";
  String exportDirectory = "";
  /**
   * Values bound to the variables c and d in every expression; reset to 0.0 each pre-check, so a
   * failed import leaves them at zero.
   */
  double importValueA = 0.0;
  double importValueB = 0.0;

  @Override
  public String getName()
  {
    return super.getName();
  }

  /**
   * Runs before the component checks; any irrelevant result returned here stops the rule with its
   * message, and otherwise the base class's pre-check gives the final answer.
   */
  @Override
  public PreCheckResult defaultPreCheck(ComponentFilter mainFilter, ComponentSelector components)
  {
    // The current user name and this class's simple name are what the licence call decides on.
    String name = SMC.getCurrentUser().getUsername();
    try
    {
      LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
      if (startRule.getStartRule())
      {
        // Without this reset, groups, pending GUIDs and export rows from an earlier run would mix
        // into this one.
        leftSideComponents.clear();
        rightSideComponents.clear();
        listWithAllListsLeftSide.clear();
        listWithAllListsRightSide.clear();
        componentsGUID.clear();
        listForExcelExport.clear();
        resultsOfLeftSideForExport.clear();
        resultsOfRightSideForExport.clear();
        operatorForExport.clear();
        functions.clear();
        // Re-added after the clear so every run has exactly these fourteen functions and six
        // operators registered.
        functions.addAll(Arrays.asList(ifStatement, ifStatement_en, andMethod, andMethod_en, orMethod, orMethod_en, round, round_en, roundUp, roundUp_en, roundDown, roundDown_en, max, min));
        operators.clear();
        operators.addAll(Arrays.asList(op1, op2, op3, op4, op5, op6));
        importDirectory = "";
        exportDirectory = "";
        importValueA = 0.0;
        importValueB = 0.0;

        //Resolve variables c and d
        if (rpUseExcelImportBooleanParameter.getValue())
        {
          // Import failures are only printed inside getExcelImport, so the rule continues with c
          // and d at 0.0.
          getExcelImport();
        } else
        {
          try
          {
            // Built without declared variables, so this field can hold a constant expression such
            // as 2*3 (c = 6.0) but not one that uses a, b, c or d.
            Expression e1 = new ExpressionBuilder(rpVariableAStringParameter.getValue()).functions(functions).operator(operators).build();
            importValueA = e1.evaluate();
          } catch (Exception e)
          {
            // A failure only stops the rule when a main equation's text contains the letter c
            // anywhere, also inside a function name; otherwise c simply stays 0.0.
            if (rpCalculationEquationLeftSideStringParameter.getValue().contains("c") || rpCalculationEquationRightSideStringParameter.getValue().contains("c"))
            {
              String errorMessage = "Error - cannot resolve Variable c";
              return PreCheckResult.createIrrelevant(errorMessage);
            }
          }
          try
          {
            Expression e2 = new ExpressionBuilder(rpVariableBStringParameter.getValue()).functions(functions).operator(operators).build();
            importValueB = e2.evaluate();
          } catch (Exception e)
          {
            // Same handling for d.
            if (rpCalculationEquationLeftSideStringParameter.getValue().contains("d") || rpCalculationEquationRightSideStringParameter.getValue().contains("d"))
            {
              String errorMessage = "Error - cannot resolve Variable d";
              return PreCheckResult.createIrrelevant(errorMessage);
            }
          }
        }

        //FIND LEFT SIDE COMPONENTS
        Set<Component> targetComponents = components.select(mainFilter);
        // The GUIDs of components A seed the pending set that check consumes.
        leftSideComponents.addAll(targetComponents);
        for (Component c : targetComponents)
        {
          componentsGUID.add(c.getGUID());
        }
        //FIND RIGHT SIDE COMPONENTS
        Collection<Component> comparisonComponents = SMC.getModel().getComponents(rpComponentFilterForSultionFilterParameter.getValue());
        rightSideComponents.addAll(comparisonComponents);

        // SORT LEFT SIDE COMPONENTS
        if (rpPropertyForCalculation2EnumerationParameter.getValue().equals(Property_FOR_CALCULATION_2_OPTION1_ID))
        {
          // Storey names in order of first appearance; each becomes one group, e.g. components on
          // storeys X, Y, X give the groups [X, X] and [Y]. Each component is assumed to have a
          // floor, since get() is called on it.
          ArrayList<String> buildingstorey = new ArrayList<>(); //This is a List with all Storeynames
          for (Component component2 : leftSideComponents)
          {
            String storeyOfComponent = component2.getFederatedFloor().get().getName();
            if (!buildingstorey.contains(storeyOfComponent))
            {
              buildingstorey.add(storeyOfComponent);
            }
          }
          for (String storey : buildingstorey)
          {
            ArrayList<Component> componentsSeperated = new ArrayList<>();
            for (Component component2 : leftSideComponents)
            {
              if (component2.getFederatedFloor().get().getName().equals(storey))
              {
                componentsSeperated.add(component2);
              }
            }
            listWithAllListsLeftSide.add(componentsSeperated);
          }
        } else if (rpPropertyForCalculation2EnumerationParameter.getValue().equals(Property_FOR_CALCULATION_2_OPTION2_ID))
        {
          // The group is the leftSideComponents list itself, so the in-place filtering below also
          // removes from that list.
          listWithAllListsLeftSide.add(leftSideComponents);
        } else if (rpPropertyForCalculation2EnumerationParameter.getValue().equals(Property_FOR_CALCULATION_2_OPTION3_ID))
        {
          // One group per component, so each component gets its own value a.
          for (Component component2 : leftSideComponents)
          {
            ArrayList<Component> componentsSeperated = new ArrayList<>();
            componentsSeperated.add(component2);
            listWithAllListsLeftSide.add(componentsSeperated);
          }
        } else if (rpPropertyForCalculation2EnumerationParameter.getValue().equals(Property_FOR_CALCULATION_2_OPTION4_ID))
        {
          // Each sheet column becomes one group: every cell is formatted to text and looked up as
          // a GUID, and cells that don't resolve, such as empty cells or headings, are dropped by
          // the empty catch.
          String customCategorisationString = rpCustomCategorisationFileComponentsAStringparameter.getValue();
          try
          {
            String[] strings = parseCustomCategorisationString(customCategorisationString);
            String directoryCustom = strings[0];
            String fileNameCustom = strings[1];
            String sheetNameCustom = strings[2];
            String directory = ExcelMethods.directory(directoryCustom, fileNameCustom, "xlsx", getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
            FileInputStream file = new FileInputStream(new File(directory));
            Workbook workbook = new XSSFWorkbook(file);
            DataFormatter dataFormatter = new DataFormatter();
            Sheet sh = workbook.getSheet(sheetNameCustom);
            // getLastCellNum is one past the last cell index, so the widest row gives the number
            // of columns to scan; rows without cells return -1 and can't raise the count.
            int numberOfCols = 0; //number of Cols with Strings = Number of flats -> seperate Flats
            for (Row row : sh)
            {
              int i = row.getLastCellNum();
              if (i > numberOfCols)
              {
                numberOfCols = i;
              }
            }
            for (int i = 0; i < numberOfCols; i++)
            {
              // Columns are scanned in order, so column A becomes the first group and its index is
              // what pairing case OPTION2 matches on.
              ArrayList<Component> GUIDsOfOneFlat = new ArrayList<>();
              for (Row row : sh)
              {
                Cell cell = row.getCell(i);
                String cellValue = dataFormatter.formatCellValue(cell);
                try
                {
                  Component component = SMC.getModel().getComponentByGuid(cellValue).get();
                  GUIDsOfOneFlat.add(component);
                } catch (Exception e)
                {
                }
              }
              listWithAllListsLeftSide.add(GUIDsOfOneFlat);
            }
            workbook.close();
            file.close();
          } catch (Exception e)
          {
            // Any failure here, whether a separator missing from the text, a missing file or a
            // missing sheet, makes the whole rule irrelevant instead of continuing with partial
            // groups.
            e.printStackTrace();
            String errorMessage = "Could not load GUIDs from Excel for Variable a";
            return PreCheckResult.createIrrelevant(errorMessage);
          }
        }
        // Filtering runs after grouping and changes the groups in place; a group emptied here is
        // never evaluated, because check only reaches groups that contain the current component.
        componentProperties(listWithAllListsLeftSide, rpPropertyForCalculation1EnumerationParameter, Property_FOR_CALCULATION_1_OPTION2_ID, Property_FOR_CALCULATION_1_OPTION3_ID, Property_FOR_CALCULATION_1_OPTION4_ID, rpPropertyValueForComponentPropertyReferenceParameter, rpNumericalValueForComparisonLeftSideStringParameter.getValue());

        //SORT RIGHT SIDE COMPONENTS
        if (!rightSideComponents.isEmpty())
        {
          // Grouping of components B mirrors the A side above, using the B parameters.
          if (rpPropertyForCalculation2ComponentsBEnumerationParameter.getValue().equals(PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION1_ID))
          {
            ArrayList<String> buildingstorey = new ArrayList<>(); //List with Storeynames
            for (Component component2 : rightSideComponents)
            {
              String StroeyOfComponent = component2.getFederatedFloor().get().getName();
              if (!buildingstorey.contains(StroeyOfComponent))
              {
                buildingstorey.add(StroeyOfComponent);
              }
            }
            for (String storey : buildingstorey)
            {
              ArrayList<Component> componentsSeperated = new ArrayList<>();
              for (Component component2 : rightSideComponents)
              {
                if (component2.getFederatedFloor().get().getName().equals(storey))
                {
                  componentsSeperated.add(component2);
                }
              }
              listWithAllListsRightSide.add(componentsSeperated);
            }
          } else if (rpPropertyForCalculation2ComponentsBEnumerationParameter.getValue().equals(PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION2_ID))
          {
            listWithAllListsRightSide.add(rightSideComponents);
          } else if (rpPropertyForCalculation2ComponentsBEnumerationParameter.getValue().equals(PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION3_ID))
          {
            for (Component component2 : rightSideComponents)
            {
              ArrayList<Component> componentsSeperated = new ArrayList<>();
              componentsSeperated.add(component2);
              listWithAllListsRightSide.add(componentsSeperated);
            }
          } else if (rpPropertyForCalculation2ComponentsBEnumerationParameter.getValue().equals(PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION4_ID))
          {
            // Same column-per-group spreadsheet import as for components A, read from the B text.
            String customCategorisationString = rpCustomCategorisationFileComponentsBStringparameter.getValue();
            try
            {
              String[] strings = parseCustomCategorisationString(customCategorisationString);
              String directoryCustom = strings[0];
              String fileNameCustom = strings[1];
              String sheetNameCustom = strings[2];
              String directory = ExcelMethods.directory(directoryCustom, fileNameCustom, "xlsx", getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
              FileInputStream file = new FileInputStream(new File(directory));
              Workbook workbook = new XSSFWorkbook(file);
              DataFormatter dataFormatter = new DataFormatter();
              Sheet sh = workbook.getSheet(sheetNameCustom);
              int numberOfCols = 0;
              for (Row row : sh)
              {
                int i = row.getLastCellNum();
                if (i > numberOfCols)
                {
                  numberOfCols = i;
                }
              }
              for (int i = 0; i < numberOfCols; i++)
              {
                ArrayList<Component> GUIDsOfOneFlat = new ArrayList<>();
                for (Row row : sh)
                {
                  Cell cell = row.getCell(i);
                  String cellValue = dataFormatter.formatCellValue(cell);
                  try
                  {
                    Component component = SMC.getModel().getComponentByGuid(cellValue).get();
                    GUIDsOfOneFlat.add(component);
                  } catch (Exception e)
                  {
                  }
                }
                listWithAllListsRightSide.add(GUIDsOfOneFlat);
              }
              workbook.close();
              file.close();
            } catch (Exception e)
            {
              e.printStackTrace();
              String errorMessage = "Could not load GUIDs from Excel for Variable b";
              return PreCheckResult.createIrrelevant(errorMessage);
            }
          }
        } else
        {
          // With no components B, one empty group stands in; comparisonValue then evaluates the
          // constant right-side expression instead of summing.
          listWithAllListsRightSide.add(rightSideComponents);
        }
        // Components B are filtered in place the same way, against the right-side value
        // expression.
        componentProperties(listWithAllListsRightSide, rpPropertyForCalculation1ComponentsBEnumerationParameter, PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION2_ID, PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION3_ID, PROPERTY_FOR_CALCULATION_1_COMPONENTS_B_OPTION4_ID, rpPropertyValueForSolutionPropertyReferenceParameter, rpValueForComponentPropertiesRightSideStringParameter.getValue());

        //DEPENDING ON CASE RULE X TIMES OR ONCE
        String errorMessageCase1 = "Wrong Case was choosen - both variables are vectors";
        String errorMessageCase2 = "Wrong Case was choosen - cant use Case2 on vectors with different sizes";

        // OPTION1 allows a vector on one side only: 3 A groups with 1 B group pass, while 3 with 2
        // are rejected.
        if (rpCasesForCalculationEnumerationParameter.getValue().equals(CASES_FOR_CALCULATION_OPTION1_ID))
        {
          if (listWithAllListsLeftSide.size() > 1 && listWithAllListsRightSide.size() > 1)
          {
            return PreCheckResult.createIrrelevant(errorMessageCase1);
          } else
          {
            return super.defaultPreCheck(mainFilter, components);
          }
        } else if (rpCasesForCalculationEnumerationParameter.getValue().equals(CASES_FOR_CALCULATION_OPTION2_ID))
        {
          // OPTION2 pairs by index, so the group counts must match, e.g. 4 and 4.
          if (listWithAllListsLeftSide.size() == listWithAllListsRightSide.size())
          {
            return super.defaultPreCheck(mainFilter, components);
          } else
          {
            return PreCheckResult.createIrrelevant(errorMessageCase2);
          }
        } else
        {
          // OPTION3 (MxN) accepts any counts, since check pairs every A group with every B group.
          return super.defaultPreCheck(mainFilter, components);
        }
      } else
      {
        // Licence refused: the text from the licence result becomes the irrelevant message.
        String irrelevant = startRule.getResultText();
        return PreCheckResult.createIrrelevant(irrelevant);
      }
    } catch (ParseException | IOException | InterruptedException | ExecutionException e)
    {
      // Checked exceptions from the licence call end the rule with a fixed message.
      return PreCheckResult.createIrrelevant("Error, contact Acme Support");
    }
  }

  /**
   * Called per component: only a component whose GUID is still pending starts work, and the first
   * member of a group to arrive evaluates the whole group, so later members return an empty
   * collection.
   */
  @Override
  public Collection<Result> check(Component component, ResultFactory resultFactory)
  {
    Collection<Result> results = new ArrayList<>();
    if (componentsGUID.contains(component.getGUID()))
    {
      // Stays 0 in this method; resultMethod increments only its own copy, so every result key
      // ends in id0.
      int i = 0;
      for (ArrayList<Component> resultListLeft : listWithAllListsLeftSide)
      {
        // Every group that contains the component is evaluated, which matters when the spreadsheet
        // grouping puts one GUID in several columns.
        if (resultListLeft.contains(component))
        {
          for (Component c : resultListLeft)
          {
            componentsGUID.remove(c.getGUID());
          }
          Double leftSide = 0.0;
          // a is the group's sum or count rounded to three decimals, e.g. 12.34567 becomes 12.346.
          leftSide = Precision.round(calculateWithComponentProperty(resultListLeft), 3);
          if (rpCasesForCalculationEnumerationParameter.getValue().equals(CASES_FOR_CALCULATION_OPTION1_ID))
          {
            // A single A group is paired here with each of several B groups, or one of several A
            // groups with the single B group.
            for (ArrayList<Component> resultListRight : listWithAllListsRightSide)
            {
              Double rightSide = 0.0;
              rightSide = Precision.round(comparisonValue(resultListRight), 3);
              results.addAll(resultMethod(leftSide, rightSide, resultListLeft, resultListRight, resultFactory, i));
            }

          } else if (rpCasesForCalculationEnumerationParameter.getValue().equals(CASES_FOR_CALCULATION_OPTION2_ID))
          {
            // indexOf compares lists by content, so when two A groups hold the same members, the
            // first one's index picks the B group.
            int indexOfList = listWithAllListsLeftSide.indexOf(resultListLeft);
            Double rightSide = 0.0;
            rightSide = Precision.round(comparisonValue(listWithAllListsRightSide.get(indexOfList)), 3);
            results.addAll(resultMethod(leftSide, rightSide, resultListLeft, listWithAllListsRightSide.get(indexOfList), resultFactory, i));

          } else
          {
            // Every A group is paired with every B group, so M A groups and N B groups give up to
            // M×N results.
            for (ArrayList<Component> resultListRight : listWithAllListsRightSide)
            {
              Double rightSide = 0.0;
              rightSide = Precision.round(comparisonValue(resultListRight), 3);
              results.addAll(resultMethod(leftSide, rightSide, resultListLeft, resultListRight, resultFactory, i));
            }
          }
        }
      }
    }
    return results;
  }

  /**
   * Reads the lists that resultMethod filled, so it must run after all checks; the OP column is
   * built first and the workbook is written only when export is switched on.
   */
  public void postCheck()
  {
    createExportLists(resultsOfLeftSideForExport);
    if (rpUseExcelExportBooleanParameter.getValue())
    {
      getExcelExport(rpExportTableParamter.getValue(), rpExportIfResultStringParameter.getValue());
    }
  }

  /**
   * Returns at most one result for the pair: one is created only when the main comparison fails,
   * and it is kept only when the enabled additional conditions hold.
   */
  private Collection<Result> resultMethod(Double leftSide, Double rightSide, ArrayList<Component> resultListLeft, ArrayList<Component> resultListRight, ResultFactory resultFactory, int i)
  {
    Collection<Result> results = new ArrayList<>();

    //Main Comparison
    String expression = ifStringInputIsNULL(rpCalculationEquationLeftSideStringParameter.getValue());
    // Both sides see the same bindings; e.g. with a = 12.5, b = 10.0 and the left equation a*2,
    // leftSideDouble is 25.0.
    Expression e1 = new ExpressionBuilder(expression).variables("a", "b", "c", "d").functions(functions).operator(operators).build();
    e1.setVariable("a", leftSide);
    e1.setVariable("b", rightSide);
    e1.setVariable("c", importValueA);
    e1.setVariable("d", importValueB);
    Double leftSideDouble = e1.evaluate();
    String expression2 = ifStringInputIsNULL(rpCalculationEquationRightSideStringParameter.getValue());
    Expression e2 = new ExpressionBuilder(expression2).variables("a", "b", "c", "d").functions(functions).operator(operators).build();
    e2.setVariable("a", leftSide);
    e2.setVariable("b", rightSide);
    e2.setVariable("c", importValueA);
    e2.setVariable("d", importValueB);
    Double rightSideDouble = e2.evaluate();
    // solutionMethod is true when the comparison holds, so the negation creates a result only for
    // a failing pair.
    if (!solutionMethod(leftSideDouble, rightSideDouble, rpEnumerationParameterForSolution, CHOOSE_SOLUTION_METHOD_OPTION1_ID, CHOOSE_SOLUTION_METHOD_OPTION2_ID, CHOOSE_SOLUTION_METHOD_OPTION3_ID, CHOOSE_SOLUTION_METHOD_OPTION4_ID, CHOOSE_SOLUTION_METHOD_OPTION5_ID))
    {
      String name = categoryName(leftSideDouble, rightSideDouble, resultListLeft, resultListRight) + " ";
      // Each result gets its own category; the category id uses x before the increment and the
      // result key after it, e.g. category id 0 and key id 1 id0.
      ResultCategory resultCategory = resultFactory.createCategory("id " + x, name);
      x++;
      String description = "";
      // The description is HTML-like text listing each component's name and property value, one
      // per line.
      description = description + "Components A:";
      for (Component component3 : resultListLeft)
      {
        description = description + component3.getName() + ": ";
        try
        {
          if (isDouble(component3, rpPropertyValueForComponentPropertyReferenceParameter))
          {
            description = description + (Double) component3.getPropertyValue(rpPropertyValueForComponentPropertyReferenceParameter.getValue()).get();
          } else
          {
            description = description + (String) component3.getPropertyValue(rpPropertyValueForComponentPropertyReferenceParameter.getValue()).get();
          }
        } catch (Exception e)
        {
          // A missing or unreadable property shows as 1 in the text.
          description = description + 1;
        }
        description = description + "<br />";
      }
      description = description + "Components B:";
      for (Component component3 : resultListRight)
      {
        description = description + component3.getName() + ": ";
        try
        {
          if (isDouble(component3, rpPropertyValueForSolutionPropertyReferenceParameter))
          {
            description = description + (Double) component3.getPropertyValue(rpPropertyValueForSolutionPropertyReferenceParameter.getValue()).get();
          } else
          {
            description = description + (String) component3.getPropertyValue(rpPropertyValueForSolutionPropertyReferenceParameter.getValue()).get();
          }
        } catch (Exception e)
        {
          description = description + 1;
        }
        description = description + "<br />";
      }
      // Components A are always involved
      Result result = resultFactory.create("Involved Components", description + test).withCustomUniqueKey("id " + x + " id" + i).withCategory(resultCategory).withInvolvedComponents(resultListLeft);
      i++;

      //Additional Condition
      //Right Side
      String expression3 = ifStringInputIsNULL(rpAdditionalConditionComponentsBLeftSideStringParameter.getValue());
      // The four condition sides are evaluated before the switches are read; a null side becomes
      // 0.0.
      Expression e3 = new ExpressionBuilder(expression3).variables("a", "b", "c", "d").functions(functions).operator(operators).build();
      e3.setVariable("a", leftSide);
      e3.setVariable("b", rightSide);
      e3.setVariable("c", importValueA);
      e3.setVariable("d", importValueB);
      Double componentsBAdditionalCondiotionLeftSide = e3.evaluate();
      String expression4 = ifStringInputIsNULL(rpAdditionalConditionComponentsBRightSideStringParameter.getValue());
      Expression e4 = new ExpressionBuilder(expression4).variables("a", "b", "c", "d").functions(functions).operator(operators).build();
      e4.setVariable("a", leftSide);
      e4.setVariable("b", rightSide);
      e4.setVariable("c", importValueA);
      e4.setVariable("d", importValueB);
      Double componentsBAdditionalCondiotionRightSide = e4.evaluate();

      //Left Side
      String expression5 = ifStringInputIsNULL(rpAdditionalConditionComponentsALeftSideStringParameter.getValue());
      Expression e5 = new ExpressionBuilder(expression5).variables("a", "b", "c", "d").functions(functions).operator(operators).build();
      e5.setVariable("a", leftSide);
      e5.setVariable("b", rightSide);
      e5.setVariable("c", importValueA);
      e5.setVariable("d", importValueB);
      Double componentsAAdditionalCondiotionLeftSide = e5.evaluate();
      String expression6 = ifStringInputIsNULL(rpAdditionalConditionComponentsARightSideStringParameter.getValue());
      Expression e6 = new ExpressionBuilder(expression6).variables("a", "b", "c", "d").functions(functions).operator(operators).build();
      e6.setVariable("a", leftSide);
      e6.setVariable("b", rightSide);
      e6.setVariable("c", importValueA);
      e6.setVariable("d", importValueB);
      Double componentsAAdditionalCondiotionRightSide = e6.evaluate();

      // rpAdditionalConditionBooleanParameter switches the condition for components B and
      // rpAdditionalConditionLeftSideBooleanParameter the one for components A, as the two UI
      // sections show; their four combinations pick the branch below.
      if (!rpAdditionalConditionLeftSideBooleanParameter.getValue() && rpAdditionalConditionBooleanParameter.getValue()) //Use Components B
      {
        if (solutionMethod(componentsBAdditionalCondiotionLeftSide, componentsBAdditionalCondiotionRightSide, rpAddionalConditionOperatorEnumerationParameter, ADDITIONAL_CONDITION_OPERATOR_OPTION1_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION2_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION3_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION4_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION5_ID))
        {
          results.add(result);
          resultsOfLeftSideForExport.add(leftSideDouble);
          resultsOfRightSideForExport.add(rightSideDouble);
          // The two export lists grow together, one left and one right value per kept result, so
          // the RLS and RRS rows stay aligned.
          addValueToExcelExport(leftSideDouble, rpEnumerationParameterForSolution.getValue(), rightSideDouble);
        }
      } else if (rpAdditionalConditionLeftSideBooleanParameter.getValue() && !rpAdditionalConditionBooleanParameter.getValue()) //Use Components A
      {
        if (solutionMethod(componentsAAdditionalCondiotionLeftSide, componentsAAdditionalCondiotionRightSide, rpAddionalConditionOperatorComponentsAEnumerationParameter, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION1_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION2_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION3_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION4_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION5_ID))
        {
          results.add(result);
          resultsOfLeftSideForExport.add(leftSideDouble);
          resultsOfRightSideForExport.add(rightSideDouble);
          addValueToExcelExport(leftSideDouble, rpEnumerationParameterForSolution.getValue(), rightSideDouble);
        }
      } else if (rpAdditionalConditionLeftSideBooleanParameter.getValue() && rpAdditionalConditionBooleanParameter.getValue()) //Use Components A und Components B
      {
        // Both conditions must hold; because of the && short-circuit, the B condition is only
        // tested when the A condition holds.
        if ((solutionMethod(componentsAAdditionalCondiotionLeftSide, componentsAAdditionalCondiotionRightSide, rpAddionalConditionOperatorComponentsAEnumerationParameter, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION1_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION2_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION3_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION4_ID, ADDITIONAL_CONDITION_OPERATOR_COMPONENTS_A_OPTION5_ID)
                && (solutionMethod(componentsBAdditionalCondiotionLeftSide, componentsBAdditionalCondiotionRightSide, rpAddionalConditionOperatorEnumerationParameter, ADDITIONAL_CONDITION_OPERATOR_OPTION1_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION2_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION3_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION4_ID, ADDITIONAL_CONDITION_OPERATOR_OPTION5_ID))))
        {
          results.add(result);
          resultsOfLeftSideForExport.add(leftSideDouble);
          resultsOfRightSideForExport.add(rightSideDouble);
          addValueToExcelExport(leftSideDouble, rpEnumerationParameterForSolution.getValue(), rightSideDouble);
        }
      } else //No Additional Cond
      {
        // Without additional conditions every failing pair is kept; listForExcelExport is only
        // extended in the three condition branches.
        results.add(result);
        resultsOfLeftSideForExport.add(leftSideDouble);
        resultsOfRightSideForExport.add(rightSideDouble);
      }
    }
    return results;
  }

  /**
   * Builds one operator symbol per exported left result, so the OP column lines up row by row with
   * the RLS and RRS columns.
   */
  private void createExportLists(ArrayList<Double> resultsOfLeftSideForExport)
  {
    String s = "";
    // Maps the chosen comparison to its symbol; OPTION6 or any other value gives <>.
    if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION1_ID))
    {
      s = "<";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION2_ID))
    {
      s = ">";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION3_ID))
    {
      s = "<=";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION4_ID))
    {
      s = ">=";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION5_ID))
    {
      s = "=";
    } else
    {
      s = "<>";
    }
    for (Object o : resultsOfLeftSideForExport)
    {
      operatorForExport.add(s);
    }
  }

  /**
   * Turns one A group into a: OPTION1 sums the Double property values and skips others, OPTION2
   * counts members. E.g. values 2.5, 4.0 and one text value give 6.5, and the same group gives 3.0
   * under OPTION2; an unknown option leaves the list empty, so a is 0.0.
   */
  private double calculateWithComponentProperty(ArrayList<Component> list)
  {
    double d = 0.0;
    ArrayList<Double> doubleList = new ArrayList<>();
    //Here we have to find a list of doubleValues
    if (rpEnumerationParameterForComponentProperty.getValue().equals(COMPONENT_PROPERTY_OPTION1_ID))
    {
      for (Component c : list)
      {
        if (isDouble(c, rpPropertyValueForComponentPropertyReferenceParameter))
        {
          doubleList.add((Double) c.getPropertyValue(rpPropertyValueForComponentPropertyReferenceParameter.getValue()).get());
        }
      }
    } else if (rpEnumerationParameterForComponentProperty.getValue().equals(COMPONENT_PROPERTY_OPTION2_ID))
    {
      for (Component c : list)
      {
        doubleList.add(1.0);
      }
    }
    // Here we calculate with these values
    d = calculationMethod(doubleList, 0.0);
    return d;
  }

  /**
   * Turns one B group into b in the same way; an empty group instead yields the value of the
   * constant right-side expression.
   */
  private double comparisonValue(ArrayList<Component> components)
  {
    double d = 0.0;
    boolean solutionComponentBoolean = true;
    if (components.isEmpty())
    {
      solutionComponentBoolean = false;
    }
    //Check if we have to get a Vector from the Solution Filter or from a value
    if (!solutionComponentBoolean)
    {
      String expression = ifStringInputIsNULL(rpValueForComparisonRightSideStringParameter.getValue());
      // Only c and d are declared, so this expression cannot refer to a or b.
      Expression e = new ExpressionBuilder(expression).variables("c", "d").functions(functions).operator(operators).build();
      e.setVariable("c", importValueA);
      e.setVariable("d", importValueB);
      d = e.evaluate();
    } else
    {
      ArrayList<Double> doubleList = new ArrayList<>();
      if (rpComponentPropertySolutionEnumerationParameter.getValue().equals(COMPONENT_PROPERTY_SOLUTION_OPTION1_ID))
      {
        for (Component c : components)
        {
          if (isDouble(c, rpPropertyValueForSolutionPropertyReferenceParameter))
          {
            doubleList.add((Double) c.getPropertyValue(rpPropertyValueForSolutionPropertyReferenceParameter.getValue()).get());
          }
        }
      } else if (rpComponentPropertySolutionEnumerationParameter.getValue().equals(COMPONENT_PROPERTY_SOLUTION_OPTION2_ID))
      {
        for (Component c : components)
        {
          doubleList.add(1.0);
        }
      }
      d = calculationMethod(doubleList, 0.0);
    }
    return d;
  }

  /**
   * Removes from each group in place every component whose property fails the chosen test against
   * the value expression; s2, s3 and s4 are the equal, bigger and smaller option ids, and any
   * other value keeps everything. Returns the same outer list.
   */
  private ArrayList<ArrayList<Component>> componentProperties(ArrayList<ArrayList<Component>> list, EnumerationParameter e2, String s2, String s3, String s4, PropertyReferenceParameter p, String input)
  {
    for (ArrayList<Component> list2 : list)
    {
      // Components without a numeric property value are compared with 0.0
      for (int i = 0; i < list2.size(); i++)
      {
        Component c = list2.get(i);
        double d = 0.0;
        if (isDouble(c, p))
        {
          d = (double) c.getPropertyValue(p.getValue()).get();
        }
        String expression = ifStringInputIsNULL(input);
        // Rebuilt for every component, yet its result is the same each time, since it only depends
        // on c and d.
        Expression e = new ExpressionBuilder(expression).variables("c", "d").functions(functions).operator(operators).build();
        e.setVariable("c", importValueA);
        e.setVariable("d", importValueB);
        Double value = e.evaluate();
        if (e2.getValue().equals(s2)) //gleich
        {
          // Exact double equality: 3.0 equals 3, but a property of 0.30000000000000004 doesn't
          // equal 0.3.
          if (!(d == value))
          {
            list2.remove(i);
            // Stepping back after a removal keeps the next element from being skipped; e.g. [5, 2,
            // 8] tested bigger than 4 removes 2 at i = 1, i returns to 0, and the next pass
            // reaches 8 at i = 1.
            i--;
          }
        } else if (e2.getValue().equals(s3)) // groesser
        {
          if (!(d > value))
          {
            list2.remove(i);
            i--;
          }
        } else if (e2.getValue().equals(s4)) // kleiner
        {
          if (!(d < value))
          {
            list2.remove(i);
            i--;
          }
        } else
        {
          // Other options remove nothing and print once per component.
          System.out.println("No Changes");
        }
      }
    }
    return list;
  }

  /**
   * Sum of the list plus the start value, e.g. [2.5, 1.0] with 0.0 gives 3.5; an empty list gives
   * just the start value.
   */
  private double calculationMethod(ArrayList<Double> list, Double startValue) // Summe aller Werte plus Startwert
  {
    double d = startValue;
    Double valueTest = 0.0;
    for (Double value : list)
    {
      valueTest = valueTest + value;
    }
    d += valueTest;
    return d;
  }

  /**
   * True when value relates to comparison as the chosen option says: s1 <, s2 >, s3 <=, s4 >=, s5
   * ==, and any other value means not equal. E.g. 3 and 5 with s3 give true. Doubles are compared
   * exactly.
   */
  private boolean solutionMethod(double value, double comparison, EnumerationParameter enumpr, String s1, String s2, String s3, String s4, String s5)
  {
    if (enumpr.getValue().equals(s1))
    {
      if (value < comparison)
      {
        return true;
      } else
      {
        return false;
      }
    } else if (enumpr.getValue().equals(s2))
    {
      if (value > comparison)
      {
        return true;
      } else
      {
        return false;
      }
    } else if (enumpr.getValue().equals(s3))
    {
      if (value <= comparison)
      {
        return true;
      } else
      {
        return false;
      }
    } else if (enumpr.getValue().equals(s4))
    {
      if (value >= comparison)
      {
        return true;
      } else
      {
        return false;
      }
    } else if (enumpr.getValue().equals(s5))
    {
      if (value == comparison)
      {
        return true;
      } else
      {
        return false;
      }
    } else
    {
      if (value == comparison)
      {
        return false;
      } else
      {
        return true;
      }

    }
  }

  /**
   * True only when the property value casts to double, which needs a stored Double: an Integer or
   * a String throws ClassCastException, and any exception while reading or casting gives false
   * after printing its stack trace.
   */
  private boolean isDouble(Component component, PropertyReferenceParameter pr)
  {
    try
    {
      double b1 = (double) component.getPropertyValue(pr.getValue()).get();
      return true;
    } catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Parses with Double.valueOf, which trims surrounding spaces and accepts forms such as 1e3; a
   * null or non-numeric text gives false after printing the stack trace.
   */
  private boolean isDouble(String s)
  {
    try
    {
      double b1 = Double.valueOf(s);
      return true;
    } catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * The wording describes the violation, because this is only called when the chosen comparison
   * failed. For example, with "<" chosen, the text states that the value is bigger than or equal
   * to; with "<=" chosen, that it is bigger. The storey names come from the first component of
   * each group.
   */
  private String categoryName(Double d, Double d2, ArrayList<Component> listLeftSide, ArrayList<Component> listRightSide)
  {
    // The left group is never empty here, because check only evaluates groups that contain the
    // current component; the right group can be empty, so c2 stays null then.
    Component c1 = listLeftSide.get(0);
    Component c2 = null;
    if (!listRightSide.isEmpty())
    {
      c2 = listRightSide.get(0);
    }
    String s = "";
    // The storey prefix appears only when components A are grouped by storey.
    if (rpPropertyForCalculation2EnumerationParameter.getValue().equals(Property_FOR_CALCULATION_2_OPTION1_ID))
    {
      s = s + "On the Storey \"" + c1.getFederatedFloor().get().getName() + "\" ";
    }
    // E.g. The Value amounts to 25.0 and is therefore bigger than/equal to 20.0 for the comparison
    // < with a result of 25.0 against 20.0.
    s = s + "The Value amounts to " + d;
    if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION1_ID))
    {
      s = s + " and is therefore bigger than/equal to ";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION2_ID))
    {
      s = s + " and is therefore smaller than/equal to ";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION3_ID))
    {
      s = s + " and is therefore bigger than ";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION4_ID))
    {
      s = s + " and is therefore smaller than ";
    } else if (rpEnumerationParameterForSolution.getValue().equals(CHOOSE_SOLUTION_METHOD_OPTION5_ID))
    {
      s = s + " and is therefore not equal to ";
    } else
    {
      s = s + " and is therefore equal to ";
    }
    if (!listRightSide.isEmpty())
    {
      // The B storey appears only when B is grouped by storey and the group isn't empty.
      if (rpPropertyForCalculation2ComponentsBEnumerationParameter.getValue().equals(PROPERTY_FOR_CALCULATION_2_COMPONENTS_B_OPTION1_ID))
      {
        s = s + "the value on the Storey \"" + c2.getFederatedFloor().get().getName() + "\" ";
      }
    }
    s = s + d2;
    return s;
  }

  /**
   * Null becomes 0.0, so an unset expression evaluates to zero; otherwise every semicolon becomes
   * a comma, e.g. if(a>b;1;0) becomes if(a>b,1,0).
   */
  private String ifStringInputIsNULL(String s)
  {
    if (s == null)
    {
      s = "0.0";
    } else
    {
      String searchText = ";";
      String setText = ",";
      s = s.replaceAll(searchText, setText);
    }
    return s;
  }

  /**
   * Reads c and d from the cells named by the two variable fields on the import sheet, e.g. B3 is
   * row index 2, column index 1; failures are only printed and leave c and d as they were.
   */
  private void getExcelImport()
  {
    importDirectory = ExcelMethods.directory(rpDirectoryImportStringParameter.getValue(), rpFileNameImportStringParameter.getValue(), "xlsx", getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
    try (FileInputStream file = new FileInputStream(new File(importDirectory));
        Workbook workbook = new XSSFWorkbook(file))
    {
      Sheet sh = workbook.getSheet(rpSheetNameImportStringParameter.getValue());
      try
      {
        CellReference crA = new CellReference(rpVariableAStringParameter.getValue());
        Row rowA = sh.getRow(crA.getRow());
        Cell cellA = rowA.getCell(crA.getCol());
        // A text cell is parsed as a number; for a numeric cell getStringCellValue throws
        // IllegalStateException, and the catch then takes its numeric value.
        String cellAString = cellA.getStringCellValue();
        importValueA = Double.valueOf(cellAString);
      } catch (Exception a)
      {
        // If the cell holds text that isn't a number, getNumericCellValue throws here as well and
        // the outer catch ends the import.
        CellReference crA = new CellReference(rpVariableAStringParameter.getValue());
        Row rowA = sh.getRow(crA.getRow());
        Cell cellA = rowA.getCell(crA.getCol());
        importValueA = cellA.getNumericCellValue();
      }
      try
      {
        CellReference crB = new CellReference(rpVariableBStringParameter.getValue());
        Row rowB = sh.getRow(crB.getRow());
        Cell cellB = rowB.getCell(crB.getCol());
        String cellBString = cellB.getStringCellValue();
        importValueB = Double.valueOf(cellBString);
      } catch (Exception b)
      {
        CellReference crB = new CellReference(rpVariableBStringParameter.getValue());
        Row rowB = sh.getRow(crB.getRow());
        Cell cellB = rowB.getCell(crB.getCol());
        importValueB = cellB.getNumericCellValue();
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Writes each export table row as one column of values starting at its start cell, into the
   * existing workbook when the file exists or into a new one, then saves over the file path.
   */
  private void getExcelExport(ParameterTable table, String errorText)
  {
    exportDirectory = ExcelMethods.directory(rpDirectoryExportStringParameter.getValue(), rpFileNameExportStringParameter.getValue(), "xlsx", getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
    // Each converted row is [variable, sheet name, start cell].
    List<List<String>> exportLists = new ArrayList<>(convertTable(table));
    // An existing file is opened and changed, so cells the export doesn't touch are kept.
    if (new File(exportDirectory).isFile())
    {
      try (FileInputStream file = new FileInputStream(new File(exportDirectory)); //Datei öffnen
          Workbook workbook = new XSSFWorkbook(file)) //Workbook öffnen
      {
        try
        {
          for (List<String> exportList : exportLists)
          {
            String variable = exportList.get(0);
            String sheetName = exportList.get(1);
            String startCell = exportList.get(2);
            ArrayList<Object> exportableStrings = new ArrayList<>();
            // RLS, RRS and OP give one value per recorded result; Text gives the single message
            // only when there was at least one result; any other name writes nothing, though its
            // sheet is still created.
            if (variable.equals("RLS"))
            {
              exportableStrings.addAll(resultsOfLeftSideForExport);
            } else if (variable.equals("RRS"))
            {
              exportableStrings.addAll(resultsOfRightSideForExport);
            } else if (variable.equals("OP"))
            {
              exportableStrings.addAll(operatorForExport);
            } else if (variable.equals("Text") && !resultsOfLeftSideForExport.isEmpty())
            {
              exportableStrings.add(errorText);
            }
            Sheet sh;
            // Sheets are looked up by name first, so two table rows naming one sheet fill
            // different columns of it.
            if (workbook.getSheet(sheetName) == null)
            {
              sh = workbook.createSheet(sheetName); //Get new sheet or old one
            } else
            {
              sh = workbook.getSheet(sheetName);
            }
            // E.g. start cell C5 gives row 4 and column 2, so the n-th value goes to row 4 + n.
            CellReference crA = new CellReference(startCell);
            int x = crA.getRow();
            int y = crA.getCol();
            int i = 0;
            for (Object s : exportableStrings)
            {
              try
              {
                // getRow returns null for a row that doesn't exist, so createCell throws and the
                // catch creates the row; in an existing row createCell overwrites the cell in that
                // column.
                Cell cell = sh.getRow(x + i).createCell(y);
                // Values are stored as text via String.valueOf, so 25.0 lands as the string 25.0.
                cell.setCellValue(String.valueOf(s));
              } catch (Exception e)
              {
                Cell cell = sh.createRow(x + i).createCell(y);
                cell.setCellValue(String.valueOf(s));
              }
              i++;
            }
          }
          try (FileOutputStream fileOut = new FileOutputStream(exportDirectory))
          {
            workbook.write(fileOut);
          }
        } catch (Exception t)
        {
          // If the first pass throws, the whole pass is repeated on the already changed workbook
          // and written again; an exception here goes to the outer catch and is only printed.
          for (List<String> exportList : exportLists)
          {
            String variable = exportList.get(0);
            String sheetName = exportList.get(1);
            String startCell = exportList.get(2);
            ArrayList<Object> exportableStrings = new ArrayList<>();
            if (variable.equals("RLS"))
            {
              exportableStrings.addAll(resultsOfLeftSideForExport);
            } else if (variable.equals("RRS"))
            {
              exportableStrings.addAll(resultsOfRightSideForExport);
            } else if (variable.equals("OP"))
            {
              exportableStrings.addAll(operatorForExport);
            } else if (variable.equals("Text") && !resultsOfLeftSideForExport.isEmpty())
            {
              exportableStrings.add(errorText);
            }
            Sheet sh;
            if (workbook.getSheet(sheetName) == null)
            {
              sh = workbook.createSheet(sheetName); //Get new sheet or old one
            } else
            {
              sh = workbook.getSheet(sheetName);
            }
            CellReference crA = new CellReference(startCell);
            int x = crA.getRow();
            int y = crA.getCol();
            int i = 0;
            for (Object s : exportableStrings)
            {
              try
              {
                Cell cell = sh.getRow(x + i).createCell(y);
                cell.setCellValue(String.valueOf(s));
              } catch (Exception e)
              {
                Cell cell = sh.createRow(x + i).createCell(y);
                cell.setCellValue(String.valueOf(s));
              }
              i++;
            }
          }
          try (FileOutputStream fileOut = new FileOutputStream(exportDirectory))
          {
            workbook.write(fileOut);
          }
        }
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    } else
    {
      // No file exists yet, so a new workbook is created.
      try (Workbook workbook = new XSSFWorkbook()) //Neues Workbook erstellen
      {
        // Same row-by-row writing as above, starting from an empty workbook.
        for (List<String> exportList : exportLists)
        {
          String variable = exportList.get(0);
          String sheetName = exportList.get(1);
          String startCell = exportList.get(2);
          ArrayList<Object> exportableStrings = new ArrayList<>();
          if (variable.equals("RLS"))
          {
            exportableStrings.addAll(resultsOfLeftSideForExport);
          } else if (variable.equals("RRS"))
          {
            exportableStrings.addAll(resultsOfRightSideForExport);
          } else if (variable.equals("OP"))
          {
            exportableStrings.addAll(operatorForExport);
          } else if (variable.equals("Text") && !resultsOfLeftSideForExport.isEmpty())
          {
            exportableStrings.add(errorText);
          }
          Sheet sh;
          if (workbook.getSheet(sheetName) == null)
          {
            sh = workbook.createSheet(sheetName); //Get new sheet or old one
          } else
          {
            sh = workbook.getSheet(sheetName);
          }
          CellReference crA = new CellReference(startCell);
          int x = crA.getRow();
          int y = crA.getCol();
          int i = 0;
          for (Object s : exportableStrings)
          {
            try
            {
              Cell cell = sh.getRow(x + i).createCell(y);
              cell.setCellValue(String.valueOf(s));
            } catch (Exception e)
            {
              Cell cell = sh.createRow(x + i).createCell(y);
              cell.setCellValue(String.valueOf(s));
            }
            i++;
          }
        }
        try (FileOutputStream fileOut = new FileOutputStream(exportDirectory))
        {
          workbook.write(fileOut);
        }
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Appends a value, operator, value triple, e.g. 25.0, OPTION2 and 20.0 give 25.0, >, 20.0;
   * OPTION5 and every other value, OPTION6 included, become =.
   */
  private void addValueToExcelExport(Double d, String s, Double e)
  {
    listForExcelExport.add(String.valueOf(d));
    if (s.equals(CHOOSE_SOLUTION_METHOD_OPTION1_ID))
    {
      s = "<";
    } else if (s.equals(CHOOSE_SOLUTION_METHOD_OPTION2_ID))
    {
      s = ">";
    } else if (s.equals(CHOOSE_SOLUTION_METHOD_OPTION3_ID))
    {
      s = "<=";
    } else if (s.equals(CHOOSE_SOLUTION_METHOD_OPTION4_ID))
    {
      s = ">=";
    } else
    {
      s = "=";
    }
    listForExcelExport.add(s);
    listForExcelExport.add(String.valueOf(e));
  }

  /**
   * Splits at the first two separators into directory, file name and sheet name, e.g.
   * dir;flats;Sheet1; commas count as separators too, and everything after the second separator is
   * the sheet name. With fewer than two separators indexOf is -1 and substring throws, which the
   * pre-check turns into an irrelevant result.
   */
  private String[] parseCustomCategorisationString(String s)
  {
    String searchText = ",";
    String seperation = ";";
    s = s.replaceAll(searchText, seperation);
    String[] strings = new String[3];
    strings[0] = s.substring(0, s.indexOf(seperation));
    s = s.substring(s.indexOf(seperation) + 1);
    strings[1] = s.substring(0, s.indexOf(seperation));
    s = s.substring(s.indexOf(seperation) + 1);
    strings[2] = s;
    return strings;
  }

  /**
   * Copies the table row by row into lists of text, in column order; every cell is cast to String.
   */
  private List<List<String>> convertTable(ParameterTable table)
  {
    List<List<String>> returnValue = new ArrayList<>();
    int columnCount = table.getColumnCount();
    int rowCount = table.getRowCount();

    for (int i = 0; i < rowCount; i++)
    {
      List<String> list = new ArrayList<>();
      for (int j = 0; j < columnCount; j++)
      {
        list.add((String) table.getValueAt(i, j));
      }
      returnValue.add(list);
    }
    return returnValue;
  }

  /**
   * if(cond; then; else): the condition counts as true only when it is exactly 1.0, which is what
   * the comparison operators below return, e.g. if(a>b;a;b) gives the larger value.
   */
  Function ifStatement = new Function("wenn", 3)
  {
    @Override
    public double apply(double... input)
    {
      if (input[0] == 1.0)
      {
        return input[1];
      } else
      {
        return input[2];
      }
    }
  };
  /**
   * Same behaviour under a second name, so either spelling works in expressions.
   */
  Function ifStatement_en = new Function("if", 3)
  {
    @Override
    public double apply(double... input)
    {
      if (input[0] == 1.0)
      {
        return input[1];
      } else
      {
        return input[2];
      }
    }
  };

  /**
   * True (1.0) only when both inputs are exactly 1.0, e.g. und(2;1) gives 0.0.
   */
  Function andMethod = new Function("und", 2)
  {
    @Override
    public double apply(double... input)
    {
      if (input[0] == 1.0 && input[1] == 1.0)
      {
        return 1.0;
      } else
      {
        return 0.0;
      }
    }
  };
  /**
   * Second name for the same and.
   */
  Function andMethod_en = new Function("and", 2)
  {
    @Override
    public double apply(double... input)
    {
      if (input[0] == 1.0 && input[1] == 1.0)
      {
        return 1.0;
      } else
      {
        return 0.0;
      }
    }
  };
  /**
   * True when either input is exactly 1.0, e.g. oder(0;1) gives 1.0.
   */
  Function orMethod = new Function("oder", 2)
  {
    @Override
    public double apply(double... input)
    {
      if (input[0] == 1.0 || input[1] == 1.0)
      {
        return 1.0;
      } else
      {
        return 0.0;
      }
    }
  };
  /**
   * Second name for the same or.
   */
  Function orMethod_en = new Function("or", 2)
  {
    @Override
    public double apply(double... input)
    {
      if (input[0] == 1.0 || input[1] == 1.0)
      {
        return 1.0;
      } else
      {
        return 0.0;
      }
    }
  };

  /**
   * runden(value; digits) with half-even rounding; digits is truncated by the int cast, so 1.9
   * acts as 1.
   */
  Function round = new Function("runden", 2)
  {
    @Override
    public double apply(double... input)
    {
      double d = input[0];
      int rounding = (int) input[1];
      if (rounding >= 0)
      {
        // Built from the decimal string, so 2.675 is rounded as written: 2.675 gives 2.68 and
        // 2.665 gives 2.66 under half-even.
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        d = b1.setScale(rounding, RoundingMode.HALF_EVEN).doubleValue();
      } else
      {
        // Negative digits round to tens, hundreds and so on: 1250 with -2 becomes 12.5, rounds to
        // 12 and returns 1200, while 1350 returns 1400; the intermediate values are printed to
        // standard output.
        int posRounding = rounding * -1;
        System.out.println(d);
        double helper = Math.pow(10, (Double.valueOf(posRounding)));
        d = d / helper;
        System.out.println(d);
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        b1 = b1.setScale(0, RoundingMode.HALF_EVEN);
        System.out.println(b1);
        d = b1.doubleValue() * helper;
        System.out.println(d);
      }
      return d;
    }
  };
  /**
   * Second name for the same half-even rounding.
   */
  Function round_en = new Function("round", 2)
  {
    @Override
    public double apply(double... input)
    {
      double d = input[0];
      int rounding = (int) input[1];
      if (rounding >= 0)
      {
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        d = b1.setScale(rounding, RoundingMode.HALF_EVEN).doubleValue();
      } else
      {
        int posRounding = rounding * -1;
        System.out.println(d);
        double helper = Math.pow(10, (Double.valueOf(posRounding)));
        d = d / helper;
        System.out.println(d);
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        b1 = b1.setScale(0, RoundingMode.HALF_EVEN);
        System.out.println(b1);
        d = b1.doubleValue() * helper;
        System.out.println(d);
      }
      return d;
    }
  };

  /**
   * Rounds away from zero: aufrunden(2.341;2) gives 2.35, -2.341 gives -2.35, and 1201 with -2
   * gives 1300.
   */
  Function roundUp = new Function("aufrunden", 2)
  {
    @Override
    public double apply(double... input)
    {
      double d = input[0];
      int rounding = (int) input[1];
      if (rounding >= 0)
      {
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        d = b1.setScale(rounding, RoundingMode.UP).doubleValue();
      } else
      {
        int posRounding = rounding * -1;
        System.out.println(d);
        double helper = Math.pow(10, (Double.valueOf(posRounding)));
        d = d / helper;
        System.out.println(d);
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        b1 = b1.setScale(0, RoundingMode.UP);
        System.out.println(b1);
        d = b1.doubleValue() * helper;
        System.out.println(d);
      }
      return d;
    }
  };
  /**
   * Second name for the same away-from-zero rounding.
   */
  Function roundUp_en = new Function("roundUp", 2)
  {
    @Override
    public double apply(double... input)
    {
      double d = input[0];
      int rounding = (int) input[1];
      if (rounding >= 0)
      {
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        d = b1.setScale(rounding, RoundingMode.UP).doubleValue();
      } else
      {
        int posRounding = rounding * -1;
        System.out.println(d);
        double helper = Math.pow(10, (Double.valueOf(posRounding)));
        d = d / helper;
        System.out.println(d);
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        b1 = b1.setScale(0, RoundingMode.UP);
        System.out.println(b1);
        d = b1.doubleValue() * helper;
        System.out.println(d);
      }
      return d;
    }
  };

  /**
   * Rounds toward zero: abrunden(2.349;2) gives 2.34, -2.349 gives -2.34, and 1299 with -2 gives
   * 1200.
   */
  Function roundDown = new Function("abrunden", 2)
  {
    @Override
    public double apply(double... input)
    {
      double d = input[0];
      int rounding = (int) input[1];
      if (rounding >= 0)
      {
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        d = b1.setScale(rounding, RoundingMode.DOWN).doubleValue();
      } else
      {
        int posRounding = rounding * -1;
        double helper = Math.pow(10, (Double.valueOf(posRounding)));
        d = d / helper;
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        b1 = b1.setScale(0, RoundingMode.DOWN);
        d = b1.doubleValue() * helper;
      }
      return d;
    }
  };
  /**
   * Second name for the same toward-zero rounding.
   */
  Function roundDown_en = new Function("roundDown", 2)
  {
    @Override
    public double apply(double... input)
    {
      double d = input[0];
      int rounding = (int) input[1];
      if (rounding >= 0)
      {
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        d = b1.setScale(rounding, RoundingMode.DOWN).doubleValue();
      } else
      {
        int posRounding = rounding * -1;
        double helper = Math.pow(10, (Double.valueOf(posRounding)));
        d = d / helper;
        BigDecimal b1 = new BigDecimal(String.valueOf(d));
        b1 = b1.setScale(0, RoundingMode.DOWN);
        d = b1.doubleValue() * helper;
      }
      return d;
    }
  };
  /**
   * Two arguments only; min below works the same way, e.g. max(a;b) with 3 and 7 gives 7.
   */
  Function max = new Function("max", 2)
  {
    @Override
    public double apply(double... input)
    {
      return Math.max(input[0], input[1]);
    }
  };
  Function min = new Function("min", 2)
  {
    @Override
    public double apply(double... input)
    {
      return Math.min(input[0], input[1]);
    }
  };
  /**
   * Comparison operators return 1 or 0, so they can feed if, and and or; precedence 499 is below
   * exp4j's addition level, so a+1>b compares (a+1) with b. Here = tests equality and assigns
   * nothing.
   */
  Operator op1 = new Operator("=", 2, true, 499)
  {
    @Override
    public double apply(double[] values)
    {
      if (values[0] == values[1])
      {
        return 1;
      } else
      {
        return 0;
      }
    }
  };
  Operator op2 = new Operator(">", 2, true, 499)
  {
    @Override
    public double apply(double[] values)
    {
      if (values[0] > values[1])
      {
        return 1;
      } else
      {
        return 0;
      }
    }
  };
  Operator op3 = new Operator("<", 2, true, 499)
  {
    @Override
    public double apply(double[] values)
    {
      if (values[0] < values[1])
      {
        return 1;
      } else
      {
        return 0;
      }
    }
  };
  /**
   * Two-character symbols; >= and <= likewise return 1 or 0.
   */
  Operator op4 = new Operator(">=", 2, true, 499)
  {
    @Override
    public double apply(double[] values)
    {
      if (values[0] >= values[1])
      {
        return 1;
      } else
      {
        return 0;
      }
    }
  };
  Operator op5 = new Operator("<=", 2, true, 499)
  {
    @Override
    public double apply(double[] values)
    {
      if (values[0] <= values[1])
      {
        return 1;
      } else
      {
        return 0;
      }
    }
  };
  /**
   * Not equal, e.g. 2<>3 gives 1.
   */
  Operator op6 = new Operator("<>", 2, true, 499)
  {
    @Override
    public double apply(double[] values)
    {
      if (values[0] != values[1])
      {
        return 1;
      } else
      {
        return 0;
      }
    }
  };

  /**
   * Sections appear top to bottom: components A, components B, the import, the equations with
   * their conditions, then the export.
   */
  public UIContainer getParametersUIDefinition()
  {
    UIContainer mainContainer = UIContainerVertical.create();
    mainContainer.addComponent(componentsA());
    mainContainer.addComponent(componentsB());
    mainContainer.addComponent(excelImport());
    mainContainer.addComponent(operatorForComparision());
    mainContainer.addComponent(excelExport());

    return mainContainer;
  }

  private UIComponent componentsA()
  {
    final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.leftSide.NAME"), BorderType.LINE);
    uiContainer.addComponent(componentsAComponents());
    uiContainer.addComponent(filterForComponentsA());
    uiContainer.addComponent(propertyForOrganizationOfComponentsA());
    return uiContainer;
  }

  /**
   * Main filter, the sum-or-count choice and the A property, in that order.
   */
  private UIComponent componentsAComponents()
  {
    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.LeftSideComponents.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.CalculationRule.Image1"))));
    uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
    uiContainer.addComponent(UIRadioButtonPanelVertical.create(rpEnumerationParameterForComponentProperty));
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyValueForComponentPropertyReferenceParameter));

    return uiContainer;
  }

  /**
   * Grouping choice for A with the text for spreadsheet grouping.
   */
  private UIComponent propertyForOrganizationOfComponentsA()
  {
    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.propertyForOrganizationLeftSide.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIRadioButtonPanelVertical.create(rpPropertyForCalculation2EnumerationParameter));
    uiContainer.addComponent(UIRuleParameter.create(rpCustomCategorisationFileComponentsAStringparameter));
    return uiContainer;
  }

  /**
   * A pre-filter mode next to its comparison value expression.
   */
  private UIComponent filterForComponentsA()
  {
    UIContainer uiContainer = UIContainerHorizontal.create(resources.getString("UI.filterForComponentsA.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyForCalculation1EnumerationParameter));
    uiContainer.addComponent(UIRuleParameter.create(rpNumericalValueForComparisonLeftSideStringParameter));
    return uiContainer;
  }

  private UIComponent componentsB()
  {
    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.componentsB.NAME"));
    uiContainer.addComponent(componentsBComponents());
    uiContainer.addComponent(filterForComponentsB());
    uiContainer.addComponent(propertyForOrganizationOfComponentsBComponents());
    return uiContainer;
  }

  /**
   * B filter, the sum-or-count choice, the B property and the constant right-side expression used
   * when B selects nothing.
   */
  private UIComponent componentsBComponents()
  {
    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.rightSideComponents.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.CalculationRule.Image2"))));
    uiContainer.addComponent(UIRuleParameter.create(rpComponentFilterForSultionFilterParameter));
    UIContainer uiContainer2 = UIContainerVertical.create();
    UIRadioButtonPanelVertical vertical = UIRadioButtonPanelVertical.create(rpComponentPropertySolutionEnumerationParameter);
    uiContainer.addComponent(vertical);
    uiContainer2.addComponent(vertical);
    uiContainer2.addComponent(UIRuleParameter.create(rpPropertyValueForSolutionPropertyReferenceParameter));
    uiContainer2.addComponent(UIRuleParameter.create(rpValueForComparisonRightSideStringParameter));
    uiContainer.addComponent(uiContainer2);
    return uiContainer;
  }

  /**
   * Grouping choice for B with the text for spreadsheet grouping.
   */
  private UIComponent propertyForOrganizationOfComponentsBComponents()
  {
    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.propertyForOrganizationComponentsB.NAME"), BorderType.LINE);
    UIRadioButtonPanelVertical vertical = UIRadioButtonPanelVertical.create(rpPropertyForCalculation2ComponentsBEnumerationParameter);
    uiContainer.addComponent(vertical);
    uiContainer.addComponent(vertical);
    uiContainer.addComponent(UIRuleParameter.create(rpCustomCategorisationFileComponentsBStringparameter));
    return uiContainer;
  }

  private UIComponent filterForComponentsB()
  {
    UIContainer uiContainer = UIContainerHorizontal.create(resources.getString("UI.filterForComponentsB.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyForCalculation1ComponentsBEnumerationParameter));
    uiContainer.addComponent(UIRuleParameter.create(rpValueForComponentPropertiesRightSideStringParameter));
    return uiContainer;
  }

  /**
   * Import switch, location and sheet, then the two fields that hold either cell references or
   * expressions for c and d.
   */
  private UIComponent excelImport()
  {
    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.excelImport.NAME"), BorderType.LINE);
    final UIContainer uiContainer1 = UIContainerHorizontal.create();
    uiContainer1.addComponent(UIRuleParameter.create(rpUseExcelImportBooleanParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpDirectoryImportStringParameter));
    uiContainer.addComponent(uiContainer1);
    final UIContainer uiContainer2 = UIContainerHorizontal.create();
    uiContainer2.addComponent(UIRuleParameter.create(rpFileNameImportStringParameter));
    uiContainer2.addComponent(UIRuleParameter.create(rpSheetNameImportStringParameter));
    uiContainer.addComponent(uiContainer2);
    final UIContainer uiContainer3 = UIContainerHorizontal.create();
    uiContainer3.addComponent(UIRuleParameter.create(rpVariableAStringParameter));
    uiContainer3.addComponent(UIRuleParameter.create(rpVariableBStringParameter));
    uiContainer.addComponent(uiContainer3);
    return uiContainer;
  }

  /**
   * Pairing case, the two sides of the main equation with their comparison between them, then the
   * two additional conditions.
   */
  private UIComponent operatorForComparision()
  {
    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.operatorForComparision.NAME"), BorderType.LINE);
    final UIContainer uiContainer1 = UIContainerVertical.create(resources.getString("UI.mainEquation.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.CalculationRule.Image3"))));
    UIRadioButtonPanelVertical vertical = UIRadioButtonPanelVertical.create(rpCasesForCalculationEnumerationParameter);
    final UILabel textLabel = UILabel.create(resources.getString("UI.equationLabel.NAME"));
    final UIContainer uiContainerA = UIContainerHorizontal.create();
    uiContainerA.addComponent(UIRuleParameter.create(rpCalculationEquationLeftSideStringParameter));
    final UIContainer uiContainerB = UIContainerHorizontal.create();
    uiContainerB.addComponent(UIRuleParameter.create(rpEnumerationParameterForSolution));
    final UIContainer uiContainerC = UIContainerHorizontal.create();
    uiContainerC.addComponent(UIRuleParameter.create(rpCalculationEquationRightSideStringParameter));
    uiContainer1.addComponent(textLabel);
    uiContainer1.addComponent(vertical);
    uiContainer1.addComponent(uiContainerA);
    uiContainer1.addComponent(uiContainerB);
    uiContainer1.addComponent(uiContainerC);
    uiContainer.addComponent(uiContainer1);
    final UIContainer uiContainer2 = UIContainerVertical.create(resources.getString("UI.additionalContidions.NAME"), BorderType.LINE);
    uiContainer2.addComponent(additionalConditionComponentsA());
    uiContainer2.addComponent(additionalConditionComponentsB());
    uiContainer.addComponent(uiContainer2);
    return uiContainer;
  }

  /**
   * Switch, left expression, operator and right expression of the condition for components A.
   */
  private UIComponent additionalConditionComponentsA()
  {
    final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.additionalComponentsA.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIRuleParameter.create(rpAdditionalConditionLeftSideBooleanParameter));
    final UIContainer uiContainer1 = UIContainerHorizontal.create();
    uiContainer1.addComponent(UIRuleParameter.create(rpAdditionalConditionComponentsALeftSideStringParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpAddionalConditionOperatorComponentsAEnumerationParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpAdditionalConditionComponentsARightSideStringParameter));
    uiContainer.addComponent(uiContainer1);
    return uiContainer;
  }

  /**
   * Switch, left expression, operator and right expression of the condition for components B.
   */
  private UIComponent additionalConditionComponentsB()
  {
    final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.additionalConditionComponentsB.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIRuleParameter.create(rpAdditionalConditionBooleanParameter));
    final UIContainer uiContainer1 = UIContainerHorizontal.create();
    uiContainer1.addComponent(UIRuleParameter.create(rpAdditionalConditionComponentsBLeftSideStringParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpAddionalConditionOperatorEnumerationParameter));
    uiContainer1.addComponent(UIRuleParameter.create(rpAdditionalConditionComponentsBRightSideStringParameter));
    uiContainer.addComponent(uiContainer1);
    return uiContainer;
  }

  /**
   * Export switch, location, the explanatory labels, the variable/sheet/start-cell table and the
   * message written for Text.
   */
  private UIComponent excelExport()
  {

    UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.excelExport.NAME"), BorderType.LINE);
    uiContainer.addComponent(UIRuleParameter.create(rpUseExcelExportBooleanParameter));
    uiContainer.addComponent(UIRuleParameter.create(rpDirectoryExportStringParameter));
    uiContainer.addComponent(UIRuleParameter.create(rpFileNameExportStringParameter));
    UILabel description = UILabel.create(resources.getString("UI.ExcelExport.description.NAME"));
    UILabel option1 = UILabel.create(resources.getString("UI.ExcelExport.description.OPTION1"));
    UILabel option2 = UILabel.create(resources.getString("UI.ExcelExport.description.OPTION2"));
    UILabel option3 = UILabel.create(resources.getString("UI.ExcelExport.description.OPTION3"));
    UILabel option4 = UILabel.create(resources.getString("UI.ExcelExport.description.OPTION4"));
    uiContainer.addComponent(description);
    uiContainer.addComponent(option1);
    uiContainer.addComponent(option2);
    uiContainer.addComponent(option3);
    uiContainer.addComponent(option4);
    uiContainer.addComponent(UIRuleParameter.create(rpExportTableParamter));
    uiContainer.addComponent(UIRuleParameter.create(rpExportIfResultStringParameter));

    return uiContainer;
  }
}
