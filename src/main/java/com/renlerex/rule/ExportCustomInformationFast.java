/*
 * Exports a filtered set of building components into a spreadsheet, one row per component and one
 * column per selected piece of information. preCheck gates the rule on a licence lookup for the
 * current user. check runs once per component: on its first call it creates the workbook, and on
 * every call it stores the component. postCheck turns each stored component into a row through
 * logicForExcel, which also fills the heading list while it builds the first row, then writes
 * headings and rows and passes the used range to the filter helper. Instance fields carry state
 * between these calls, and getParametersUIDefinition lays out every rule parameter in nested
 * containers.
 */
package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.BooleanParameter;
import com.renlerex.smc.api.checking.EnumerationParameter;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.OneByOneRule;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.StringParameter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Quantities;
import com.renlerex.smc.api.model.Quantities.Type;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIComponent;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIRadioButtonPanelVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import org.apache.commons.math3.util.Precision;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import service.Licence;
import service.LicencingResult;

/**
 * Per-run state lives in mutable instance fields, so one instance serves one run at a time.
 * postCheck resets the flags at the end of a run, and the collections are cleared on the first
 * check of the next run.
 */
public final class ExportCustomInformationFast extends OneByOneRule {

  // Connecting strings with rule parameters and their gets.

  private static final String WITH_NUMBERING_ID = "rpWithNumberingBooleanParameter";
  /**
   * Each ID string here is handed to a params.createBoolean, createEnumeration, createString or
   * createPropertyReference call below, which registers the parameter under that key. Editing a
   * string gives the parameter a different key, so each string has to stay unique within this
   * rule.
   */
  private static final String WITH_FILTER_OPTION_ID = "rpWithFilterOptionBooleanParameter";
  private static final String EXPORT_IDENTIFICATION_ID = "rpExportIdentificationBooleanParameter";
  private static final String EXPORT_LOCATION_ID = "rpExportLocationBooleanParameter";
  private static final String EXPORT_QUANTITIES_ID = "rpExportQuantitiesBooleanParameter";
  private static final String IDENTIFICATION_DISCIPLINE_ID =
      "rpIdentificationDisciplineBooleanParameter";
  private static final String IDENTIFICATION_NAME_ID = "rpIdentificatioNameBooleanParameter";
  private static final String IDENTIFICATION_COMPONENTTYPE_ID =
      "rpIdentificationComponentTypeBooleanParameter";
  private static final String IDENTIFICATION_DESCRIPTION_ID =
      "rpIdentificationDescriptionBooleanParameter";
  private static final String IDENTIFICATION_MATERIAL_ID =
      "rpIdentificationMaterialBooleanParameter";
  private static final String IDENTIFICATION_BUILDINGENVELOPE_ID =
      "rpIdentificationBuildingEnvelopeBooleanParameter";
  private static final String IDENTIFICATION_IFC_ENTITY_TYPE_ID =
      "rpIdentificationIFCEntityTypeBooleanParameter";
  private static final String IDENTIFICATION_GUID_ID = "rpIdentificationGUIDBooleanParameter";
  private static final String IDENTIFICATION_BATID_ID = "rpIdentificationBATIDBooleanParameter";
  private static final String LOCATION_SITE_ID = "rpLocationSiteBooleanParameter";
  private static final String LOCATION_BUILDING_ID = "rpLocationBuildingBooleanParameter";
  private static final String LOCATION_FLOOR_ID = "rpLocationFloorBooleanParameter";
  private static final String LOCATION_FEDERATED_FLOOR_ID = "rpLocationFederatedFloorBooleanParameter";
  private static final String LOCATION_TOP_ELEVEVATION_ID = "rpLocationTopElevationBooleanParameter";
  private static final String LOCATION_BOTTOM_ELEVATION_ID = "rpLocationBottomElevationBooleanParameter";
  private static final String LOCATION_GLOBAL_TOP_ELEVEVATION_ID =
      "rpLocationGlobalTopElevationBooleanParameter";
  private static final String LOCATION_GLOBAL_BOTTOM_ELEVATION_ID =
      "rpLocationGlobalBottomElevationBooleanParameter";
  private static final String QUANTITES_AREA_ID = "rpQuantitiesAreaBooleanParameter";
  private static final String QUANTITIES_AREA_OF_DOORS_ID = "rpQuantitiesAreaOfDoorsBooleanParameter";
  private static final String QUANTITIES_AREA_OF_OPENINGS_ID =
      "rpQuantitiesAreaOfOpeneningsBooleanParameter";
  private static final String QUANTITIES_AREA_OF_WINDOWS_ID =
      "rpQuantitiesAreaOfWindowsBooleanParameter";
  private static final String QUANTITIES_BOTTOM_AREA_ID = "rpQuantitiesBottomAreaBooleanParameter";
  private static final String QUANTITIES_DIAMTER_ID = "rpQuantitiesDiameterBooleanParameter";
  private static final String QUANTITIES_FRAME_LENGTH_ID =
      "rpQuantitiesFrameLengthBooleanParameter";
  private static final String QUANTITIES_GROSS_AREA_ID ="rpQuantitiesGrossAreaBooleanParameter";
  private static final String QUANTITIES_HEIGHT_ID ="rpQuantitiesHeightBooleanParameter";
  private static final String QUANTITIES_LENGTH_ID="rpQuantitiesLengthBooleanParameter";
  private static final String QUANTITIES_MINIMUM_AREA_ID="rpQuantitiesMinimumAreaBooleanParameter";
  private static final String QUANTITIES_MINIMUM_GROSS_AREA_ID = "rpQuantitiesMinimumGrossAreaBooleanParameter";
  private static final String QUANTITIES_MINIMUM_HEIGHT_ID = "rpQuantitiesMinimumHeightBooleanParameter";
  private static final String QUANTITIES_MINIMUM_THICKNESS_ID = "rpQuantitiesMinimumThicknessBooleanParameter";
  private static final String QUANTITIES_MINIMUM_LENGTH_ID = "rpQuantitiesMinimumLengthBooleanParameter";
  private static final String QUANTITIES_PERIMETER_ID = "rpQuantitiesPerimeterBooleanParameter";
  private static final String QUANTITIES_PERIMETER_OF_OPENINGS_ID =
      "rpQuantitiesPerimeterOfOpeningsBooleanParameter";
  private static final String QUANTITIES_PROFILE_WIDTH_ID = "rpQuantitiesProfileWidthBooleanParameter";
  private static final String QUANTITIES_SKIN_AREA_ID = "rpQuantitiesSkinAreaBooleanParameter";
  private static final String QUANTITIES_THICKNESS_ID = "rpQuantitiesThicknessBooleanParameter";
  private static final String QUANTITIES_VOLUME_ID = "rpQuantitiesVolumeBooleanParameter";
  private static final String QUANTITIES_WIDTH_ID = "rpQuantitiesWidthBooleanParameter";
  /**
   * ID of the file format enumeration. Its two option IDs below are the allowed values, and check
   * compares the selected value against them with equals.
   */
  private static final String CHOOSE_FILE_FORMAT_ID = "rpEnumerationParameterForFileFormat";
  private static final String CHOOSE_FILE_FORMAT_OPTION1_ID =
      "rpEnumerationParameterForFileFormatOption1";
  private static final String CHOOSE_FILE_FORMAT_OPTOPN2_ID =
      "rpEnumerationParameterForFileFormatOption2";
  /**
   * Key of the free-text directory parameter. Its value reaches ExcelMethods.directory as the
   * first argument.
   */
  private static final String DIRECTORY_STRING_ID = "rpDirectoryStringParameter";
  private static final String FILE_NAME_ID = "rpFileNameStringParameter";
  /**
   * Keys of the five optional property reference parameters. Each one can add one extra column
   * after the quantities.
   */
  private static final String PROPERTY_REFERENCE_1_ID = "rpPropertyReference1";
  private static final String PROPERTY_REFERENCE_2_ID = "rpPropertyReference2";
  private static final String PROPERTY_REFERENCE_3_ID = "rpPropertyReference3";
  private static final String PROPERTY_REFERENCE_4_ID = "rpPropertyReference4";
  private static final String PROPERTY_REFERENCE_5_ID = "rpPropertyReference5";

