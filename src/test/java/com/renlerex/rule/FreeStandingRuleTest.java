/*
 * Exercises the free-standing rule, which checks the free space beyond each edge of a component's
 * footprint for target components. Most tests use a 1 by 1 m table with a wall 0.5 m beyond its
 * right edge; rule() builds a rule targeting every component with the default height and a 1 m
 * width, and check() runs it on one component and collects the results. The tests cover the
 * reported edge and its drawn dimensions, footprint clashes, corner fans, height and width options
 * with their errors, the limitation property and the Excel files written in postCheck.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class FreeStandingRuleTest {

  @TempDir
  Path folder;

  /**
   * Footprint x 0 to 1, y 0 to 1, standing from z 0 to 1.
   */
  private final ModelComponent table = box("Table", 0, 0, 1, 1, 0, 1);
  /** 0.5 m beyond the right edge of the table. */
  private final ModelComponent wall = box("Wall", 1.5, 0.12, 2, 0.88, 0, 2.7);

  private static ModelComponent box(String name, double x0, double y0, double x1, double y1,
      double bottom, double top) {
    ModelComponent box = new ModelComponent(ComponentType.FURNITURE, name, name);
    box.setExtrusion(TestHost.rectangle(x0, y0, x1, y1), bottom, top);
    return box;
  }

  /** The rule with every component as target, the default height and a custom width of 1 m. */
  private static FreeStandingRule rule(Object... more) {
    FreeStandingRule rule = new FreeStandingRule();
    // The filter accepts every component, so each other box in the model is a target.
    TestHost.set(rule, "rpComponentFilter2", (ComponentFilter) c -> true,
        "rpDefaultHeightInputBoolean", true, "rpCustomWidthInputBoolean", true, "rpCustomWidth", 1.0);
    // Pairs a test passes are set after these defaults.
    TestHost.set(rule, more);
    return rule;
  }

  private static List<RecordedResult> check(FreeStandingRule rule, ModelComponent component) {
    List<RecordedResult> results = new ArrayList<>();
    for (Result result : rule.check(component, new CheckRun())) {
      results.add((RecordedResult) result);
    }
    return results;
  }

  private static List<String> names(List<RecordedResult> results) {
    // distinct collapses repeated names, keeping each message once in first-seen order.
    return results.stream().map(RecordedResult::getName).distinct().toList();
  }

  private static List<Component> involved(List<RecordedResult> results) {
    // Every component named by any result, once each, in first-seen order.
    return results.stream().flatMap(r -> r.getInvolvedComponents().stream()).distinct().toList();
  }

  /** The number of the table's edge from (1, 0) to (1, 1): edges count from its outline's first vertex. */
  private int rightEdge() {
    // The vertex order comes from the footprint, so the edge number is searched for: edge n starts
    // at vertex n-1, and the loop stops at the vertex (1, 0), which the outline must contain.
    List<Vector2d> outline = table.getFootprint().getOutline().getVertices();
    int edge = 1;
    while (outline.get(edge - 1).getX() != 1 || outline.get(edge - 1).getY() != 0) {
      edge++;
    }
    return edge;
  }

  private static void assertPoint(double x, double y, Vector3d point) {
    // Rounding to six places keeps floating error from failing the comparison; z is expected to be
    // 0.
    assertEquals(List.of(x, y, 0.0), List.of(point.getX(), point.getY(), point.getZ()).stream()
        .map(v -> Math.round(v * 1e6) / 1e6).toList());
  }

  @Test
  void reportsTheShortFreeSpaceAtTheEdgeFacingATargetInTheBand() {
    // The shelf lies above the band (0 to 1 m) in the free space beyond the top edge.
    TestHost.open(table, wall, box("Shelf", 0.2, 1.5, 0.8, 2, 1.2, 2));
    FreeStandingRule rule = rule();
    new CheckRun().run(rule); // the parameter screen and the pre-check; the licence refuses
    List<RecordedResult> results = check(rule, table);

    // Only the wall is reported: the shelf lies above the band and nothing else faces the table.
    assertEquals(1, results.size());
    RecordedResult result = results.get(0);
    assertEquals("Not enough free space at edge " + rightEdge() + " of Table because of Wall",
        result.getName());
    assertEquals("Free space of Table against Wall", result.getCategory().getName());
    assertEquals("Table: free space", result.getCategory().getParent().getName());
    assertEquals(List.of(wall), result.getInvolvedComponents());
    List<VisualizationItem> items = result.getVisualization().getItems();
    // Two areas enclose two dimension lines, each followed by its text.
    assertEquals(List.of("AREA", "DIMENSION_LINE", "DIMENSION_TEXT", "DIMENSION_LINE",
        "DIMENSION_TEXT", "AREA"), items.stream().map(i -> i.getKind().name()).toList());
    // The required 1 m is drawn in green and the found 0.50 m, from the edge at x 1 to the wall
    // face at x 1.5, in red.
    assertEquals("1.00", items.get(2).getShape());
    assertEquals("rgba(0,139,0,255)", items.get(2).getColor().toString());
    assertEquals("0.50", items.get(4).getShape());
    assertEquals("rgba(255,0,0,255)", items.get(4).getColor().toString());
    assertPoint(1, 0.15, items.get(3).getStart());
    assertPoint(1.5, 0.15, items.get(3).getEnd());
  }

  @Test
  void footprintClashReplacesTheScanAndCornerFansCatchDiagonalTargets() {
    // The rug lies above the band; the post is off the table's corner (1, 1), which ends the right edge.
    TestHost.open(table, box("Cabinet", 0.5, 0.5, 1.5, 1.5, 0, 1), box("Rug", 0, 0, 1, 1, 1.5, 1.6),
        box("Post", 1.5, 1.5, 1.7, 1.7, 0, 1));
    List<RecordedResult> results = check(rule(), table);

    // The cabinet overlaps the table's footprint, so it is reported as a clash rather than scanned
    // as a free-space target; the post, diagonal off the corner (1, 1), is caught by that corner's
    // fan and charged to the right edge.
    assertEquals(List.of("Table clashes with Cabinet",
        "Not enough free space at edge " + rightEdge() + " of Table because of Post"), names(results));
    assertEquals("Table clashes with Cabinet", results.get(0).getDescription());
  }

  @Test
  void onlyTheShortestDistanceToATargetIsReportedPerEdge() {
    // The fan at the corner (1, 1) meets the post at 0.78 m (40°), then at 0.71 m (45°).
    TestHost.open(table, box("Post", 1.5, 1.5, 1.7, 1.7, 0, 1));
    RecordedResult result = TestHost.only(rule().check(table, new CheckRun()));
    // The post's nearest corner (1.5, 1.5) lies √0.5 ≈ 0.71 m from (1, 1), and only that distance
    // appears as the found-distance text.
    assertEquals("0.71", result.getVisualization().getItems().get(4).getShape());
  }

  @Test
  void aFootprintClashIsReportedOnceNotPerEdge() {
    TestHost.open(table, box("Cabinet", 0.5, 0.5, 1.5, 1.5, 0, 1));
    // The cabinet crosses both the right and the top edge, yet a single result comes back.
    assertEquals("Table clashes with Cabinet",
        TestHost.only(rule().check(table, new CheckRun())).getName());
  }

  @Test
  void heightOptionsAndTheirErrors() {
    ModelComponent shelf = box("Shelf", 0.2, 1.5, 0.8, 2, 1.2, 2);
    TestHost.open(table, shelf);
    // With the default height still checked the shelf at 1.2 to 2 m is reported; with only the
    // custom height topping at 1 m, nothing is.
    assertEquals(List.of(shelf), involved(check(rule("rpCustomHeightUp", 1.0), table)));
    assertEquals(List.of(), check(rule("rpCustomHeightUp", 1.0, "rpDefaultHeightInputBoolean", false,
        "rpCustomHeightInputBoolean", true), table));

    // A top of -0.5 m below the bottom is critical; the description prints the down value as 0.20.
    RecordedResult inverted = check(rule("rpCustomHeightUp", -0.5, "rpCustomHeightDown", -0.2,
        "rpDefaultHeightInputBoolean", false, "rpCustomHeightInputBoolean", true), table).get(0);
    assertEquals("Table: Wrong height of the free space", inverted.getName());
    assertEquals("(the top of the free space lies below its bottom) -0.50m &lt 0.20m",
        inverted.getDescription());
    assertEquals(Severity.CRITICAL, inverted.getSeverity());

    // Checking both the default and the custom height box is a critical wrong choice.
    RecordedResult both = check(rule("rpCustomHeightInputBoolean", true), table).get(0);
    assertEquals("Wrong choice of check boxes", both.getName());
    assertEquals(Severity.CRITICAL, both.getSeverity());
  }

  @Test
  void aWrongChoiceOfWidthCheckBoxesIsCritical() {
    TestHost.open(table);
    // Unchecking the custom width leaves no width source chosen.
    RecordedResult result =
        TestHost.only(rule("rpCustomWidthInputBoolean", false).check(table, new CheckRun()));
    assertEquals("Wrong choice of check boxes", result.getName());
    assertEquals(Severity.CRITICAL, result.getSeverity());
  }

  @Test
  void widthFromAProperty() {
    TestHost.open(table, wall);
    FreeStandingRule rule = rule("rpCustomWidthInputBoolean", false, "rpPropertyInputBoolean", true,
        "rpPropertyWidth", PropertyReference.create("Clearance"));
    // The wall lies 0.5 m away: a 0.4 m clearance fits, 0.6 m does not, and a negative or text
    // value each give their own description.
    table.setProperty("Clearance", 0.4);
    assertEquals(List.of(), check(rule, table));
    table.setProperty("Clearance", 0.6);
    assertEquals(1, check(rule, table).size());
    table.setProperty("Clearance", -0.1);
    assertEquals("The width in the property of the component is negative.",
        check(rule, table).get(0).getDescription());
    table.setProperty("Clearance", "wide");
    assertEquals("The component has no number in the width property.",
        check(rule, table).get(0).getDescription());
  }

  @Test
  void limitationKeepsTargetsWithAnEqualOrADifferentValue() {
    ModelComponent bench = box("Bench", -0.8, 0.2, -0.5, 0.8, 0, 1);
    TestHost.open(table, wall, bench);
    table.setProperty("Group", "A");
    wall.setProperty("Group", "A");
    bench.setProperty("Group", "B");
    String option = "rpEnumerationParameterForLimitation";
    // Table and wall hold Group A, the bench B. The default option keeps targets sharing the
    // table's value, so only the wall is reported; OPTION2 keeps other values, so only the bench,
    // 0.5 m beyond the left edge, is.
    Object[] limited = {"rpComparisonElementLimitationBoolean", true,
        "rpPropertyComparisonElementLimitation", PropertyReference.create("Group")};
    FreeStandingRule rule = rule(limited);
    assertEquals(List.of(wall), involved(check(rule, table)));
    TestHost.set(rule, option, option + ".OPTION2");
    assertEquals(List.of(bench), involved(check(rule, table)));

    TestHost.open(table, wall, box("Stool", 5, 5, 6, 6, 0, 1));
    // The stool is far from the table, yet its missing Group value is still reported as critical.
    RecordedResult missing = check(rule, table).get(0);
    assertEquals("Wrong limitation property", missing.getName());
    assertEquals("A target component has no value in the limitation property.", missing.getDescription());
    assertEquals(Severity.CRITICAL, missing.getSeverity());
  }

  @Test
  void postCheckWritesEachComponentAndTheOverallResult() throws Exception {
    ModelComponent stool = box("Stool", 5, 5, 6, 6, 0, 1);
    TestHost.open(table, wall, stool);
    // Row 2 and column 3 are 1-based: the overall text lands at cell index (1, 2).
    FreeStandingRule rule = rule("rpIndividualExcelOutputBoolean", true,
        "rpIFilePath", TestHost.directoryIn(folder), "rpIFileName", "each", "rpISheetName", "Free",
        "rpOverallExcelOutputBoolean", true, "rpOFilePath", TestHost.directoryIn(folder),
        "rpOFileName", "all", "rpOSheetName", "Overall", "rpExcelOutputRow", 2.0,
        "rpExcelOutputColumn", 3.0, "rpOExportText", "not free");
    check(rule, table);
    check(rule, stool);
    rule.postCheck();

    Path each = TestHost.fileIn(folder, "each.xlsx");
    Path all = TestHost.fileIn(folder, "all.xlsx");
    // The individual file has a heading row, then one row per checked component in check order.
    String[][] rows = {{"Component", "Free standing"}, {"Table", "failed"}, {"Stool", "passed"}};
    for (int r = 0; r < rows.length; r++) {
      for (int c = 0; c < 2; c++) {
        assertEquals(rows[r][c], TestHost.readCell(each, "Free", r, c));
      }
    }
    // The table failed, so the overall cell holds the configured negative text.
    assertEquals("not free", TestHost.readCell(all, "Overall", 1, 2));

    // A second run checking only the stool rewrites both files: the overall cell turns to passed,
    // and the individual sheet keeps just the stool's row, leaving row index 2 empty.
    check(rule, stool);
    rule.postCheck();
    assertEquals("passed", TestHost.readCell(all, "Overall", 1, 2));
    assertEquals(List.of("Stool", "passed"), List.of(TestHost.readCell(each, "Free", 1, 0),
        TestHost.readCell(each, "Free", 1, 1)));
    assertEquals(null, TestHost.readCell(each, "Free", 2, 0));
  }

  @Test
  void aFirstRunWhereAllPassWritesThePositiveOverallText() throws Exception {
    ModelComponent stool = box("Stool", 5, 5, 6, 6, 0, 1);
    TestHost.open(stool);
    // No negative text is set, and row and column 1 map to cell (0, 0).
    FreeStandingRule rule = rule("rpOverallExcelOutputBoolean", true, "rpOFilePath",
        TestHost.directoryIn(folder), "rpOFileName", "all", "rpOSheetName", "Overall",
        "rpExcelOutputRow", 1.0, "rpExcelOutputColumn", 1.0);
    check(rule, stool);
    rule.postCheck();
    // Every component passed on this first run, so passed is written.
    assertEquals("passed", TestHost.readCell(TestHost.fileIn(folder, "all.xlsx"), "Overall", 0, 0));
  }
}
