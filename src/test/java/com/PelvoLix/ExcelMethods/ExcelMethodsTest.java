/*
 * Runs ExcelMethods against spreadsheets in a JUnit temporary folder: path building for a
 * directory parameter, cell, row and column readers, writers of single cells, headings and lists,
 * and the autofilter switch. TestHost writes the input sheets and reads single cells back, so each
 * test checks the file that ExcelMethods left on disk.
 */
package com.PelvoLix.ExcelMethods;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class ExcelMethodsTest {

  @TempDir
  Path folder;

  private static ArrayList<String> list(String... values) {
    return new ArrayList<>(List.of(values));
  }

  private String file(String sheetName, String[][] rows) throws Exception {
    TestHost.writeSheet(folder.resolve("in.xlsx"), sheetName, rows);
    return folder.resolve("in.xlsx").toString();
  }

  private String cell(String file, String sheet, int row, int col) throws Exception {
    return TestHost.readCell(Path.of(file), sheet, row, col);
  }

  @Test
  void directoryJoinsALiteralPathOrOneLookedUpInATextFileInTheUsersHome() throws Exception {
    Files.writeString(folder.resolve("paths.txt"), "/data/first\n/data/second\n");
    Files.writeString(folder.resolve("map.txt"),
        "GateKeeper;/data/rule\nhouse.ifc;/data/project\nGateKeeper;/data/later\n");
    // user.home points at the temporary folder so the txt-File lookups read paths.txt and map.txt
    // from there; the finally block restores it for later tests.
    String home = System.getProperty("user.home");
    System.setProperty("user.home", folder.toString());
    try {
      // As values, C:\data becomes C:\\data\\out.xlsx: the directory's backslash is doubled and
      // two backslashes join it to the file name and extension.
      assertEquals("C:\\\\data\\\\out.xlsx",
          ExcelMethods.directory("C:\\data", "out", "xlsx", "GateKeeper", ""));
      // txt-File takes the first line of paths.txt.
      assertEquals("/data/first\\\\out.xlsx",
          ExcelMethods.directory("txt-File;paths", "out", "xlsx", "GateKeeper", ""));
      // txt-File-Rule takes the first map.txt line whose key is the rule name, so /data/rule wins
      // over the later /data/later.
      assertEquals("/data/rule\\\\out.xlsx",
          ExcelMethods.directory("txt-File-Rule;map", "out", "xlsx", "GateKeeper", ""));
      assertEquals("/data/project\\\\out.xlsx", ExcelMethods.directory("txt-File-Project;map",
          "out", "xlsx", "GateKeeper", ExcelMethods.getFileName(Optional.of(new File("house.ifc")))));
      // An unknown rule name, or below a missing text file, leaves the directory empty and the
      // value \\out.xlsx.
      assertEquals("\\\\out.xlsx",
          ExcelMethods.directory("txt-File-Rule;map", "out", "xlsx", "Other", ""));
      assertEquals("\\\\out.xlsx",
          ExcelMethods.directory("txt-File;missing", "out", "xlsx", "GateKeeper", ""));
      // With nothing after the semicolon the result is the text no Value.
      assertEquals("no Value", ExcelMethods.directory("txt-File;", "out", "xlsx", "GateKeeper", ""));
    } finally {
      System.setProperty("user.home", home);
    }
  }

  @Test
  void readersReturnCellsRowsAndColumnsSkippingMissingCells() throws Exception {
    // Row 1 lacks column 1 and row 2 lacks column 0, so the readers meet missing cells in both
    // directions.
    String file = file("Tabelle1",
        new String[][] {{"h1", "h2", "h3"}, {"a", null, "c"}, {null, "e", "f"}});

    // Without a sheet name the only sheet is read; a missing cell gives an empty string, while a
    // row past the end, an unknown sheet or an unreadable file gives Error.
    assertEquals("c", ExcelMethods.readExcelSimple(file, 1, 2));
    assertEquals("e", ExcelMethods.readExcelSimple(file, "Tabelle1", 2, 1));
    assertEquals("", ExcelMethods.readExcelSimple(file, "Tabelle1", 1, 1));
    assertEquals("Error", ExcelMethods.readExcelSimple(file, "Tabelle1", 5, 0));
    assertEquals("Error", ExcelMethods.readExcelSimple(file, "Other", 0, 0));
    assertEquals("Error", ExcelMethods.readExcelSimple(file + "x", "Tabelle1", 0, 0));
    // The column reader goes down from the start row and skips missing cells, returning an empty
    // list when the file cannot be read; the row reader goes right from the start column the same
    // way.
    assertEquals(List.of("h2", "e"), ExcelMethods.readExcelOnlyOneCol(file, "Tabelle1", 0, 1));
    assertEquals(List.of("f"), ExcelMethods.readExcelOnlyOneCol(file, "Tabelle1", 2, 2));
    assertEquals(List.of(), ExcelMethods.readExcelOnlyOneCol(file + "x", "Tabelle1", 0, 0));
    assertEquals(List.of("a", "c"), ExcelMethods.readExcelOnlyOneRow(file, "Tabelle1", 1, 0));
    assertEquals(List.of("e", "f"), ExcelMethods.readExcelOnlyOneRow(file, "Tabelle1", 2, 1));
    // One list per column from the start column rightward, each read down from the start row: from
    // (1, 0), column 0 yields [a], column 1 [e] and column 2 [c, f].
    assertEquals(List.of(List.of("a"), List.of("e"), List.of("c", "f")),
        ExcelMethods.readExcelPerCol(file, "Tabelle1", 1, 0));
    assertEquals(List.of(List.of("h3", "c", "f")),
        ExcelMethods.readExcelPerCol(file, "Tabelle1", 0, 2));
  }

  @Test
  void writersFillTheCellsOfANewWorkbook() throws Exception {
    String file = folder.resolve("out.xlsx").toString();
    ExcelMethods.createExcel(file, list("S", "T"));

    // Row 0 collects the text, the number with unit, the patterned number and the heading;
    // writeExcelHeading with true leaves column 4 empty.
    ExcelMethods.writeExcel("S", file, 0, 0, "text");
    ExcelMethods.writeExcel("S", file, 0, 1, "kg", 1.23456, 2);
    ExcelMethods.writeExcel("S", file, 0, 2, "0.0", 2.26);
    ExcelMethods.writeExcelHeading(false, "S", file, 3, "heading");
    ExcelMethods.writeExcelHeading(true, "S", file, 4, "none");
    ExcelMethods.writeExcelFromArrayList(file, "S", list("r1", "r2"), "row", 1, 0);
    ExcelMethods.writeExcelFromArrayList(file, "S", list("c1", "c2"), "column", 2, 0);
    ExcelMethods.writeExcelFromDifferentArrayLists(file, "S",
        new ArrayList<>(List.of(list("a", "b"), list("c"))), "row", 4, 1);
    ExcelMethods.writeExcelFromDifferentArrayLists(file, "S",
        new ArrayList<>(List.of(list("d", "e"), list("f"))), "column", 6, 0);

    assertEquals("text", cell(file, "S", 0, 0));
    // The unit call turns 1.23456 with 2 into 1.230 kg, and the 0.0 pattern rounds 2.26 to 2.3.
    assertEquals("1.230 kg", cell(file, "S", 0, 1));
    assertEquals("2.3", cell(file, "S", 0, 2));
    assertEquals("heading", cell(file, "S", 0, 3));
    assertNull(cell(file, "S", 0, 4));
    // Row mode writes along the row from (1, 0); column mode writes down from (2, 0).
    assertEquals("r1|r2|c1|c2", String.join("|", cell(file, "S", 1, 0), cell(file, "S", 1, 1),
        cell(file, "S", 2, 0), cell(file, "S", 3, 0)));
    // With several lists, row mode gives each list its own row from (4, 1) and column mode each
    // list its own column from (6, 0).
    assertEquals("a|b|c", String.join("|", cell(file, "S", 4, 1), cell(file, "S", 4, 2),
        cell(file, "S", 5, 1)));
    assertEquals("d|e|f", String.join("|", cell(file, "S", 6, 0), cell(file, "S", 7, 0),
        cell(file, "S", 6, 1)));
    try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
      // createExcel made the sheets in the given order, T second.
      assertEquals("T", workbook.getSheetName(1));
    }
  }

  @Test
  void writeFromListWithStartPointEmptiesTheColumnFirstOrAddsAMissingSheet() throws Exception {
    String file = file("S", new String[][] {{"keep", "old0"}, {null, "old1"}, {null, "old2"}});

    ExcelMethods.writeExcelFromArrayListWithStartPoint("S", file, list("new"), 1, 1);
    ExcelMethods.writeExcelFromArrayListWithStartPoint("T", file, list("x", "y"), 2, 0);

    // Writing at row 1 of column 1 empties that column first, cells above and below the start
    // included, while column 0 keeps its value; sheet T did not exist and is added.
    assertEquals("keep", cell(file, "S", 0, 0));
    assertNull(cell(file, "S", 0, 1));
    assertEquals("new", cell(file, "S", 1, 1));
    assertNull(cell(file, "S", 2, 1));
    assertEquals("x|y", cell(file, "T", 2, 0) + "|" + cell(file, "T", 3, 0));
  }

  @Test
  void activateFilterSpansTheTwoGivenCellsOnlyWhenChosen() throws Exception {
    String file = file("S", new String[][] {{"a", "b", "c"}, {"d", "e", "f"}, {"g", "h", "i"}});

    ExcelMethods.activateFilter(file, "S", 0, 0, 1, 2, false);
    assertEquals("none", filter(file));
    ExcelMethods.activateFilter(file, "S", 0, 0, 1, 2, true);
    // Arguments 0, 0 and 1, 2 are zero-based corner cells, giving A1:C2; with false no filter is
    // set.
    assertEquals("A1:C2", filter(file));
  }

  /**
   * Reads the autofilter range of sheet S straight from the worksheet's underlying record, or none
   * when no filter is set.
   */
  private static String filter(String file) throws Exception {
    try (XSSFWorkbook workbook = new XSSFWorkbook(new FileInputStream(file))) {
      XSSFSheet sheet = workbook.getSheet("S");
      return sheet.getCTWorksheet().isSetAutoFilter()
          ? sheet.getCTWorksheet().getAutoFilter().getRef() : "none";
    }
  }
}
