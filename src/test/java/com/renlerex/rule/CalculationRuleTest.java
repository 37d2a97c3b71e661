/*
 * Exercises CalculationRule without its preCheck. Each helper sets parameters by id, registers the
 * rule's functions and operators, and fills the group lists that preCheck would build. check is
 * then called once per component of group A, and postCheck writes the optional Excel export into a
 * JUnit temporary folder whose cells the tests read back. In the equations, a is the value of a
 * group A and b that of a group B, while c and d resolve to importValueA and importValueB.
 * Category descriptions carry the computed values and the wording of a broken comparison.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.ParameterTable;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.RuleParameter;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.components.BuildingStorey;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.ui.UIContainer;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class CalculationRuleTest {

  /**
   * JUnit gives each test a new folder, and a test that exports twice writes both times to the
   * same out.xlsx in it.
   */
  @TempDir
  Path folder;

  /**
   * These are the ids of the comparison option and of the grouping options for components A and B,
   * and an option value is the id plus ".OPTIONn".
   */
  private static final String SOLUTION = "rpEnumerationParameterForSolution";
  private static final String A_GROUPS = "rpPropertyForCalculation2EnumerationParameter";
  private static final String B_GROUPS = "rpPropertyForCalculation2ComponentsBEnumerationParameter";

  /**
   * Area may be a non-number such as "n/a". The storey, when given, is how the first test groups
   * spaces by floor.
   */
  private static Space space(String guid, Object area, BuildingStorey storey) {
    Space space = new Space("Space " + guid, guid);
    space.setProperty("Area", area);
    space.setLocation(null, null, storey);
    return space;
  }

  /** A rule with the parameters and the functions and operators that preCheck sets up. */
  private static CalculationRule rule(Object... params) {
    CalculationRule rule = new CalculationRule();
    // Both sides read the Area property, and the default equation is a against b, so group B
    // supplies the right side.
    TestHost.set(rule, "rpPropertyValueForComponentPropertyReferenceParameter",
        PropertyReference.create("Area"), "rpPropertyValueForSolutionPropertyReferenceParameter",
        PropertyReference.create("Area"), "rpCalculationEquationLeftSideStringParameter", "a",
        "rpCalculationEquationRightSideStringParameter", "b");
    TestHost.set(rule, params);
    // check runs here without preCheck, so these lists are filled by hand. They hold the function
    // and operator fields the cases use, each function in its German and English spelling (wenn
    // and if, runden and round).
    rule.functions.addAll(Arrays.asList(rule.ifStatement, rule.ifStatement_en, rule.andMethod,
        rule.andMethod_en, rule.orMethod, rule.orMethod_en, rule.round, rule.round_en, rule.roundUp,
        rule.roundUp_en, rule.roundDown, rule.roundDown_en, rule.max, rule.min));
    rule.operators.addAll(
        Arrays.asList(rule.op1, rule.op2, rule.op3, rule.op4, rule.op5, rule.op6));
    return rule;
  }

  /** The groups of components A and B, as preCheck builds them. */
  private static void groups(CalculationRule rule, List<List<Component>> a,
      List<List<Component>> b) {
    // Each group is copied into a mutable list because List.of lists are immutable. GUIDs are
    // recorded only for group A, whose components check is called on.
    for (List<Component> group : a) {
      rule.listWithAllListsLeftSide.add(new ArrayList<>(group));
      group.forEach(c -> rule.componentsGUID.add(c.getGUID()));
    }
    b.forEach(group -> rule.listWithAllListsRightSide.add(new ArrayList<>(group)));
  }

  private static String only(Collection<Result> results) {
    return TestHost.only(results).getCategory().getDescription();
  }

  @Test
  void reportsEachViolatingStoreyOnceAndExportsBothSides() throws Exception {
    BuildingStorey eg = new BuildingStorey("EG", "s0");
    BuildingStorey og = new BuildingStorey("OG", "s1");
    Space a1 = space("a1", 20.0, eg);
    Space a2 = space("a2", 12.5, eg);
    Space a3 = space("a3", 8.0, og);
    Space b1 = space("b1", 15.0, og);
    TestHost.open(a1, a2, a3, b1);
    // The right side max(b;c) is max(15.0, importValueA 30.0) = 30.0. Each export row gives a
    // value kind, a sheet and a cell, so RLS, OP and RRS land in A2, B2 and C2 of sheet R.
    CalculationRule rule = rule("rpCalculationEquationRightSideStringParameter", "max(b;c)",
        "rpUseExcelExportBooleanParameter", true, "rpDirectoryExportStringParameter",
        TestHost.directoryIn(folder), "rpFileNameExportStringParameter", "out",
        "rpExportTableParamter", ParameterTable.of(new String[] {"RLS", "R", "A2"},
            new String[] {"OP", "R", "B2"}, new String[] {"RRS", "R", "C2"}));
    rule.importValueA = 30.0;
    // Storey EG sums a1 + a2 = 20.0 + 12.5 = 32.5, which is not below 30.0 and is reported. Storey
    // OG holds only a3 (8.0), which is below 30.0 and passes.
    groups(rule, List.of(List.of(a1, a2), List.of(a3)), List.of(List.of(b1)));
    CheckRun run = new CheckRun();

    // Checking a2 after a1 yields nothing, so a storey group is reported once, on its first
    // checked component.
    Collection<Result> first = rule.check(a1, run);
    Collection<Result> second = rule.check(a2, run);
    Collection<Result> third = rule.check(a3, run);
    rule.postCheck();

    assertEquals("On the Storey \"EG\" The Value amounts to 32.5 and is therefore bigger "
        + "than/equal to the value on the Storey \"OG\" 30.0 ", only(first));
    RecordedResult result = (RecordedResult) first.iterator().next();
    assertEquals("Involved Components", result.getName());
    assertEquals("Components A:Space a1: 20.0<br />Space a2: 12.5<br />"
        + "Components B:Space b1: 15.0<br />", result.getDescription());
    assertEquals(List.of(a1, a2), result.getInvolvedComponents());
    assertTrue(second.isEmpty());
    assertTrue(third.isEmpty());
    Path file = TestHost.fileIn(folder, "out.xlsx");
    // readCell takes the sheet, a 0-based row and a column, so (1, 0) is A2. Row 2 stays empty
    // because only one violation was exported.
    assertEquals("32.5", TestHost.readCell(file, "R", 1, 0));
    assertEquals("<", TestHost.readCell(file, "R", 1, 1));
    assertEquals("30.0", TestHost.readCell(file, "R", 1, 2));
    assertNull(TestHost.readCell(file, "R", 2, 0));
  }

  /** The value of the left side, read from the result that a comparison with -1 always gives. */
  private static String value(String leftSide) {
    Space a = space("a", 1234.5, null);
    Space b = space("b", 2.0, null);
    CalculationRule rule = rule("rpCalculationEquationLeftSideStringParameter", leftSide,
        "rpCalculationEquationRightSideStringParameter", "-1", SOLUTION, SOLUTION + ".OPTION5",
        A_GROUPS, A_GROUPS + ".OPTION3", B_GROUPS, B_GROUPS + ".OPTION2");
    // c and d resolve to these imports, as the cases max(c;d) = 4.0 and min(c;d) = 3.0 show.
    rule.importValueA = 3.0;
    rule.importValueB = 4.0;
    groups(rule, List.of(List.of(a)), List.of(List.of(b)));
    String name = only(rule.check(a, new CheckRun()));
    // The category text starts with "The Value amounts to ", which is 21 characters, so cutting up
    // to " and" leaves the left side's value.
    return name.substring(21, name.indexOf(" and"));
  }

  @Test
  void evaluatesTheOwnFunctionsAndOperatorsWithSemicolons() {
    // A comparison inside an equation yields 1.0 or 0.0, and a bare 2 as a condition takes the
    // else branch. Negative digits round to hundreds: runden(1234.5;-2) gives 1200 and roundUp
    // gives 1300. round sends a tie to the even digit (2.665 to 2.66, 2.675 to 2.68). aufrunden
    // moves away from zero (-1.21 to -1.3), and abrunden moves toward it (-1.29 to -1.2).
    String[][] cases = {{"wenn(a>b;1;0)", "1.0"}, {"if(a<b;1;0)", "0.0"}, {"wenn(2;1;0)", "0.0"},
        {"und(a>=b;b<=a)", "1.0"}, {"and(a=b;1)", "0.0"}, {"oder(a<>b;0)", "1.0"},
        {"or(b<>b;a=a+1)", "0.0"}, {"a+1>a", "1.0"}, {"runden(a;-2)", "1200.0"},
        {"round(2.665;2)", "2.66"}, {"round(2.675;2)", "2.68"}, {"aufrunden(-1.21;1)", "-1.3"},
        {"roundUp(a;-2)", "1300.0"}, {"abrunden(-1.29;1)", "-1.2"},
        {"roundDown(1299;-2)", "1200.0"}, {"abrunden(a;0)", "1234.0"}, {"max(c;d)", "4.0"},
        {"min(c;d)", "3.0"}, {"a", "1234.5"}};
    for (String[] c : cases) {
      assertEquals(c[1], value(c[0]), c[0]);
    }
  }

  /** a compared with b = 5 by the option: the category text and the exported operator, or "". */
  private String compare(String option, double a) throws Exception {
    Space ca = space("a", a, null);
    CalculationRule rule = rule(SOLUTION, SOLUTION + ".OPTION" + option, A_GROUPS,
        A_GROUPS + ".OPTION3", B_GROUPS, B_GROUPS + ".OPTION2", "rpUseExcelExportBooleanParameter",
        true, "rpDirectoryExportStringParameter", TestHost.directoryIn(folder),
        "rpFileNameExportStringParameter", "op", "rpExportTableParamter",
        ParameterTable.of(new String[] {"OP", "R", "A1"}));
    groups(rule, List.of(List.of(ca)), List.of(List.of(space("b", 5.0, null))));
    Collection<Result> results = rule.check(ca, new CheckRun());
    rule.postCheck();
    // The exported operator is used only when a result exists, and each call reuses the same
    // op.xlsx name in the folder.
    String op = TestHost.readCell(TestHost.fileIn(folder, "op.xlsx"), "R", 0, 0);
    return results.isEmpty() ? "" : only(results) + op;
  }

  @Test
  void reportsWhereTheChosenComparisonFailsWithItsWordingAndOperator() throws Exception {
    // Each row holds the option, a violating a, the wording, the exported operator, and whether a
    // = b = 5 also violates. The operators show what each option requires: 1 <, 2 >, 3 <=, 4 >=, 5
    // =, 6 <>. The wording names the opposite, and equality breaks only <, > and <>.
    String[][] cases = {{"1", "6.0", "bigger than/equal to", "<", "true"},
        {"2", "4.0", "smaller than/equal to", ">", "true"},
        {"3", "6.0", "bigger than", "<=", "false"}, {"4", "4.0", "smaller than", ">=", "false"},
        {"5", "6.0", "not equal to", "=", "false"}, {"6", "5.0", "equal to", "<>", "true"}};
    for (String[] c : cases) {
      assertEquals("The Value amounts to " + c[1] + " and is therefore " + c[2] + " 5.0 " + c[3],
          compare(c[0], Double.parseDouble(c[1])), c[0]);
      assertEquals(Boolean.parseBoolean(c[4]), !compare(c[0], 5.0).isEmpty(), c[0]);
    }
  }

  /** Whether a = 6 against b = 5 ("<" fails) is reported under the additional conditions. */
  private static boolean reported(String aOption, String bOption) {
    // a = 6 against b = 5 breaks the default requirement a < b. Condition A compares a with c =
    // importValueA = 6, and condition B compares b with 5. The violation is reported only when
    // every enabled condition holds.
    Space a = space("a", 6.0, null);
    CalculationRule rule = rule(A_GROUPS, A_GROUPS + ".OPTION3", B_GROUPS, B_GROUPS + ".OPTION2",
        "rpAdditionalConditionComponentsALeftSideStringParameter", "a",
        "rpAdditionalConditionComponentsARightSideStringParameter", "c",
        "rpAdditionalConditionComponentsBLeftSideStringParameter", "b",
        "rpAdditionalConditionComponentsBRightSideStringParameter", "5");
    rule.importValueA = 6.0;
    if (aOption != null) {
      TestHost.set(rule, "rpAdditionalConditionLeftSideBooleanParameter", true,
          "rpAddionalConditionOperatorComponentsAEnumerationParameter",
          "rpAddionalConditionOperatorComponentsAEnumerationParameter." + aOption);
    }
    if (bOption != null) {
      TestHost.set(rule, "rpAdditionalConditionBooleanParameter", true,
          "rpAddionalConditionOperatorEnumerationParameter",
          "rpAddionalConditionOperatorEnumerationParameter." + bOption);
    }
    groups(rule, List.of(List.of(a)), List.of(List.of(space("b", 5.0, null))));
    return !rule.check(a, new CheckRun()).isEmpty();
  }

  @Test
  void reportsAViolationOnlyWhereTheChosenAdditionalConditionsHold() {
    // Read with the operators above: 5 = 5 holds, 5 < 5 does not, 6 = 6 holds and 6 <> 6 does not.
    // 6 >= 6 and 5 <= 5 both hold, while 5 > 5 fails. 6 < 6 fails even though 5 = 5 holds.
    assertTrue(reported(null, "OPTION5"));
    assertFalse(reported(null, "OPTION1"));
    assertTrue(reported("OPTION5", null));
    assertFalse(reported("OPTION6", null));
    assertTrue(reported("OPTION4", "OPTION3"));
    assertFalse(reported("OPTION5", "OPTION2"));
    assertFalse(reported("OPTION1", "OPTION5"));
  }

  @Test
  void pairsGroupsByIndexInCase2AndComparesEveryPairOtherwise() {
    // Here a1 = 6.0 and a2 = 5.5 face b1 = 5.0 and b2 = 6.0 under the default a < b. Every pair
    // fails except a2 with b2, so comparing all pairs gives 3 distinct keys. OPTION2 pairs a1 with
    // b1 and a2 with b2, and only the first of these fails.
    for (String kase : new String[] {"OPTION1", "OPTION2", "OPTION3"}) {
      Space a1 = space("a1", 6.0, null);
      Space a2 = space("a2", 5.5, null);
      CalculationRule rule = rule(A_GROUPS, A_GROUPS + ".OPTION3", B_GROUPS, B_GROUPS + ".OPTION3",
          "rpCasesForCalculationEnumerationParameter",
          "rpCasesForCalculationEnumerationParameter." + kase);
      groups(rule, List.of(List.of(a1), List.of(a2)),
          List.of(List.of(space("b1", 5.0, null)), List.of(space("b2", 6.0, null))));
      CheckRun run = new CheckRun();
      List<Result> results = new ArrayList<>(rule.check(a1, run));
      results.addAll(rule.check(a2, run));
      assertEquals(kase.equals("OPTION2") ? 1 : 3, results.stream()
          .map(r -> ((RecordedResult) r).getCustomUniqueKey()).distinct().count(), kase);
    }
  }

  /** The category text for the group x = 2.0, y = "n/a", z = 3.5 against b1, b2, or "". */
  private static String sumOrCount(String aOption, String bOption, boolean withB) {
    // Group A is x, y and z, and summing its numbers gives 2.0 + 3.5 = 5.5 while passing over y's
    // "n/a".
    Space x = space("x", 2.0, null);
    CalculationRule rule = rule(A_GROUPS, A_GROUPS + ".OPTION2", B_GROUPS, B_GROUPS + ".OPTION2",
        "rpEnumerationParameterForComponentProterty",
        "rpEnumerationParameterForComponentProterty." + aOption,
        "rpComponentPropertySolutionEnumerationParameter",
        "rpComponentPropertySolutionEnumerationParameter." + bOption,
        "rpValueForComparisonRightSideStringParameter", "c*2");
    rule.importValueA = 2.0;
    // Without components B, the right side is the constant c*2 = importValueA × 2 = 4.0.
    List<Component> b = withB ? List.of(space("b1", 1.0, null), space("b2", 1.0, null)) : List.of();
    groups(rule, List.of(List.of(x, space("y", "n/a", null), space("z", 3.5, null))), List.of(b));
    Collection<Result> results = rule.check(x, new CheckRun());
    return results.isEmpty() ? "" : only(results);
  }

  @Test
  void sumsOrCountsAndComparesWithTheConstantWhenThereAreNoComponentsB() {
    assertEquals("The Value amounts to 5.5 and is therefore bigger than/equal to 4.0 ",
        sumOrCount("OPTION1", "OPTION1", false));
    // The second A option yields a value below 4.0 here, so a < b holds and nothing is reported.
    assertEquals("", sumOrCount("OPTION2", "OPTION1", false));
    // With b1 and b2 present (1.0 each), B gives 2.0, which replaces the constant 4.0.
    assertEquals("The Value amounts to 5.5 and is therefore bigger than/equal to 2.0 ",
        sumOrCount("OPTION1", "OPTION2", true));
  }

  /** Exports the text and the left side of a against b = 5 into out.xlsx, text cell at textCell. */
  private void exportText(double a, String textCell) {
    // Sheet Keep gets "too big" at textCell only when check reports, and sheet R gets the left
    // side at A1. a = 6 breaks a < 5, while a = 4 does not.
    Space ca = space("a", a, null);
    CalculationRule rule = rule(A_GROUPS, A_GROUPS + ".OPTION3", B_GROUPS, B_GROUPS + ".OPTION2",
        "rpUseExcelExportBooleanParameter", true, "rpDirectoryExportStringParameter",
        TestHost.directoryIn(folder), "rpFileNameExportStringParameter", "out",
        "rpExportIfResultStringParameter", "too big", "rpExportTableParamter",
        ParameterTable.of(new String[] {"Text", "Keep", textCell},
            new String[] {"RLS", "R", "A1"}));
    groups(rule, List.of(List.of(ca)), List.of(List.of(space("b", 5.0, null))));
    rule.check(ca, new CheckRun());
    rule.postCheck();
  }

  @Test
  void exportsIntoAnExistingWorkbookKeepingItsCellsAndAddsTheTextOnlyForResults() throws Exception {
    // A workbook with "x" in Keep!A1 already exists, so both exports must open and extend it.
    Path file = TestHost.fileIn(folder, "out.xlsx");
    TestHost.writeSheet(file, "Keep", new String[][] {{"x"}});

    exportText(6.0, "B1");
    exportText(4.0, "C1");

    // A1 is kept, B1 comes from the violating run and C1 stays empty after the passing run. R!A1
    // still reads 6.0, so the passing run did not overwrite it.
    assertEquals("x", TestHost.readCell(file, "Keep", 0, 0));
    assertEquals("too big", TestHost.readCell(file, "Keep", 0, 1));
    assertNull(TestHost.readCell(file, "Keep", 0, 2));
    assertEquals("6.0", TestHost.readCell(file, "R", 0, 0));
  }

  @Test
  void describesComponentsBWithTheirOwnProperty() {
    Space a = space("a", 60.0, null);
    Space b = new Space("Flat 1", "b");
    b.setProperty("NetArea", 48.6);
    CalculationRule rule = rule(A_GROUPS, A_GROUPS + ".OPTION3", B_GROUPS, B_GROUPS + ".OPTION2",
        "rpPropertyValueForSolutionPropertyReferenceParameter", PropertyReference.create("NetArea"));
    groups(rule, List.of(List.of(a)), List.of(List.of(b)));

    assertEquals("Components A:Space a: 60.0<br />Components B:Flat 1: 48.6<br />",
        TestHost.only(rule.check(a, new CheckRun())).getDescription());
  }

  @Test
  void writesTheTextIntoANewWorkbookToo() throws Exception {
    // No workbook exists beforehand, and the text still goes to Keep at D1, which is row 0, column
    // 3.
    exportText(6.0, "D1");

    assertEquals("too big", TestHost.readCell(TestHost.fileIn(folder, "out.xlsx"), "Keep", 0, 3));
  }

  /** Whether the screen, as the stand-in's containers hold it, has the parameter with the id. */
  private static boolean onScreen(Object ui, String id) throws IllegalAccessException {
    // Walks the declared fields of the object's class and each superclass, reading private ones
    // reflectively. A RuleParameter with the id ends the search, and List fields are searched
    // element by element through recursion. Fields of other types are not descended into.
    for (Class<?> k = ui.getClass(); k != null; k = k.getSuperclass()) {
      for (Field field : k.getDeclaredFields()) {
        field.setAccessible(true);
        Object value = field.get(ui);
        if (value instanceof RuleParameter && ((RuleParameter<?>) value).getId().equals(id)) {
          return true;
        }
        for (Object element : value instanceof List ? (List<?>) value : List.of()) {
          if (onScreen(element, id)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Test
  void theParameterScreenOffersTheConstantRightSideBesideComponentsB() throws Exception {
    // The screen is built on a fresh rule that has no parameters set.
    UIContainer screen = new CalculationRule().getParametersUIDefinition();

    assertTrue(onScreen(screen, "rpNumericalValueForComparisonLeftSideStringParameter"));
    assertTrue(onScreen(screen, "rpValueForComparisonRightSideStringParameter"));
  }

  @Test
  void theHostCycleBuildsTheParameterScreenAndStopsAtTheLicence() {
    TestHost.open(space("a", 1.0, null));
    CalculationRule rule = new CalculationRule();
    TestHost.set(rule, "rpComponentFilter", (ComponentFilter) c -> true);
    CheckRun run = new CheckRun();

    PreCheckResult result = run.run(rule);

    assertFalse(result.isRelevant());
    assertTrue(result.getText().startsWith("No licence"));
    assertTrue(run.getFailures().isEmpty() && run.getPassed().isEmpty());
  }
}
