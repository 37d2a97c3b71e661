/*
 * Tests a rule that marks each checked component whose GUID is held in its guidOfComponents list.
 * The rule empties that list in postCheck. The first test fills the list directly. The second
 * shows that preCheck loads nothing from an existing spreadsheet when no licence is granted.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.model.components.Wall;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class ImportComponentsByGUIDTest {

  @TempDir
  Path folder;

  @Test
  void marksTheListedComponentsUntilPostCheckEmptiesTheList() {
    ImportComponentsByGUID rule = new ImportComponentsByGUID();
    rule.getParametersUIDefinition();
    // The list is filled directly, without any sheet. "c" is listed, but the third wall carries
    // "C" and is not marked, so the expected matching is case-sensitive.
    rule.guidOfComponents.addAll(List.of("a", "c"));
    Wall listed = new Wall("Wall A", "a");
    CheckRun run = new CheckRun();

    Collection<Result> results = rule.check(listed, run);
    assertTrue(rule.check(new Wall("Wall B", "b"), run).isEmpty());
    assertTrue(rule.check(new Wall("Wall C", "C"), run).isEmpty());
    // After postCheck has emptied the list, the check at the end no longer marks wall A, although
    // it was marked before.
    rule.postCheck();

    assertEquals(1, results.size());
    RecordedResult result = (RecordedResult) results.iterator().next();
    assertEquals("Wall A has been \"imported\"", result.getName());
    assertEquals(Severity.MODERATE, result.getSeverity());
    assertEquals("Imported Components", result.getCategory().getName());
    assertTrue(rule.check(listed, run).isEmpty());
  }

  @Test
  void readsNoSpreadsheetWithoutALicence() throws Exception {
    TestHost.writeSheet(TestHost.fileIn(folder, "guids.xlsx"), "GUIDs", new String[][] {{"a"}});
    ImportComponentsByGUID rule = new ImportComponentsByGUID();
    TestHost.set(rule, "rpDirectory1StringParameter", TestHost.directoryIn(folder),
        "rpFileName1StringParameter", "guids", "rpSheetName1StringParameter", "GUIDs");

    // A readable sheet holding "a" exists, yet preCheck reports the rule as not relevant and the
    // list stays empty.
    assertFalse(rule.preCheck().isRelevant());
    assertTrue(rule.guidOfComponents.isEmpty());
  }
}
