/*
 * Tests a rule that reads one cell of a spreadsheet and fails every checked component unless that
 * cell equals the searched value. Each test writes a two-row "Status" sheet into a temporary
 * folder and builds the rule through gateKeeper. It then checks walls under a shared CheckRun.
 * After postCheck the cell is read again.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.model.components.Wall;

import java.nio.file.Path;
import java.util.Collection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class GateKeeperTest {

  @TempDir
  Path folder;

  /**
   * In the expectations below, rows and columns are one-based. Row 2, column 1 holds "pending",
   * and row 1, column 2 holds "x".
   */
  private GateKeeper gateKeeper(String searched, double row, double col) throws Exception {
    TestHost.writeSheet(TestHost.fileIn(folder, "gate.xlsx"), "Status",
        new String[][] {{"approved", "x"}, {"pending", "y"}});
    GateKeeper rule = new GateKeeper();
    rule.getParametersUIDefinition();
    TestHost.set(rule, "rpDirectoryStringParameter", TestHost.directoryIn(folder),
        "rpFileNameStringParameter", "gate", "rpSheetNameStringParameter", "Status",
        "rpSearchedValueStringParameter", searched, "rpRowNumberDoubleParameter", row,
        "rpColumnNumberDoubleParameter", col);
    return rule;
  }

  @Test
  void failsEveryComponentWhenTheCellDiffersFromTheSearchedValue() throws Exception {
    // Row 2, column 1 holds "pending", not "approved", so both walls get one moderate failure
    // each.
    GateKeeper rule = gateKeeper("approved", 2, 1);
    CheckRun run = new CheckRun();

    Collection<Result> first = rule.check(new Wall("Wall A", "a"), run);
    Collection<Result> second = rule.check(new Wall("Wall B", "b"), run);
    rule.postCheck();

    assertEquals(1, first.size());
    RecordedResult result = (RecordedResult) first.iterator().next();
    assertEquals("Wall A has not passed", result.getName());
    assertEquals(Severity.MODERATE, result.getSeverity());
    assertEquals("Components not passed", result.getCategory().getName());
    assertEquals(1, second.size());
  }

  @Test
  void passesEveryComponentWhenTheRoundedAndClampedCellEqualsTheSearchedValue() throws Exception {
    CheckRun run = new CheckRun();

    // Row 1.6 and column 2.4 round to row 2, column 2, which holds "y". Row -3 and column 0.2 end
    // at row 1, column 1, which holds "approved".
    assertTrue(gateKeeper("y", 1.6, 2.4).check(new Wall("Wall A", "a"), run).isEmpty());
    assertTrue(gateKeeper("approved", -3, 0.2).check(new Wall("Wall A", "a"), run).isEmpty());
  }

  @Test
  void readsTheCellOncePerRunAndAgainAfterPostCheck() throws Exception {
    GateKeeper rule = gateKeeper("approved", 1, 1);
    CheckRun run = new CheckRun();

    assertTrue(rule.check(new Wall("Wall A", "a"), run).isEmpty());
    // The cell is rewritten to "rejected" in the middle of a run, but the second wall still
    // passes. Only the check after postCheck sees the new value and fails.
    TestHost.writeSheet(TestHost.fileIn(folder, "gate.xlsx"), "Status",
        new String[][] {{"rejected"}});
    assertTrue(rule.check(new Wall("Wall B", "b"), run).isEmpty());
    rule.postCheck();

    assertEquals(1, rule.check(new Wall("Wall A", "a"), run).size());
  }
}