  // Parameters and related data

  private final RuleParameters params = RuleParameters.of(this);

  /**
   * It filters the Building Components to export.
   */
  private final FilterParameter rpComponentFilter = getDefaultFilterParameter();

  /**
   * Adds or removes a numbering on the rows.
  */
  private final BooleanParameter rpWithNumberingBooleanParameter =
      params.createBoolean(WITH_NUMBERING_ID);

  /**
   * Adds or removes the filter option.
   */
  private final BooleanParameter rpWithFilterOptionBooleanParameter =
      params.createBoolean(WITH_FILTER_OPTION_ID);

  /**
   * Export all identification information of a building component.
   */
  private final BooleanParameter rpExportIdentificationBooleanParameter =
      params.createBoolean(EXPORT_IDENTIFICATION_ID);

  /**
   * Export all location information of a building component.
   */
  private final BooleanParameter rpExportLocationBooleanParameter =
      params.createBoolean(EXPORT_LOCATION_ID);

  /**
   * Export all quantities of a building component.
   */
  private final BooleanParameter rpExportQuantitiesBooleanParameter =
      params.createBoolean(EXPORT_QUANTITIES_ID);
  
  //Identification

  /**
   * Export the discipline of an building component.
   */
  private final BooleanParameter rpIdentificationDisciplineBooleanParameter =
      params.createBoolean(IDENTIFICATION_DISCIPLINE_ID);

  /**
   * Export the name of an building component.
   */
  private final BooleanParameter rpIdentificationNameBooleanParameter =
      params.createBoolean(IDENTIFICATION_NAME_ID);

  /**
   * Export the component type of an building component.
   */
  private final BooleanParameter rpIdentificationComponentTypeBooleanParameter =
      params.createBoolean(IDENTIFICATION_COMPONENTTYPE_ID);

  /**
   * Export the description of an building component.
   */
  private final BooleanParameter rpIdentificationDescriptionBooleanParameter =
      params.createBoolean(IDENTIFICATION_DESCRIPTION_ID);

  /**
   * Export the materials of an building component.
   */
  private final BooleanParameter rpIdentificationMaterialBooleanParameter =
      params.createBoolean(IDENTIFICATION_MATERIAL_ID);

  /**
   * Export whether an building component is on the building envelope.
   */
  private final BooleanParameter rpIdentificationBuildingEnvelopeBooleanParameter =
      params.createBoolean(IDENTIFICATION_BUILDINGENVELOPE_ID);

  /**
   * Export the IFC entity type of an building component.
   */
  private final BooleanParameter rpIdentificationIFCEntityTypeBooleanParameter =
      params.createBoolean(IDENTIFICATION_IFC_ENTITY_TYPE_ID);

  /**
   * Export the GUID of an building component.
   */
  private final BooleanParameter rpIdentificationGUIDBooleanParameter =
      params.createBoolean(IDENTIFICATION_GUID_ID);

  /**
   * Export the BATID of an building component.
   */
  private final BooleanParameter rpIdentificationBATIDBooleanParameter =
      params.createBoolean(IDENTIFICATION_BATID_ID);

  //Location

  /**
   * Add the site of the Building Component.
   */
  private final BooleanParameter rpLocationSiteBooleanParameter =
      params.createBoolean(LOCATION_SITE_ID);

  /**
   * Add the building of the Building Component.
   */
  private final BooleanParameter rpLocationBuildingBooleanParameter =
      params.createBoolean(LOCATION_BUILDING_ID);

  /**
   * Add the floor of the Building Component.
   */
  private final BooleanParameter rpLocationFloorBooleanParameter =
      params.createBoolean(LOCATION_FLOOR_ID);

  /**
   * Add the federated floor of the Building Component.
   */
  private final BooleanParameter rpLocationFederatedFloorBooleanParameter =
      params.createBoolean(LOCATION_FEDERATED_FLOOR_ID);

  /**
   * Add the top elevation of the Building Component.
   */
  private final BooleanParameter rpLocationTopElevationBooleanParameter =
      params.createBoolean(LOCATION_TOP_ELEVEVATION_ID);

  /**
   * Add the bottom elevation of the Building Component.
   */
  private final BooleanParameter rpLocationBottomElevationBooleanParameter =
      params.createBoolean(LOCATION_BOTTOM_ELEVATION_ID);

