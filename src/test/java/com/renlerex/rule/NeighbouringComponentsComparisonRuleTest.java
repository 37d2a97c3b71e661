/*
 * Tests a rule that compares one property across each component's neighbouring spaces. By default
 * it reports components whose accepted neighbours agree; under the second result option it reports
 * those whose neighbours differ. Neighbours come from NEAREST_SPACES relations, and the second
 * filter leaves spaces whose GUID starts with "x" out of the comparison. The rule helper sets
 * Usage as the compared property and Tag as the output property. It also sets the export target
 * out.xlsx, sheet S, before the extra pairs override any of these. postCheck writes the export,
 * which cell reads back from column 0.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class NeighbouringComponentsComparisonRuleTest {

  /**
   * This option selects comparison of a character range between rpPosition1 and rpPosition2,
   * instead of the whole value.
   */
  private static final String RANGE = "rpEnumerationParameterForComparison.OPTION2";

  @TempDir
  Path folder;

  /**
   * JUnit creates a new test instance per test method, so each test gets its own run.
   */
  private final CheckRun run = new CheckRun();

  private static Space space(String guid, String usage) {
    Space space = new Space("Space " + guid, guid);
    if (usage != null) {
      space.setProperty("Usage", usage);
    }
    return space;
  }

  private static Wall wall(String guid, Space... spaces) {
    Wall wall = new Wall("Wall " + guid, guid);
    for (Space space : spaces) {
      wall.relate(Relation.Type.NEAREST_SPACES, space);
    }
    return wall;
  }

  /** Neighbours whose GUID starts with "x" are left out by the second filter. */
  private NeighbouringComponentsComparisonRule rule(Object... more) {
    NeighbouringComponentsComparisonRule rule = new NeighbouringComponentsComparisonRule();
    TestHost.set(rule, "rpComponentFilter2", (ComponentFilter) c -> !c.getGUID().startsWith("x"),
        "rpPropertyReference", PropertyReference.create("Usage"),
        "rpOutputPropertyReference", PropertyReference.create("Tag"), "rpCSVOutputBoolean", true,
        "rpFilePath", TestHost.directoryIn(folder), "rpFileName", "out", "rpSheetName", "S",
        "rpFileTitle", "Title");
    TestHost.set(rule, more);
    return rule;
  }

  private String cell(int row) throws Exception {
    return TestHost.readCell(TestHost.fileIn(folder, "out.xlsx"), "S", row, 0);
  }

  @Test
  void reportsComponentsWhoseAcceptedNeighboursAgreeAndExportsThem() throws Exception {
    Space s1 = space("s1", "Office");
    Space s2 = space("s2", "Office");
    Space s3 = space("s3", "Lab");
    Space x = space("x", "Hall");
    // Wall a has two Office spaces and the excluded x. Wall b relates only to s1, but s3 relates
    // to b. Wall c has s1 and the excluded x, which leaves it one accepted neighbour.
    Wall a = wall("a", s1, s2, x);
    Wall b = wall("b", s1);
    Wall c = wall("c", s1, x);
    s3.relate(Relation.Type.NEAREST_SPACES, b);
    a.setProperty("Tag", "T-a");
    b.setProperty("Tag", "T-b");
    NeighbouringComponentsComparisonRule rule = rule();
    assertFalse(run.run(rule).isRelevant());

    RecordedResult passed = TestHost.only(rule.check(a, run));
    assertEquals("Wall a", passed.getName());
    assertEquals("Wall a fulfills the requirements!", passed.getDescription());
    // x is still listed among the involved components, although the filter kept it out of the
    // comparison.
    assertEquals(List.of(s1, s2, x), passed.getInvolvedComponents());
    assertTrue(rule.check(b, run).isEmpty());
    assertTrue(rule.check(c, run).isEmpty());
    rule.postCheck();
    // postCheck writes the title in row 0 and the Tag of the one reported wall in row 1. b's tag
    // T-b is not exported because b was not reported. componentOutput is empty afterwards.
    assertEquals("Title", cell(0));
    assertEquals("T-a", cell(1));
    assertNull(cell(2));
    assertTrue(rule.componentOutput.isEmpty());

    // Under the second result option the outcome flips. a, whose neighbours agree, is no longer
    // reported. b is reported with s1 and s3, whose Office and Lab differ, and s3 counts although
    // only s3 points at b. c still yields nothing.
    TestHost.set(rule, "rpEnumerationParameterForResult", "rpEnumerationParameterForResult.OPTION2");
    assertTrue(rule.check(a, run).isEmpty());
    assertEquals(List.of(s1, s3), TestHost.only(rule.check(b, run)).getInvolvedComponents());
    assertTrue(rule.check(c, run).isEmpty());
  }

  @Test
  void comparesAOneBasedCharacterRange() {
    // Positions 2 to 3 take "-1" from both "A-101" and "B-111", and 5 to 5 takes "1" from both.
    // The range 0 to 1 ends at the first character, "A" against "B", which differ.
    Wall a = wall("a", space("s1", "A-101"), space("s2", "B-111"));
    NeighbouringComponentsComparisonRule rule = rule("rpCSVOutputBoolean", false,
        "rpEnumerationParameterForComparison", RANGE, "rpPosition1", 2.0, "rpPosition2", 3.0);
    assertEquals("Wall a", TestHost.only(rule.check(a, run)).getName());
    TestHost.set(rule, "rpPosition1", 5.0, "rpPosition2", 5.0);
    assertEquals("Wall a", TestHost.only(rule.check(a, run)).getName());
    TestHost.set(rule, "rpPosition1", 0.0, "rpPosition2", 1.0);
    assertTrue(rule.check(a, run).isEmpty());
  }

  @Test
  void reportsCriticalResultsForABadRangeOrAnUnreadableProperty() throws Exception {
    Space s1 = space("s1", "A-101");
    Wall a = wall("a", s1, space("s2", "B-112"));
    NeighbouringComponentsComparisonRule rule = rule("rpEnumerationParameterForComparison", RANGE);
    // Both values have five characters, so a start or end of 6 is too high. An end of 0, or an end
    // below the start, is also rejected, and each case yields one critical result.
    Object[][] cases = {{1.0, 0.0, "The end position must be equal or higher than 1!"},
        {6.0, 6.0, "The start position is too high!"}, {1.0, 6.0, "The end position is too high!"},
        {3.0, 2.0, "The end position must be higher or equal as the start position!"}};
    for (Object[] c : cases) {
      TestHost.set(rule, "rpPosition1", c[0], "rpPosition2", c[1]);
      RecordedResult result = TestHost.only(rule.check(a, run));
      assertEquals("Wrong position input", result.getName());
      assertEquals(c[2], result.getDescription());
      assertEquals(Severity.CRITICAL, result.getSeverity());
    }

    Space bare = space("s3", null);
    // s3 has no Usage property. The wall's check therefore yields one critical result that names
    // s3 and is keyed by its name.
    RecordedResult unreadable = TestHost.only(rule.check(wall("b", bare, s1), run));
    assertEquals("Wrong compared property of Space s3", unreadable.getName());
    assertEquals("Space s3", unreadable.getCustomUniqueKey());
    assertEquals(List.of(bare), unreadable.getInvolvedComponents());
    assertEquals(Severity.CRITICAL, unreadable.getSeverity());

    // Positions 3 to 5 take "101" from both "A-101" and "C-101", so u would be reported, but u has
    // no Tag to export.
    TestHost.set(rule, "rpPosition1", 3.0, "rpPosition2", 5.0);
    RecordedResult untagged = TestHost.only(rule.check(wall("u", s1, space("s4", "C-101")), run));
    assertEquals("Wrong output property of Wall u", untagged.getName());
    assertTrue(untagged.getDescription().startsWith("Either the chosen property is not existing for"));
    assertEquals(Severity.CRITICAL, untagged.getSeverity());
    rule.postCheck();
    // postCheck writes the name of the output-property error in row 1, where a reported wall's tag
    // would otherwise go.
    assertEquals("Wrong output property of Wall u", cell(1));
  }
}
