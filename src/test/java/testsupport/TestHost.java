package testsupport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.smc.api.Project;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.Rule;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.Model;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** The host's part in the tests: parameter values and the spreadsheets that rules read. */
public final class TestHost {

  private TestHost() {
  }

  /** Sets the rule's parameters from id and value pairs, as the parameter screen does. */
  public static void set(Rule rule, Object... idsAndValues) {
    // Ids and values alternate; a later pair overrides an earlier one with the same id, and an odd
    // count fails with an index error on the last id.
    for (int i = 0; i < idsAndValues.length; i += 2) {
      RuleParameters.of(rule).set((String) idsAndValues[i], idsAndValues[i + 1]);
    }
  }

  /** The one result that a check returned. */
  public static RecordedResult only(Collection<Result> results) {
    // Fails the test unless there is exactly one result, before the cast.
    assertEquals(1, results.size());
    return (RecordedResult) results.iterator().next();
  }

  /** Opens a model of the components, in this order, as the host does. */
  public static Model open(Component... components) {
    Model model = new Model();
    for (Component component : components) {
      model.add(component);
    }
    SMC.open(model, new Project(null));
    return model;
  }

  /** The counter-clockwise outline of an axis-parallel rectangle. */
  public static List<Vector2d> rectangle(double x0, double y0, double x1, double y1) {
    // Counter-clockwise only when x0 < x1 and y0 < y1, as every call here passes.
    return List.of(Vector2d.create(x0, y0), Vector2d.create(x1, y0), Vector2d.create(x1, y1),
        Vector2d.create(x0, y1));
  }

  /**
   * The directory parameter that makes ExcelMethods put a file into the folder: it joins directory
   * and file name with two backslashes, which on this system are part of the file name.
   */
  public static String directoryIn(Path folder) {
    return folder.resolve("dir").toString();
  }

  /** The file that ExcelMethods makes of directoryIn(folder) and the name. */
  public static Path fileIn(Path folder, String nameWithFormat) {
    // The literal holds two backslash characters, so "out.xlsx" becomes the file "dir\\out.xlsx"
    // directly in the folder.
    return folder.resolve("dir\\\\" + nameWithFormat);
  }

  /** Writes a workbook with one sheet of text cells; null leaves a cell out. */
  public static void writeSheet(Path file, String sheetName, String[][] rows) throws IOException {
    try (Workbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file.toFile())) {
      Sheet sheet = workbook.createSheet(sheetName);
      for (int r = 0; r < rows.length; r++) {
        Row row = sheet.createRow(r);
        for (int c = 0; c < rows[r].length; c++) {
          // Skipping null leaves the cell absent, so readCell returns null for it.
          if (rows[r][c] != null) {
            row.createCell(c).setCellValue(rows[r][c]);
          }
        }
      }
      workbook.write(out);
    }
  }

  /** The formatted text of a cell, or null when the sheet, row or cell is missing. */
  public static String readCell(Path file, String sheetName, int row, int col) throws IOException {
    try (FileInputStream in = new FileInputStream(file.toFile()); Workbook workbook = new XSSFWorkbook(in)) {
      Sheet sheet = workbook.getSheet(sheetName);
      // Each level is checked in turn, since a missing row would make getCell fail.
      if (sheet == null || sheet.getRow(row) == null || sheet.getRow(row).getCell(col) == null) {
        return null;
      }
      // DataFormatter gives the cell's displayed text; a blank cell gives "".
      return new DataFormatter().formatCellValue(sheet.getRow(row).getCell(col));
    }
  }
}
