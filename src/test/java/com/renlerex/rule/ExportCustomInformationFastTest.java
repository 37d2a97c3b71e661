/*
 * Checks that the fast custom-information export writes a sheet with a heading row built from the
 * enabled column options, then one row per checked component in check order. Each test configures
 * a fresh rule through export(), runs check on walls and then postCheck, and reads the file back
 * with sheet(), which flattens it to one string. The file exists after the first check, and a
 * later run on the same rule replaces the rows and restarts the numbering.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Quantities;
import com.renlerex.smc.api.model.components.BuildingStorey;
import com.renlerex.smc.api.model.components.Wall;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class ExportCustomInformationFastTest {

  @TempDir
  Path folder;

  /**
   * Every rule writes export.xlsx in the test's temporary folder; the extra id/value pairs switch
   * on the columns or options a test needs.
   */
  private ExportCustomInformationFast export(Object... idsAndValues) {
    ExportCustomInformationFast rule = new ExportCustomInformationFast();
    TestHost.set(rule, "rpDirectoryStringParameter", TestHost.directoryIn(folder),
        "rpFileNameStringParameter", "export");
    TestHost.set(rule, idsAndValues);
    return rule;
  }

  /** The rows of the written sheet, cells joined by "|", and the autofilter range. */
  private String sheet() throws Exception {
    // Rows come from the sheet named Tabelle1, so a run that writes another sheet name fails here.
    try (FileInputStream in = new FileInputStream(TestHost.fileIn(folder, "export.xlsx").toFile());
        XSSFWorkbook workbook = new XSSFWorkbook(in)) {
      XSSFSheet sheet = workbook.getSheet("Tabelle1");
      List<String> lines = new ArrayList<>();
      for (Row row : sheet) {
        List<String> cells = new ArrayList<>();
        // DataFormatter renders each cell as displayed, so a stored 2.5 in a three-place format
        // reads 2.500 and the comparison sees the written number format.
        row.forEach(cell -> cells.add(new DataFormatter().formatCellValue(cell)));
        lines.add(String.join("|", cells));
      }
      // The last line is the autofilter range, such as A1:F3, or none when the sheet has no
      // filter.
      lines.add("filter " + (sheet.getCTWorksheet().isSetAutoFilter()
          ? sheet.getCTWorksheet().getAutoFilter().getRef() : "none"));
      return String.join("\n", lines);
    }
  }

  private ExportCustomInformationFast exportTwoWalls() throws Exception {
    // Six columns are on: numbering, name, GUID, top elevation, area and the FireRating property,
    // plus the filter option.
    ExportCustomInformationFast rule = export("rpWithNumberingBooleanParameter", true,
        "rpWithFilterOptionBooleanParameter", true, "rpIdentificatioNameBooleanParameter", true,
        "rpIdentificationGUIDBooleanParameter", true, "rpLocationTopElevationBooleanParameter", true,
        "rpQuantitiesAreaBooleanParameter", true,
        "rpPropertyReference1", PropertyReference.create("FireRating"));
    // Builds the parameter screen before any check, the order a host run follows.
    rule.getParametersUIDefinition();
    Wall a = new Wall("Wall A", "a");
    a.setQuantity(Quantities.Type.AREA, 12.34567);
    a.setProperty("FireRating", "REI90");
    a.setElevations(0, 2.5);
    CheckRun run = new CheckRun();

    Collection<Result> results = rule.check(a, run);
    // The workbook exists right after the first check, before postCheck.
    assertTrue(Files.exists(TestHost.fileIn(folder, "export.xlsx")));
    rule.check(new Wall("Wall B", "b"), run);
    rule.postCheck();

    assertEquals("Wall A has been exported",
        ((RecordedResult) results.iterator().next()).getDescription());
    return rule;
  }

  @Test
  void writesHeadingsAndOneRowPerComponentWithTheFilterOverAllRows() throws Exception {
    exportTwoWalls();

    // The area 12.34567 is rounded to three places as 12.346; Wall B's unset area and property
    // read no Value while its unset top elevation reads 0.000. The filter spans columns A to F and
    // rows 1 to 3: the heading plus two walls.
    assertEquals("Numbering|Name|GUID|Top Elevation|Area|FireRating\n"
        + "1|Wall A|a|2.500|12.346|REI90\n"
        + "2|Wall B|b|0.000|no Value|no Value\n"
        + "filter A1:F3", sheet());
  }

  @Test
  void aSecondRunStartsANewFileAndNumbering() throws Exception {
    ExportCustomInformationFast rule = exportTwoWalls();
    TestHost.set(rule, "rpWithFilterOptionBooleanParameter", false);
    CheckRun run = new CheckRun();

    rule.check(new Wall("Wall C", "c"), run);
    rule.postCheck();

    // Only Wall C is present and numbered 1, so the second run neither appended to the old rows
    // nor continued their count.
    assertEquals("Numbering|Name|GUID|Top Elevation|Area|FireRating\n"
        + "1|Wall C|c|0.000|no Value|no Value\n"
        + "filter none", sheet());
  }

  @Test
  void unreadableLocationAndDisciplineGiveNoValueAndTheNextRunStartsANewFile() throws Exception {
    ExportCustomInformationFast rule = export("rpExportLocationBooleanParameter", true,
        "rpIdentificationDisciplineBooleanParameter", true);
    rule.check(new Wall("Wall A", "a"), new CheckRun());
    rule.postCheck();
    String heading = "Discipline|Site|Building|Floor|FederatedFloor|Top Elevation|Bottom Elevation"
        + "|Global Top Elevation|Global Bottom Elevation\n";
    // Every location and discipline cell without a value reads no Value, while the four elevations
    // read 0.000.
    assertEquals(heading + "no Value|no Value|no Value|no Value|no Value|0.000|0.000|0.000|0.000"
        + "\nfilter none", sheet());

    Wall b = new Wall("Wall B", "b");
    // Given only a storey, Floor and FederatedFloor both take its name while site and building
    // stay no Value; Wall B follows the heading directly, so the second run wrote a fresh file.
    b.setLocation(null, null, new BuildingStorey("Ground floor", "s"));
    rule.check(b, new CheckRun());
    rule.postCheck();
    assertTrue(sheet().startsWith(heading + "no Value|no Value|no Value|Ground floor|Ground floor|"));
  }

  @Test
  void exportAllWritesEveryIdentificationLocationAndQuantityColumn() throws Exception {
    ExportCustomInformationFast rule = export("rpExportIdentificationBooleanParameter", true,
        "rpExportLocationBooleanParameter", true, "rpExportQuantitiesBooleanParameter", true);
    BuildingStorey storey = new BuildingStorey("Ground floor", "s");
    // The wall's local elevations are its global ones less the storey's 3: bottom 3.25 becomes
    // 0.25 and top 5.5 becomes 2.5.
    storey.setElevations(3, 6);
    Wall wall = new Wall("Wall A", "a");
    wall.setIdentification("Architecture", "Outer wall", "B-7", true, "Brick", "Plaster");
    wall.setLocation(new ModelComponent(ComponentType.OTHER, "Site", "site"),
        new ModelComponent(ComponentType.OTHER, "House", "house"), storey);
    wall.setElevations(3.25, 5.5);
    for (Quantities.Type type : Quantities.Type.values()) {
      // Each quantity type gets its ordinal plus one, so every value in the row names the type it
      // came from.
      wall.setQuantity(type, type.ordinal() + 1);
    }

    rule.check(wall, new CheckRun());
    rule.postCheck();

    // The quantity columns do not follow the type order throughout: after 13 comes 15 then 14, so
    // Minium Thickness holds the fifteenth type and Minimum Length the fourteenth. Materials are
    // joined with a comma and a space.
    assertEquals("Discipline|Name|ComponentType|Description|Materials|BuildingEnvelope|IFCEntity"
        + "|GUID|BATID|Site|Building|Floor|FederatedFloor|Top Elevation|Bottom Elevation"
        + "|Global Top Elevation|Global Bottom Elevation|Area|Area of Doors|Area of Openings"
        + "|Area of Windows|Botoom Area|Diameter|Framelength|Gross Area|Height|Length|Minumum Area"
        + "|Minimum Gross Area|Minimum Height|Minium Thickness|Minimum Length|Perimeter"
        + "|Periemeter of Openings|ProfilWidth|Skinarea|Thickness|Volume|Width\n"
        + "Architecture|Wall A|WALL|Outer wall|Brick, Plaster|true|IfcWall|a|B-7"
        + "|Site|House|Ground floor|Ground floor|2.500|0.250|5.500|3.250"
        + "|1.000|2.000|3.000|4.000|5.000|6.000|7.000|8.000|9.000|10.000|11.000|12.000|13.000"
        + "|15.000|14.000|16.000|17.000|18.000|19.000|20.000|21.000|22.000\n"
        + "filter none", sheet());
  }
}