  /**
   * Add the global top elevation of the Building Component.
   */
  private final BooleanParameter rpLocationGlobalTopElevationBooleanParameter =
      params.createBoolean(LOCATION_GLOBAL_TOP_ELEVEVATION_ID);

  /**
   * Add the global bottom elevation of the Building Component.
   */
  private final BooleanParameter rpLocationGlobalBottomElevationBooleanParameter =
      params.createBoolean(LOCATION_GLOBAL_BOTTOM_ELEVATION_ID);
  
  // Quantities

  /**
   * Export the Area of a Building Component.
   */
  private final BooleanParameter rpQuantitiesAreaBooleanParameter =
      params.createBoolean(QUANTITES_AREA_ID);

  /**
   * Export the Area of Doors of a Building Component.
   */
  private final BooleanParameter rpQuantitiesAreaOfDoorsBooleanParameter =
      params.createBoolean(QUANTITIES_AREA_OF_DOORS_ID);

  /**
   * Export the Area of Openings of a Building Component.
   */
  private final BooleanParameter rpQuantitiesAreaOfOpeningsBooleanParameter =
      params.createBoolean(QUANTITIES_AREA_OF_OPENINGS_ID);

  /**
   * Export the Area of Windows of a Building Component.
   */
  private final BooleanParameter rpQuantitiesAreaOfWindowsBooleanParameter =
      params.createBoolean(QUANTITIES_AREA_OF_WINDOWS_ID);

  /**
   * Export the Bottom Area of a Building Component.
   */
  private final BooleanParameter rpQuantitiesBottomAreaBooleanParameter =
      params.createBoolean(QUANTITIES_BOTTOM_AREA_ID);

  /**
   * Export the Diamter of a Building Component.
   */
  private final BooleanParameter rpQuantitiesDiameterBooleanParameter =
      params.createBoolean(QUANTITIES_DIAMTER_ID);

  /**
   * Export the Frame Length of a Building Component.
   */
  private final BooleanParameter rpQuantitiesFrameLengthBooleanParameter =
      params.createBoolean(QUANTITIES_FRAME_LENGTH_ID);

  /**
   * Export the Gross Area of a Building Component.
   */
  private final BooleanParameter rpQuantitiesGrossAreaBooleanParameter =
      params.createBoolean(QUANTITIES_GROSS_AREA_ID);

  /**
   * Export the Height of a Building Component.
   */
  private final BooleanParameter rpQuantitiesHeightBooleanParameter =
      params.createBoolean(QUANTITIES_HEIGHT_ID);

  /**
   * Export the Length of a Building Component.
   */
  private final BooleanParameter rpQuantitiesLengthBooleanParameter =
      params.createBoolean(QUANTITIES_LENGTH_ID);

  /**
   * Export the Minimum Area of a Building Component.
   */
  private final BooleanParameter rpQuantitiesMinimumAreaBooleanParameter =
      params.createBoolean(QUANTITIES_MINIMUM_AREA_ID);

  /**
   * Like every parameter field here, this initializer calls params. That only works because params
   * is declared above: Java runs field initializers in textual order, so a field placed above
   * params would see it as null.
   */
  private final BooleanParameter rpQuantitiesMinimumGrossAreaBooleanParameter =
      params.createBoolean(QUANTITIES_MINIMUM_GROSS_AREA_ID);

  private final BooleanParameter rpQuantitiesMinimumHeightBooleanParameter =
      params.createBoolean(QUANTITIES_MINIMUM_HEIGHT_ID);

  private final BooleanParameter rpQuantitiesMinimumThicknessBooleanParameter =
      params.createBoolean(QUANTITIES_MINIMUM_THICKNESS_ID);

  /**
   * Read in logicForExcel for the Minimum Length column and placed in the second quantities column
   * of the parameter UI.
   */
  private final BooleanParameter rpQuantitiesMinimumLengthBooleanParaemeter =
      params.createBoolean(QUANTITIES_MINIMUM_LENGTH_ID);

  /**
   * The quantity checkboxes from here to Width fill the second UI column, while those above fill
   * the first, with eleven in each.
   */
  private final BooleanParameter rpQuantitiesPerimeterBooleanParameter =
      params.createBoolean(QUANTITIES_PERIMETER_ID);

  private final BooleanParameter rpQuantitiesPerimeterOfOpeningsBooleanParameter =
      params.createBoolean(QUANTITIES_PERIMETER_OF_OPENINGS_ID);

  private final BooleanParameter rpQuantitiesProfileWidthBooleanParameter =
      params.createBoolean(QUANTITIES_PROFILE_WIDTH_ID);

  private final BooleanParameter rpQuantitiesSkinAreaBooleanParameter =
      params.createBoolean(QUANTITIES_SKIN_AREA_ID);

  private final BooleanParameter rpQuantitiesThicknessBooleanParameter =
      params.createBoolean(QUANTITIES_THICKNESS_ID);

  private final BooleanParameter rpQuantitiesVolumeBooleanParameter =
      params.createBoolean(QUANTITIES_VOLUME_ID);

  /**
   * Last of the twenty-two quantity checkboxes. Together with the section-wide quantities checkbox
   * it controls the Width column.
   */
  private final BooleanParameter rpQuantitiesWidthBooleanParameter =
      params.createBoolean(QUANTITIES_WIDTH_ID);
  
  //File format

  private final EnumerationParameter rpEnumerationParameterForFileFormat =
      params.createEnumeration(CHOOSE_FILE_FORMAT_ID, Arrays.asList(CHOOSE_FILE_FORMAT_OPTION1_ID,
          CHOOSE_FILE_FORMAT_OPTOPN2_ID));

  //Service for saving

  /**
   * Directory of the file.
   */
  private final StringParameter rpDirectoryStringParameter =
      params.createString(DIRECTORY_STRING_ID);

  /**
   * File name entered by the user. check copies it into the name field and passes it to
   * ExcelMethods.directory together with the directory text.
   */
  private final StringParameter rpFileNameStringParameter =
      params.createString(FILE_NAME_ID);

  //Property References

  private final PropertyReferenceParameter rpPropertyReference1 =
      params.createPropertyReference(PROPERTY_REFERENCE_1_ID);

  /**
   * Like the first reference, this is read once per row in logicForExcel, and its column, if any,
   * follows the previous reference's column.
   */
  private final PropertyReferenceParameter rpPropertyReference2 =
      params.createPropertyReference(PROPERTY_REFERENCE_2_ID);

