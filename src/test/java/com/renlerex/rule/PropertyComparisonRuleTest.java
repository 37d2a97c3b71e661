/*
 * Tests PropertyComparisonRule on small models of walls and doors, comparing their Mark values and
 * exporting their Tag values to an xlsx sheet. Each test opens a model through TestHost and builds
 * a rule from a shared base of parameters plus its own overrides. It then calls check for each
 * initial component and, where export is on, postCheck, which the tests expect to write the sheet
 * and empty the rule's collected lists. The assertions cover result names, categories, involved
 * components, critical errors for bad input and the cells of the written file.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Wall;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class PropertyComparisonRuleTest {

  /**
   * Accepts only Door instances; tests pass it as the second filter so that only doors are
   * compared.
   */
  private static final ComponentFilter DOORS = c -> c instanceof Door;

  @TempDir
  Path folder;

  /**
   * One CheckRun serves as result factory for every check in a test method; JUnit creates a new
   * test instance per method, so no run is shared between tests.
   */
  private final CheckRun run = new CheckRun();

  /**
   * Gives a component a Mark, the compared property, and a Tag built from its GUID, the exported
   * property; new Wall("W1", "w1") gets the Tag T-w1, which the sheet assertions expect.
   */
  private static <C extends ModelComponent> C with(C component, String mark) {
    component.setProperty("Mark", mark);
    component.setProperty("Tag", "T-" + component.getGUID());
    return component;
  }

  /**
   * Starts from the parameters every test needs: an accept-all second filter, Mark as compared and
   * Tag as output property, and an export to out.xlsx, sheet S, title Title in the temporary
   * folder. The pairs in more are set afterwards, so they replace any of these, as DOORS does for
   * the second filter.
   */
  private PropertyComparisonRule rule(Object... more) {
    PropertyComparisonRule rule = new PropertyComparisonRule();
    TestHost.set(rule, "rpComponentFilter2", (ComponentFilter) c -> true,
        "rpPropertyReference", PropertyReference.create("Mark"),
        "rpOutputPropertyReference", PropertyReference.create("Tag"),
        "rpFilePath", TestHost.directoryIn(folder), "rpFileName", "out", "rpSheetName", "S",
        "rpFileTitle", "Title");
    TestHost.set(rule, more);
    return rule;
  }

  /**
   * Asserts that exactly one result came back and that it is critical, then returns it so the
   * caller can check its name or description.
   */
  private static RecordedResult critical(Collection<Result> results) {
    RecordedResult result = TestHost.only(results);
    assertEquals(Severity.CRITICAL, result.getSeverity());
    return result;
  }

  /**
   * Compares each expected cell with out.xlsx, reopening the file per cell; a null expectation
   * requires the row or cell to be absent, because readCell returns null then, while an empty
   * string requires a cell holding empty text.
   */
  private void assertSheet(String[][] cells) throws Exception {
    for (int r = 0; r < cells.length; r++) {
      for (int c = 0; c < cells[r].length; c++) {
        assertEquals(cells[r][c], TestHost.readCell(TestHost.fileIn(folder, "out.xlsx"), "S", r, c));
      }
    }
  }

  @Test
  void reportsComponentsOfTheSecondFilterWithTheSameValueAndWritesTheSheet() throws Exception {
    Wall w1 = with(new Wall("W1", "w1"), "A-1");
    Wall w2 = with(new Wall("W2", "w2"), "B-2");
    Door d1 = with(new Door("D1", "d1"), "A-1");
    Door d2 = with(new Door("D2", "d2"), "C-3");
    Door d3 = with(new Door("D3", "d3"), "A-1");
    // W1, D1 and D3 share A-1; W2's B-2 is unique and D2's C-3 matches no wall.
    TestHost.open(w1, w2, d1, d2, d3);
    PropertyComparisonRule rule = rule("rpCSVOutputBoolean", true);
    // The host run is expected to report the rule as not relevant; the checks below call check
    // directly with the same run.
    assertFalse(run.run(rule).isRelevant());

    RecordedResult same = TestHost.only(rule.check(w1, run));
    assertEquals("For W1 exist components with the same property value", same.getName());
    // W1 itself is not listed, although the accept-all filter covers it; the matches come in model
    // order.
    assertEquals(List.of(d1, d3), same.getInvolvedComponents());
    assertEquals("Components with the same value", same.getCategory().getName());
    assertTrue(rule.check(w2, run).isEmpty());
    rule.postCheck();

    // Column A belongs to W1 and column B to W2: row 1 holds the initial value, row 2 the
    // component's own Tag, and the rows below hold the Tags of its matches. W2 has no match, so it
    // gets empty text in row 3 and no cell in row 4.
    assertSheet(new String[][] {{"Title", null}, {"A-1", "B-2"}, {"T-w1", "T-w2"}, {"T-d1", ""},
        {"T-d3", null}});
    // postCheck is expected to clear the collected lists, so a later run starts empty.
    assertTrue(rule.comparedText.isEmpty() && rule.initialComponentNames.isEmpty()
        && rule.resultComponentsOverall.isEmpty());
  }

  @Test
  void comparesASectionWithinTheImportedGuidsPerTheResultOptions() {
    Wall w1 = with(new Wall("W1", "w1"), "AB1234");
    Wall w2 = with(new Wall("W2", "w2"), "XY5678");
    Wall w3 = with(new Wall("W3", "w3"), "CD1234");
    Door d1 = with(new Door("D1", "d1"), "ZZ1239");
    Door d2 = with(new Door("D2", "d2"), "ZZ9234");
    TestHost.open(w1, w2, w3, d1, d2, with(new Door("D3", "d3"), "Q"));
    PropertyComparisonRule rule = rule("rpComponentFilter2", DOORS,
        "rpEnumerationParameterForComparison", "rpEnumerationParameterForComparison.OPTION2",
        "rpPosition1", 3.0, "rpPosition2", 5.0,
        "rpEnumerationParameterForResult1", "rpEnumerationParameterForResult1.OPTION2",
        "rpEnumerationParameterForResult2", "rpEnumerationParameterForResult2.OPTION2",
        "rpBooleanCSVInput1", true, "rpBooleanCSVInput2", true);
    // Set directly, as if imported: W2 and D3 are left out, so W2's check is empty and D3's
    // one-letter Mark never triggers a position error.
    rule.initialComponentGUIDs = new ArrayList<>(List.of("w1", "w3"));
    rule.comparedComponentGUIDs = new ArrayList<>(List.of("d1", "d2"));

    // Positions 3 to 5 cut AB1234 to 123. D1's ZZ1239 also gives 123, while D2's ZZ9234 gives 923,
    // so the different-value result option reports only D2.
    RecordedResult different = TestHost.only(rule.check(w1, run));
    assertEquals("For W1 exist components with a different property value", different.getName());
    assertTrue(different.getDescription().endsWith("Initial property value: 123"));
    assertEquals(List.of(d2), different.getInvolvedComponents());
    assertEquals("Components with a different value", different.getCategory().getName());
    assertTrue(rule.check(w2, run).isEmpty());
    // W3's CD1234 also yields 123, yet no result is expected while the second result option is
    // OPTION2; after it is switched to OPTION1 below, D2 is reported for W3.
    assertTrue(rule.check(w3, run).isEmpty());

    TestHost.set(rule, "rpEnumerationParameterForResult2", "rpEnumerationParameterForResult2.OPTION1");
    assertEquals(List.of(d2), TestHost.only(rule.check(w3, run)).getInvolvedComponents());
    // Start 0 and end 2 are accepted and give W1 the section AB.
    TestHost.set(rule, "rpPosition1", 0.0, "rpPosition2", 2.0);
    assertTrue(TestHost.only(rule.check(w1, run)).getDescription().endsWith(": AB"));
  }

  @Test
  void reportsOneCriticalResultForABadSectionOrAnUnreadableProperty() {
    Wall wall = with(new Wall("W", "w"), "AB1234");
    Wall bare = new Wall("Bare", "b");
    TestHost.open(wall, bare, with(new Door("D", "d"), "ZZ12"));
    PropertyComparisonRule rule = rule("rpComponentFilter2", DOORS,
        "rpEnumerationParameterForComparison", "rpEnumerationParameterForComparison.OPTION2");
    // Bare has no Mark, so reading its initial value fails with one critical result.
    assertTrue(critical(rule.check(bare, run)).getDescription().endsWith("for the initial component!"));

    // Each row holds start, end and the expected message, tested against the wall's six-character
    // AB1234 and the door's four-character ZZ12. End 0 is below 1; a start or end of 7 exceeds six
    // characters; end 2 lies below start 3; a start or end of 5 fits the wall but not the door.
    // For 7 and 7 the start message is expected, so the start is checked first.
    Object[][] cases = {{1.0, 0.0, "The end position must be equal or higher than 1!"},
        {7.0, 7.0, "The start position is too high!"}, {1.0, 7.0, "The end position is too high!"},
        {3.0, 2.0, "The end position must be higher or equal as the start position!"},
        {5.0, 5.0, "The start position is too high for at least one compared component!"},
        {1.0, 5.0, "The end position is too high for at least one compared component!"}};
    for (Object[] c : cases) {
      TestHost.set(rule, "rpPosition1", c[0], "rpPosition2", c[1]);
      RecordedResult result = critical(rule.check(wall, run));
      assertEquals("Wrong position input", result.getName());
      assertEquals(c[2], result.getDescription());
    }

    // A door without a Mark becomes the compared component; the valid positions 1 to 2 let the
    // check go on to read its value.
    TestHost.open(wall, new Door("Bare door", "bd"));
    TestHost.set(rule, "rpPosition1", 1.0, "rpPosition2", 2.0);
    assertTrue(critical(rule.check(wall, run)).getDescription().endsWith("for the compared component!"));
  }

  @Test
  void exportsTheDifferentComponentsAndRejectsAnUnreadableOutputProperty() throws Exception {
    Wall w1 = with(new Wall("W1", "w1"), "A");
    // Untagged has a Mark but no Tag, so it can be compared but its output value cannot be read.
    Wall untagged = new Wall("W2", "w2");
    untagged.setProperty("Mark", "A");
    TestHost.open(w1, untagged, with(new Door("D1", "d1"), "A"), with(new Door("D2", "d2"), "B"));
    // The first result option at OPTION2 reports components whose value differs, which here is D2
    // with B.
    PropertyComparisonRule rule = rule("rpComponentFilter2", DOORS, "rpCSVOutputBoolean", true,
        "rpEnumerationParameterForResult1", "rpEnumerationParameterForResult1.OPTION2");

    assertEquals("D2", TestHost.only(rule.check(w1, run)).getInvolvedComponents().get(0).getName());
    // Expected as a single critical result in place of the D2 finding.
    assertEquals("Wrong output property", critical(rule.check(untagged, run)).getName());
    rule.postCheck();
    // Only W1 is exported: the title, its Mark A, its Tag and D2's Tag, with no second column for
    // Untagged.
    assertSheet(new String[][] {{"Title", null}, {"A", null}, {"T-w1", null}, {"T-d2", null}});

    Door untaggedDoor = new Door("D3", "d3");
    untaggedDoor.setProperty("Mark", "B");
    TestHost.open(w1, untaggedDoor);
    // D3 has a differing Mark B but no Tag, so reading its output fails, and the test expects no
    // initial name to be kept from that check.
    assertTrue(critical(rule.check(w1, run)).getDescription().endsWith("for the target component!"));
    assertTrue(rule.initialComponentNames.isEmpty());
  }
}