  /**
   * Third property reference. Its value is written as text, or as noValue when the component lacks
   * the property.
   */
  private final PropertyReferenceParameter rpPropertyReference3 =
      params.createPropertyReference(PROPERTY_REFERENCE_3_ID);


  /**
   * Fourth property reference. A reference whose property name cannot be read adds neither a
   * heading nor, when no value is found, a cell.
   */
  private final PropertyReferenceParameter rpPropertyReference4 =
      params.createPropertyReference(PROPERTY_REFERENCE_4_ID);


  /**
   * Fifth and last property reference, which produces the right-most possible column of every row.
   */
  private final PropertyReferenceParameter rpPropertyReference5 =
      params.createPropertyReference(PROPERTY_REFERENCE_5_ID);

  /**
   * Resource for the rule.
   */
  private final RuleResources resources = RuleResources.of(this);

  /**
   * False until the first check of a run has read the parameters and created the file. It is set
   * to true there and back to false at the end of postCheck.
   */
  boolean createFile = false;
  /**
   * Becomes true once the first row is built. From then on insertIntoArrayList ignores heading
   * texts, so each heading appears only once.
   */
  boolean heading = false;
  /**
   * The three section flags let logicForExcel skip a whole section for later rows when none of its
   * columns was selected for the first row. postCheck resets them to false.
   */
  boolean identificationBoolean = false;
  boolean locationBoolean = false;
  boolean quantitiesBoolean = false;
  /**
   * Running row number for the Numbering column. It starts at 1, and postCheck resets it before
   * the rows are built.
   */
  int counter = 1;
  /**
   * Path of the workbook, computed in the first check and reused in postCheck both to reopen and
   * to overwrite the file and for the filter call.
   */
  String directory = "";
  /**
   * File name taken from the parameter on the first check of a run.
   */
  String name = "";
  /**
   * Extension passed to ExcelMethods.directory. Either enumeration option sets it in check.
   */
  String format = "";
  String directoryName = "";
  /**
   * Text written into a cell when a selected value cannot be read, so that each selected column
   * still gets exactly one entry per row.
   */
  String noValue = "no Value";
  /**
   * Sheet name used both when the file is created in check and when postCheck looks the sheet up
   * again. Both uses must stay equal, or getSheet will not find the sheet.
   */
  String sheetName = "Tabelle1";
  /**
   * Components collected by check in visit order. postCheck turns them into rows in the same
   * order.
   */
  ArrayList<Component> components = new ArrayList<Component>();
  /**
   * One list of cell values per component. It is filled in postCheck and cleared only on the first
   * check of the next run.
   */
  ArrayList<List<Object>> summary = new ArrayList<List<Object>>();
  /**
   * Heading texts for row 0, collected while the first row is built.
   */
  ArrayList<String> headings = new ArrayList<String>();

  ArrayList<String> propertySets = new ArrayList<String>();

  /**
   * Asks Licence.licenceMethod whether the current user may run this rule, keyed by the user name
   * and this class's simple name. A true getStartRule makes the rule relevant with the returned
   * text, and anything else makes it irrelevant with that text.
   */
  @Override
  public PreCheckResult preCheck() {
    // This local name hides the name field. The field itself is set only in check.
    String name = SMC.getCurrentUser().getUsername();
    try {
      LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
      if (startRule.getStartRule()) {
        return PreCheckResult.createRelevant(startRule.getResultText());
      } else {
        String irrelevant = startRule.getResultText();
        return PreCheckResult.createIrrelevant(irrelevant);
      }
    } catch (ParseException | IOException | InterruptedException | ExecutionException e) {
      return PreCheckResult.createIrrelevant("error");
    }
  }

  /**
   * Called once per component that passes the filter. Apart from the one-time setup on the first
   * call, it only stores the component, and the spreadsheet is filled later in postCheck.
   */
  @Override
  public Collection<Result> check(Component component, final ResultFactory resultFactory) {
    //Results for this component
    Collection<Result> results = new ArrayList<Result>();

    //Read the rule parameters and create the file for the first checked component
    if (!createFile) {
      // Parameter values are read once per run, on the first call, and kept in fields for
      // postCheck.
      String filePath = rpDirectoryStringParameter.getValue();
      name = rpFileNameStringParameter.getValue();
      if (rpEnumerationParameterForFileFormat.getValue().equals(CHOOSE_FILE_FORMAT_OPTION1_ID)) {
        format = "xlsx";
      }
      if (rpEnumerationParameterForFileFormat.getValue().equals(CHOOSE_FILE_FORMAT_OPTOPN2_ID)) {
        format = "xlsx";
      }
      // The path returned here is stored in directory and is the only link between the file
      // created now and the file postCheck reopens. It is built from the directory text, the file
      // name, the format, the rule name and the project file's name.
      directory = ExcelMethods.directory(filePath, name, format, this.getName(),
          ExcelMethods.getFileName(SMC.getProject().getFile()));

      //Create the Excel file
      ExcelMethods.createExcel(directory, sheetName);

      // summary is not emptied by postCheck, so without this clear the rows of a previous run
      // would be written again. The other collections are cleared for the same reason.
      summary.clear();
      components.clear();
      headings.clear();
      propertySets.clear();
      results.clear();

      // Set after setup so later calls in this run skip it. postCheck sets it back to false, so
      // the next run builds a fresh file.
      createFile = true;
    }


    //Add component to the arraylist of components
    components.add(component);

    //Create a result for the component.
    final Result result = resultFactory.create(component.getName(),
        component.getName() + " has been exported");

    // Add the result to the result collection.
    results.add(result);

    // One result is returned per component, whose message already says "has been exported"
    // although the cells are written only in postCheck.
    return results;
  }

  //Write the Excel file when all components were checked.
  @Override
  public void postCheck() {
    // rows and cols end up as the largest row and column index written into the body and are used
    // afterwards for the filter range.
    int rows = 0;
    int cols = 0;
    // Numbering restarts at 1 for every run before logicForExcel assigns the numbers.
    counter = 1;
    //Use the checked components to create the rows of the summary table
    for (Component component : components) {
      // The first logicForExcel call also fills headings, so headings is complete only after this
      // loop has processed one component.
      summary.add(logicForExcel(component));
    }

    //Load the sheet and write the summary table into the sheet.
    // The file created in check() is reopened and rewritten as a whole, since XSSFWorkbook keeps
    // the entire workbook in memory until write().
    try (FileInputStream file = new FileInputStream(new File(directory));
        Workbook workbook = new XSSFWorkbook(file)) {
      // Looks the sheet up by the same name that ExcelMethods.createExcel received in check.
      Sheet sheet = workbook.getSheet(sheetName);

      // Three-decimal display format for Double cells. It pairs with Precision.round below, so the
      // stored value and the shown value agree.
      CellStyle cellStyle = workbook.createCellStyle();
      cellStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("0.000"));

      // Whole-number display format for Integer cells such as the numbering counter.
      CellStyle cellStyle2 = workbook.createCellStyle();
      cellStyle2.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("0"));

      // Heading i goes to column i of row 0, matching the order in which logicForExcel appended
      // the values.
      for (int i = 0; i < headings.size(); i++) {
        try {
          // Sheet.getRow returns null for a row that was never created, so the first pass throws a
          // NullPointerException and the catch creates row 0. Later passes then find that row.
          Cell cell = sheet.getRow(0).createCell(i);
          cell.setCellValue(headings.get(i));
        } catch (Exception e) {
          Row row = sheet.createRow(0);
          Cell cell = row.createCell(i);
          cell.setCellValue(headings.get(i));
        }
      }

      // Summary row i is written to sheet row i + 1 because row 0 holds the headings.
      for (int i = 0; i < summary.size(); i++) {
        for (int n = 0; n < summary.get(i).size(); n++) {
          //A cell needs to be created to write the data in the cell.
          Cell cell;
          try {
            // Same pattern as for the headings: the first cell of a row hits a missing row, the
            // catch creates it, and the following cells reuse it.
            cell = sheet.getRow(i + 1).createCell(n);
          } catch (Exception missingRow) {
            Row row = sheet.createRow(i + 1);
            cell = row.createCell(n);
          }
          //The datatype for every entry of the summary table needs to be created.
          //Starting with a string. Then double and int.
          try {
            // The cell type is chosen by trying casts in order. A String is written as text. A
            // ClassCastException moves on to Double, rounded to three places, so 2.34567 is stored
            // as 2.346. Next comes Integer with the whole-number style, so a counter of 3 shows 3.
            // Any other type is written as the text Fehler.
            cell.setCellValue((String) summary.get(i).get(n));
          } catch (Exception e) {
            try {
              cell.setCellValue(Precision.round((Double) summary.get(i).get(n), 3));
              cell.setCellStyle(cellStyle);
            } catch (Exception f) {
              try {
                cell.setCellValue((int) summary.get(i).get(n));
                cell.setCellStyle(cellStyle2);
              } catch (Exception g) {
                cell.setCellValue("Fehler");
              }
            }
          }
          // Tracks the widest row. With six values per row, n reaches 5, so cols becomes 5.
          if (cols < n) {
            cols = n;
          }
        }
        // Tracks the last summary index. Four components give i up to 3, so rows becomes 3.
        if (rows < i) {
          rows = i;
        }
      }

      // An exception while reading or writing the workbook is printed and ends the write. The
      // filter step below still runs on the same path.
      try (FileOutputStream fileOut = new FileOutputStream(directory)) {
        // Overwrites the file at the same path with the in-memory workbook, which now holds
        // headings and body.
        workbook.write(fileOut);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    //Write the filter into the sheet.
    ExcelMethods.activateFilter(directory, sheetName, 0, 0, rows + 1, cols,
        rpWithFilterOptionBooleanParameter.getValue());

    //Reset all booleans
    createFile = false;
    heading = false;
    identificationBoolean = false;
    locationBoolean = false;
    quantitiesBoolean = false;
    counter = 1;
    rows = 0;
    cols = 0;
  }

  //Add a heading as long as the first row is being built.
  private void insertIntoArrayList(String headingText) {
    // The same heading order therefore holds for all rows, as long as every row appends its values
    // in the same sequence.
    if (!heading) {
      headings.add(headingText);
    }
  }

  //Build the row of the summary table for one component.
  private ArrayList<Object> logicForExcel(Component component) {
    ArrayList<Object> liste = new ArrayList<Object>();

    // Numbering adds an Integer, which postCheck writes with the whole-number style. counter is
    // shared across rows, so the third component gets 3.
    if (rpWithNumberingBooleanParameter.getValue()) {
      insertIntoArrayList("Numbering");
      liste.add(counter);
      counter += 1;
    }
    // The flag is set to true first and set back to false by each selected identification column.
    // It therefore stays true only when none was selected, and later rows then skip this whole
    // block until postCheck resets it.
    if (identificationBoolean == false) {
      identificationBoolean = true;

      // Each column is exported when either the section-wide identification checkbox or its own
      // checkbox is set.
      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationDisciplineBooleanParameter.getValue()) {
        insertIntoArrayList("Discipline");
        try {
          // If the lookup or its get() throws, the catch writes noValue instead. Each selected
          // branch thus appends exactly one value, which keeps later values under their headings.
          liste.add(component.getDisciplineName().get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        identificationBoolean = false;
      }

      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationNameBooleanParameter.getValue()) {
        insertIntoArrayList("Name");
        // The name is added directly, with no noValue fallback.
        liste.add(component.getName());
        identificationBoolean = false;
      }
      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationComponentTypeBooleanParameter.getValue()) {
        insertIntoArrayList("ComponentType");
        // The component type is written through toString, so it always takes the String path in
        // postCheck.
        liste.add(component.getComponentType().toString());
        identificationBoolean = false;
      }
      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationDescriptionBooleanParameter.getValue()) {
        insertIntoArrayList("Description");
        String description = "";
        try {
          // A description that cannot be read becomes noValue, and the single add below then
          // covers both cases.
          description = component.getDescriptionText().get();
        } catch (Exception e) {
          description = noValue;
        }
        liste.add(description);
        identificationBoolean = false;
      }
      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationMaterialBooleanParameter.getValue()) {
        insertIntoArrayList("Materials");
        List<String> materialNames = new ArrayList<String>();

        // Material names are collected in list order. Two materials named Concrete and Steel give
        // "Concrete, Steel", and a component without materials gives an empty string.
        for (int i = 0; i < component.getMaterials().size(); i++) {
          materialNames.add(component.getMaterials().get(i).getName());
        }
        liste.add(String.join(", ", materialNames));
        identificationBoolean = false;
      }
      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationBuildingEnvelopeBooleanParameter.getValue()) {
        insertIntoArrayList("BuildingEnvelope");
        String onBuildingEnvelope = "";
        // The boolean is turned into the text "true" or "false", so postCheck writes it as a text
        // cell, not as a number.
        if (component.isOnBuildingEnvelope()) {
          onBuildingEnvelope = "true";
        } else {
          onBuildingEnvelope = "false";
        }
        liste.add(onBuildingEnvelope);
        identificationBoolean = false;
      }
      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationIFCEntityTypeBooleanParameter.getValue()) {
        insertIntoArrayList("IFCEntity");
        try {
          // Writes the name of the entity type, or noValue when it cannot be read.
          liste.add(component.getIfcEntityType().get().name());
        } catch (Exception e) {
          liste.add(noValue);
        }
        identificationBoolean = false;
      }

      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationGUIDBooleanParameter.getValue()) {
        insertIntoArrayList("GUID");
        // The GUID is added as returned, with no fallback.
        liste.add(component.getGUID());
        identificationBoolean = false;
      }
      if (rpExportIdentificationBooleanParameter.getValue()
          || rpIdentificationBATIDBooleanParameter.getValue()) {
        insertIntoArrayList("BATID");
        try {
          // BATID falls back to noValue when get() throws.
          liste.add(component.getBATID().get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        identificationBoolean = false;
      }
    }

    // Same flag scheme as for identification: the location block is skipped for later rows only
    // when none of its eight columns was selected for the first row.
    if (locationBoolean == false) {
      locationBoolean = true;

      if (rpExportLocationBooleanParameter.getValue() || rpLocationSiteBooleanParameter.getValue()) {
        insertIntoArrayList("Site");
        try {
          // The site, building, floor and federated floor columns all write the element's name, or
          // noValue when it cannot be read.
          liste.add(component.getSite().get().getName());
        } catch (Exception e) {
          liste.add(noValue);
        }
        locationBoolean = false;
      }
      if (rpExportLocationBooleanParameter.getValue()
          || rpLocationBuildingBooleanParameter.getValue()) {
        insertIntoArrayList("Building");
        try {
          liste.add(component.getBuilding().get().getName());
        } catch (Exception e) {
          liste.add(noValue);
        }
        locationBoolean = false;
      }
      if (rpExportLocationBooleanParameter.getValue()
          || rpLocationFloorBooleanParameter.getValue()) {
        insertIntoArrayList("Floor");
        try {
          liste.add(component.getFloor().get().getName());
        } catch (Exception e) {
          liste.add(noValue);
        }
        locationBoolean = false;
      }
      if (rpExportLocationBooleanParameter.getValue()
          || rpLocationFederatedFloorBooleanParameter.getValue()) {
        insertIntoArrayList("FederatedFloor");
        try {
          liste.add(component.getFederatedFloor().get().getName());
        } catch (Exception e) {
          liste.add(noValue);
        }
        locationBoolean = false;
      }
      if (rpExportLocationBooleanParameter.getValue()
          || rpLocationTopElevationBooleanParameter.getValue()) {
        insertIntoArrayList("Top Elevation");
        // Elevations are added as returned, without a fallback. Their runtime type decides how
        // postCheck writes the cell: a Double becomes a cell rounded to three places.
        liste.add(component.getTopElevationFromFloor());
        locationBoolean = false;
      }
      if (rpExportLocationBooleanParameter.getValue()
          || rpLocationBottomElevationBooleanParameter.getValue()) {
        insertIntoArrayList("Bottom Elevation");
        liste.add(component.getBottomElevationFromFloor());
        locationBoolean = false;
      }
      if (rpExportLocationBooleanParameter.getValue()
          || rpLocationGlobalTopElevationBooleanParameter.getValue()) {
        insertIntoArrayList("Global Top Elevation");
        // Global elevations follow the same rule as the floor-based ones just above.
        liste.add(component.getGlobalTopElevation());
        locationBoolean = false;
      }
      if (rpExportLocationBooleanParameter.getValue()
          || rpLocationGlobalBottomElevationBooleanParameter.getValue()) {
        insertIntoArrayList("Global Bottom Elevation");
        liste.add(component.getGlobalBottomElevation());
        locationBoolean = false;
      }
    }

    // Same flag scheme for the twenty-two quantity columns.
    if (quantitiesBoolean == false) {
      quantitiesBoolean = true;

      // The section-wide quantities checkbox alone turns on all twenty-two columns below.
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesAreaBooleanParameter.getValue()) {
        insertIntoArrayList("Area");
        try {
          // Quantities.of(component) is called again for every quantity column. A quantity that is
          // missing, or a get() that fails, writes noValue.
          liste.add(Quantities.of(component).get(Type.AREA).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesAreaOfDoorsBooleanParameter.getValue()) {
        insertIntoArrayList("Area of Doors");
        try {
          liste.add(Quantities.of(component).get(Type.AREA_OF_DOORS).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesAreaOfOpeningsBooleanParameter.getValue()) {
        insertIntoArrayList("Area of Openings");
        try {
          liste.add(Quantities.of(component).get(Type.AREA_OF_OPENINGS).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesAreaOfWindowsBooleanParameter.getValue()) {
        insertIntoArrayList("Area of Windows");
        try {
          liste.add(Quantities.of(component).get(Type.AREA_OF_WINDOWS).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesBottomAreaBooleanParameter.getValue()) {
        insertIntoArrayList("Botoom Area");
        try {
          liste.add(Quantities.of(component).get(Type.BOTTOM_AREA).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesDiameterBooleanParameter.getValue()) {
        insertIntoArrayList("Diameter");
        try {
          liste.add(Quantities.of(component).get(Type.DIAMETER).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesFrameLengthBooleanParameter.getValue()) {
        insertIntoArrayList("Framelength");
        try {
          liste.add(Quantities.of(component).get(Type.FRAME_LENGTH).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesGrossAreaBooleanParameter.getValue()) {
        insertIntoArrayList("Gross Area");
        try {
          liste.add(Quantities.of(component).get(Type.GROSS_AREA).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesHeightBooleanParameter.getValue()) {
        insertIntoArrayList("Height");
        try {
          liste.add(Quantities.of(component).get(Type.HEIGHT).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesLengthBooleanParameter.getValue()) {
        insertIntoArrayList("Length");
        try {
          liste.add(Quantities.of(component).get(Type.LENGTH).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesMinimumAreaBooleanParameter.getValue()) {
        // The heading texts here appear only in row 0 of the sheet and can be changed without
        // affecting the values.
        insertIntoArrayList("Minumum Area");
        try {
          liste.add(Quantities.of(component).get(Type.MINIMUM_AREA).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesMinimumGrossAreaBooleanParameter.getValue()) {
        insertIntoArrayList("Minimum Gross Area");
        try {
          liste.add(Quantities.of(component).get(Type.MINIMUM_GROSS_AREA).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesMinimumHeightBooleanParameter.getValue()) {
        insertIntoArrayList("Minimum Height");
        try {
          liste.add(Quantities.of(component).get(Type.MINIMUM_HEIGHT).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesMinimumThicknessBooleanParameter.getValue()) {
        insertIntoArrayList("Minium Thickness");
        try {
          liste.add(Quantities.of(component).get(Type.MINIMUM_THICKNESS).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesMinimumLengthBooleanParaemeter.getValue()) {
        insertIntoArrayList("Minimum Length");
        try {
          liste.add(Quantities.of(component).get(Type.MINIMUM_LENGTH).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesPerimeterBooleanParameter.getValue()) {
        insertIntoArrayList("Perimeter");
        try {
          liste.add(Quantities.of(component).get(Type.PERIMETER).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesPerimeterOfOpeningsBooleanParameter.getValue()) {
        insertIntoArrayList("Periemeter of Openings");
        try {
          liste.add(Quantities.of(component).get(Type.PERIMETER_OF_OPENINGS).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesProfileWidthBooleanParameter.getValue()) {
        insertIntoArrayList("ProfilWidth");
        try {
          liste.add(Quantities.of(component).get(Type.PROFILE_WIDTH).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesSkinAreaBooleanParameter.getValue()) {
        insertIntoArrayList("Skinarea");
        try {
          liste.add(Quantities.of(component).get(Type.SKIN_AREA).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesThicknessBooleanParameter.getValue()) {
        insertIntoArrayList("Thickness");
        try {
          liste.add(Quantities.of(component).get(Type.THICKNESS).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesVolumeBooleanParameter.getValue()) {
        insertIntoArrayList("Volume");
        try {
          liste.add(Quantities.of(component).get(Type.VOLUME).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
      // Last quantity column. Everything after this point comes from the property references.
      if (rpExportQuantitiesBooleanParameter.getValue()
          || rpQuantitiesWidthBooleanParameter.getValue()) {
        insertIntoArrayList("Width");
        try {
          liste.add(Quantities.of(component).get(Type.WIDTH).get());
        } catch (Exception e) {
          liste.add(noValue);
        }
        quantitiesBoolean = false;
      }
    }

    // The five references are processed in this fixed order, each adding at most one value after
    // the quantities.
    propertyReferenceMethod(liste, component, rpPropertyReference1.getValue());
    propertyReferenceMethod(liste, component, rpPropertyReference2.getValue());
    propertyReferenceMethod(liste, component, rpPropertyReference3.getValue());
    propertyReferenceMethod(liste, component, rpPropertyReference4.getValue());
    propertyReferenceMethod(liste, component, rpPropertyReference5.getValue());

    // Set only after the first full row, so that row's calls to insertIntoArrayList have already
    // recorded every heading.
    heading = true;

    return liste;
  }

  //Add the value of a property reference of the component
  public void propertyReferenceMethod(ArrayList<Object> liste, Component component,
      PropertyReference propertyReference) {
    // The value is looked up before the name, so the result does not depend on whether the name
    // can be read.
    Optional<Object> optionalValue = component.getPropertyValue(propertyReference);

    String name = "";
    try {
      // If the name cannot be read, the empty catch leaves name as "" and records no heading.
      name = propertyReference.getPropertyName();
      insertIntoArrayList(name);
    } catch (Exception e) {

    }
    // Suppose the reference names a property that this component lacks: the heading was recorded
    // on the first row, and noValue fills the cell here.
    if (optionalValue.isPresent()) {
      liste.add(optionalValue.get().toString());
    } else if (name.equals("")) {
    } else {
      liste.add(noValue);
    }
  }

  //Create the Rule Parameter Definition
  @Override
  public UIContainer getParametersUIDefinition() {
    // The parameter dialog shows five sections from top to bottom: general settings, component
    // filter, file format, the information checkboxes and the property references.
    UIContainer mainContainer = UIContainerVertical.create();
    mainContainer.addComponent(generalParameters());
    mainContainer.addComponent(defaultFilter());
    mainContainer.addComponent(fileFormat());
    mainContainer.addComponent(informationContainer());
    mainContainer.addComponent(pSetFilter());
    return mainContainer;
  }

  //Create a Filter Parameter
  private UIComponent defaultFilter() {
    // Wraps the component filter in its own bordered container.
    UIContainer uiContainer = UIContainerVertical.create(resources.getString(""), BorderType.LINE);
    uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
    return uiContainer;
  }

  //Create the fields for the Property References.
  private UIComponent pSetFilter() {
    // All five property reference fields are stacked in one bordered container, in the order
    // logicForExcel reads them.
    UIContainer uiContainer = UIContainerVertical.create(resources.getString(""), BorderType.LINE);
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyReference1));
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyReference2));
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyReference3));
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyReference4));
    uiContainer.addComponent(UIRuleParameter.create(rpPropertyReference5));
    return uiContainer;
  }

  //Create general Parameters like the filename or boolean for numbering and filter
  private UIComponent generalParameters() {
    // Two columns side by side: directory and file name on the left, numbering and filter
    // checkboxes on the right.
    UIContainer mainContainer = UIContainerHorizontal.create();

    UIContainer leftColumn = UIContainerVertical.create();
    UIContainer rightColumn = UIContainerVertical.create();

    leftColumn.addComponent(UIRuleParameter.create(rpDirectoryStringParameter));
    leftColumn.addComponent(UIRuleParameter.create(rpFileNameStringParameter));

    rightColumn.addComponent(UIRuleParameter.create(rpWithNumberingBooleanParameter));
    rightColumn.addComponent(UIRuleParameter.create(rpWithFilterOptionBooleanParameter));

    mainContainer.addComponent(leftColumn);
    mainContainer.addComponent(rightColumn);

    return mainContainer;
  }

  //Create radio buttons to choose between the different file formats.
  private UIComponent fileFormat() {
    // The radio panel is bound to the enumeration parameter, so picking an option sets the value
    // that check compares against the option IDs.
    UIContainer mainUIContainerVertical = UIContainerVertical
        .create(resources.getString("UI.radioButtonContainer.TITLE"), BorderType.LINE);
    mainUIContainerVertical
        .addComponent(UIRadioButtonPanelVertical.create(rpEnumerationParameterForFileFormat));

    return mainUIContainerVertical;
  }

  //Create the Checkbox for the Information.
  private UIComponent informationContainer() {
    //General
    UIContainer mainUIContainerHorizontal =
        UIContainerHorizontal.create(resources.getString("UI.informationPriorityContainer.TITLE"),
            BorderType.LINE);

    //Identification
    UIContainer identificationUIContainerVertical =
        UIContainerVertical.create(resources.getString("UI.identificationContainer.TITLE"),
            BorderType.LINE);

    // The section-wide checkbox is added before the nested container, so it appears above the
    // single identification options.
    identificationUIContainerVertical
        .addComponent(UIRuleParameter.create(rpExportIdentificationBooleanParameter));
    // Holds the nine single identification checkboxes, in the same order as the columns
    // logicForExcel writes.
    UIContainer identificationUIContainerVertical2 =
        UIContainerVertical.create(resources.getString("UI.identificationContainer2.TITLE"),
            BorderType.NONE);
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationDisciplineBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationNameBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationComponentTypeBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationDescriptionBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationMaterialBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationBuildingEnvelopeBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationIFCEntityTypeBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationGUIDBooleanParameter));
    identificationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpIdentificationBATIDBooleanParameter));
    // Nests the single options inside the identification column.
    identificationUIContainerVertical.addComponent(identificationUIContainerVertical2);

    //Location
    UIContainer locationUIContainerVertical =
        UIContainerVertical.create(resources.getString("UI.locationContainer.TITLE"),
            BorderType.LINE);
    locationUIContainerVertical
        .addComponent(UIRuleParameter.create(rpExportLocationBooleanParameter));

    // Holds the eight single location checkboxes, again in the order of the exported columns.
    UIContainer locationUIContainerVertical2 =
        UIContainerVertical.create(resources.getString("UI.locationContainer2.TITLE"),
            BorderType.NONE);
    locationUIContainerVertical2.addComponent(UIRuleParameter.create(rpLocationSiteBooleanParameter));
    locationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpLocationBuildingBooleanParameter));
    locationUIContainerVertical2.addComponent(UIRuleParameter.create(rpLocationFloorBooleanParameter));
    locationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpLocationFederatedFloorBooleanParameter));
    locationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpLocationTopElevationBooleanParameter));
    locationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpLocationBottomElevationBooleanParameter));
    locationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpLocationGlobalTopElevationBooleanParameter));
    locationUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpLocationGlobalBottomElevationBooleanParameter));
    locationUIContainerVertical.addComponent(locationUIContainerVertical2);

    //Quantities
    UIContainer quantitiesUIContainerVertical =
        UIContainerVertical.create(resources.getString("UI.quantitiesContainer.TITLE"),
            BorderType.LINE);
    quantitiesUIContainerVertical
        .addComponent(UIRuleParameter.create(rpExportQuantitiesBooleanParameter));

    // The quantities are split into two vertical lists of eleven checkboxes, placed side by side.
    UIContainer quantitiesUIContainerHorizontal =
        UIContainerHorizontal.create(resources.getString("UI.quantitiesContainer1.TITLE"),
            BorderType.NONE);

    // The first list holds Area through Minimum Area, and the second holds Minimum Gross Area
    // through Width.
    UIContainer quantitiesUIContainerVertical2 = UIContainerVertical.create();
    UIContainer quantitiesUIContainerVertical3 = UIContainerVertical.create();

    quantitiesUIContainerVertical2.addComponent(UIRuleParameter.create(rpQuantitiesAreaBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesAreaOfDoorsBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesAreaOfOpeningsBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesAreaOfWindowsBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesBottomAreaBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesDiameterBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesFrameLengthBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesGrossAreaBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesHeightBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesLengthBooleanParameter));
    quantitiesUIContainerVertical2
        .addComponent(UIRuleParameter.create(rpQuantitiesMinimumAreaBooleanParameter));

    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesMinimumGrossAreaBooleanParameter));
    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesMinimumHeightBooleanParameter));
    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesMinimumThicknessBooleanParameter));
    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesMinimumLengthBooleanParaemeter));
    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesPerimeterBooleanParameter));
    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesPerimeterOfOpeningsBooleanParameter));
    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesProfileWidthBooleanParameter));
    quantitiesUIContainerVertical3.addComponent(UIRuleParameter.create(rpQuantitiesSkinAreaBooleanParameter));
    quantitiesUIContainerVertical3
        .addComponent(UIRuleParameter.create(rpQuantitiesThicknessBooleanParameter));
    quantitiesUIContainerVertical3.addComponent(UIRuleParameter.create(rpQuantitiesVolumeBooleanParameter));
    quantitiesUIContainerVertical3.addComponent(UIRuleParameter.create(rpQuantitiesWidthBooleanParameter));

    // Left and right quantity lists go into the horizontal container in that order.
    quantitiesUIContainerHorizontal.addComponent(quantitiesUIContainerVertical2);
    quantitiesUIContainerHorizontal.addComponent(quantitiesUIContainerVertical3);

    quantitiesUIContainerVertical.addComponent(quantitiesUIContainerHorizontal);

    // Identification, location and quantities appear from left to right in the order they are
    // added.
    mainUIContainerHorizontal.addComponent(identificationUIContainerVertical);
    mainUIContainerHorizontal.addComponent(locationUIContainerVertical);
    mainUIContainerHorizontal.addComponent(quantitiesUIContainerVertical);

    return mainUIContainerHorizontal;
  }
}
