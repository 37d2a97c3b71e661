/*
 * Checks AreaOverlapRule on boxes built from rectangles 4 units deep, running from x0 to x1.
 * Spaces rise from 0 and walls from a given bottom, each up to its top height. Each test opens a
 * model through TestHost, sets rule parameters by id, runs preCheck and check on one CheckRun, and
 * reads back the failures that run recorded. A rule object keeps its parameters between runs, so a
 * later TestHost.set call overrides an earlier one. Areas follow from the widths: x 0 to 5 and x 4
 * to 9 overlap by 1 × 4 = 4 m².
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import testsupport.TestHost;

class AreaOverlapRuleTest {

  /**
   * These are parameter ids for TestHost.set, and an option value is the id plus ".OPTIONn".
   * OPTION2 of the first two ids switches the source or the target side from single components to
   * one combined footprint.
   */
  private static final String SEPARATE = "rpEnumerationParameterForSeparatedCombinedFilter";
  private static final String SEPARATE2 = "rpEnumerationParameterForSeparatedCombinedFilter2";
  private static final String CONDITION = "rpEnumerationParameterForConditions";
  /**
   * Passing the same type filter on both sides makes every space of that type both a source and a
   * target.
   */
  private static final ComponentFilter SPACES = c -> c instanceof Space;
  private static final ComponentFilter WALLS = c -> c instanceof Wall;

  /**
   * The footprint spans x0..x1 by 0..4, so its area is (x1 - x0) × 4, extruded from 0 up to top.
   */
  private static Space space(String name, double x0, double x1, double top) {
    Space space = new Space(name, name);
    space.setExtrusion(TestHost.rectangle(x0, 0, x1, 4), 0, top);
    return space;
  }

  /**
   * This has the same footprint as a space but starts at bottom, so a wall can sit above or inside
   * a space's height band.
   */
  private static Wall wall(String name, double x0, double x1, double bottom, double top) {
    Wall wall = new Wall(name, name);
    wall.setExtrusion(TestHost.rectangle(x0, 0, x1, 4), bottom, top);
    return wall;
  }

  /** The rule with separated sides, overlap, "=" and target 0, and the given parameters. */
  private static AreaOverlapRule rule(ComponentFilter sources, ComponentFilter targets, Object... more) {
    AreaOverlapRule rule = new AreaOverlapRule();
    TestHost.set(rule, "rpComponentFilter", sources, "rpComponentFilter2", targets);
    // The extra id, value pairs are applied after the two filters, in the order given.
    TestHost.set(rule, more);
    return rule;
  }

  /** The host's check behind the refusing licence: preCheck selects, check runs the rule. */
  private static List<RecordedResult> run(AreaOverlapRule rule) {
    // A fresh CheckRun per call keeps failures from earlier runs of the same rule out of the
    // returned list.
    CheckRun run = new CheckRun();
    rule.preCheck(run);
    rule.check(run, run);
    List<RecordedResult> results = new ArrayList<>();
    // Failures are grouped by component, and the assertions on name order rely on the order in
    // which the map yields its entries.
    run.getFailures().forEach((component, list) -> results.addAll(list));
    return results;
  }

  private static List<String> names(List<RecordedResult> results) {
    return results.stream().map(RecordedResult::getName).toList();
  }

  private static List<String> involved(RecordedResult result) {
    return result.getInvolvedComponents().stream().map(Component::getName).toList();
  }

  @Test
  void failsEachPairWhoseOverlapInsideTheBandMissesTheCondition() {
    Space living = space("Living", 0, 5, 2.7);
    Space kitchen = space("Kitchen", 4, 9, 2.7);
    // The hall does not overlap; the roof begins where the band (0 to 2.7 m) ends.
    TestHost.open(living, kitchen, space("Hall", 6, 9, 2.7), wall("Roof", 0, 5, 2.7, 3.5));
    // Only Living is a source, and every other component is a target. With target 1.0 and OPTION6,
    // Living and Kitchen overlap on x 4 to 5, which is 4 m², and that pair fails.
    AreaOverlapRule rule = rule(c -> c == living, c -> c != living, "rpTargetValue", 1.0,
        CONDITION, CONDITION + ".OPTION6");
    CheckRun run = new CheckRun();
    run.run(rule); // the parameter screen and the pre-check, which selects; the licence refuses
    rule.check(run, run);

    // Only Living passes the source filter, so it is the only component keying a failure. Kitchen
    // is the involved target, and both components are coloured.
    assertEquals(List.of(living), List.copyOf(run.getFailures().keySet()));
    List<RecordedResult> results = run.getFailures().get(living);
    assertEquals(List.of("Overlap of Living and Kitchen is not <= 1.00"), names(results));
    RecordedResult result = results.get(0);
    assertEquals("Overlap in m\u00b2: 4.00. Condition: area &lt= 1.00 m\u00b2 is not fulfilled.",
        result.getDescription());
    assertEquals(List.of("Kitchen"), involved(result));
    assertEquals(List.of(living, kitchen),
        List.copyOf(result.getVisualization().getColoredComponents().keySet()));
    VisualizationItem area = result.getVisualization().getItems().get(0);
    // The first visualization item is the overlap shape itself: width 1 × depth 4 = 4.
    assertEquals(4.0, ((Area) area.getShape()).getSize(), 1e-9);
  }

  @Test
  void eachConditionOperatorFailsOnlyWhenItDoesNotHold() {
    TestHost.open(space("Living", 0, 5, 2.7), space("Kitchen", 4, 9, 2.7));
    AreaOverlapRule rule = rule(c -> c.getName().equals("Living"), c -> c.getName().equals("Kitchen"),
        "rpTargetValue", 4.0);
    // The index is the option number minus one. Overlap and target are both 4.00, so only the
    // options false at equality (!=, > and <) record a failure with that operator in the name, and
    // null marks the options that hold.
    String[] failing = {null, "!=", ">", null, "<", null};
    for (int i = 0; i < failing.length; i++) {
      TestHost.set(rule, CONDITION, CONDITION + ".OPTION" + (i + 1));
      List<RecordedResult> results = run(rule);
      if (failing[i] == null) {
        assertEquals(List.of(), names(results), "option " + (i + 1));
      } else {
        assertEquals(List.of("Overlap of Living and Kitchen is not " + failing[i] + " 4.00"), names(results));
      }
    }
    // The same rule is reused. OPTION5 is the "<" case, and the description writes that operator
    // as &lt.
    TestHost.set(rule, CONDITION, CONDITION + ".OPTION5");
    assertEquals("Overlap in m\u00b2: 4.00. Condition: area &lt 4.00 m\u00b2 is not fulfilled.",
        run(rule).get(0).getDescription());
  }

  @Test
  void overlapComparesEachPairOnceAndDifferenceIsOneSided() {
    TestHost.open(space("Living", 0, 5, 2.7), space("Kitchen", 4, 7, 2.7));
    // Both filters select both spaces, yet one result appears, because each pair is compared once.
    // Their overlap on x 4 to 5 is 4 m², not 0.
    assertEquals(List.of("Overlap of Living and Kitchen is not = 0.00"), names(run(rule(SPACES, SPACES))));

    // Difference is one-sided, so both orders are reported: Living 5 × 4 = 20 minus 4 gives 16,
    // and Kitchen 3 × 4 = 12 minus 4 gives 8.
    List<RecordedResult> difference = run(rule(SPACES, SPACES,
        "rpEnumerationParameterForRelevantArea", "rpEnumerationParameterForRelevantArea.OPTION2"));
    assertEquals(List.of("Difference of Living and Kitchen is not = 0.00",
        "Difference of Kitchen and Living is not = 0.00"), names(difference));
    assertTrue(difference.get(0).getDescription().startsWith(
        "Part of the source area not covered by the target in m\u00b2: 16.00. Condition"));
    assertTrue(difference.get(1).getDescription().contains(": 8.00. "));

    // Living's band (down 1 m, up 0) ends below the flat above; the flat's band reaches Living, so
    // the pair is compared from the flat's side.
    TestHost.open(space("Living", 0, 5, 2.7), wall("Flat", 0, 5, 3.0, 5.7));
    // An all-accepting filter lets the wall act as a source too, which is how the pair gets
    // compared from the flat's side.
    ComponentFilter all = c -> true;
    assertEquals(List.of("Overlap of Flat and Living is not = 0.00"),
        names(run(rule(all, all, "rpCustomHeightDown", 1.0))));
  }

  @Test
  void combinedSidesMergeFootprintsAndHeights() {
    // Kitchen reaches up to 3.5, so the combined sources' band takes in the shed at 3.0 to 3.5.
    TestHost.open(space("Living", 0, 5, 2.7), space("Kitchen", 5, 9, 3.5),
        wall("Terrace", 3, 7, 0, 2.7), wall("Shed", 8, 10, 3.0, 3.5));
    // Combined sources merge Living and Kitchen into x 0 to 9. Each wall still gets its own
    // result, whose involved list gives the sources first, then the target.
    List<RecordedResult> sources = run(rule(SPACES, WALLS, SEPARATE, SEPARATE + ".OPTION2"));
    assertEquals(List.of("Overlap of the combined source components and Terrace is not = 0.00",
        "Overlap of the combined source components and Shed is not = 0.00"), names(sources));
    assertEquals(List.of("Living", "Kitchen", "Terrace"), involved(sources.get(0)));

    // Combined targets merge Terrace (x 3 to 7) and Shed (x 8 to 10). Kitchen on x 5 to 9 then
    // overlaps 2 + 1 = 3 units of width, which is 3 × 4 = 12 m².
    List<RecordedResult> targets = run(rule(SPACES, WALLS, SEPARATE2, SEPARATE2 + ".OPTION2"));
    assertEquals(List.of("Overlap of Living and the combined target components is not = 0.00",
        "Overlap of Kitchen and the combined target components is not = 0.00"), names(targets));
    assertTrue(targets.get(1).getDescription().startsWith("Overlap in m\u00b2: 12.00."));
    assertEquals(List.of("Terrace", "Shed"), involved(targets.get(0)));

    // With both sides combined there is one result: x 0 to 9 against 3 to 7 and 8 to 10 overlaps 4
    // + 1 = 5, which is 20 m².
    List<RecordedResult> both = run(rule(SPACES, WALLS, SEPARATE, SEPARATE + ".OPTION2",
        SEPARATE2, SEPARATE2 + ".OPTION2"));
    assertEquals(List.of("Overlap of the combined source components and the combined target "
        + "components is not = 0.00"), names(both));
    assertTrue(both.get(0).getDescription().startsWith("Overlap in m\u00b2: 20.00."));
    assertEquals(List.of("Living", "Kitchen", "Terrace", "Shed"), involved(both.get(0)));
  }

  @Test
  void bandFromTheBottomOnlyAndInvertedBand() {
    TestHost.open(space("Living", 0, 5, 2.7), wall("Cupboard", 0, 1, 1.5, 2.5));
    String band = "rpEnumerationParameterForObservationHeight";
    // In the default band, raising Living's top by 1.0 gives 0 to 3.7, which takes in the cupboard
    // at 1.5 to 2.5.
    assertEquals(1, run(rule(SPACES, WALLS, "rpCustomHeightUp", 1.0)).size());
    // OPTION2 measures the band from the bottom only, so up 1.0 spans 0 to 1.0 and the cupboard,
    // starting at 1.5, lies outside it.
    assertEquals(List.of(), run(rule(SPACES, WALLS, "rpCustomHeightUp", 1.0, band, band + ".OPTION2")));

    // Negative heights invert the band: top 2.7 - 2.0 = 0.70 and bottom 0 + 1.0 = 1.00. The rule
    // then reports a critical wrong-height result for Living instead of any overlap.
    List<RecordedResult> inverted = run(rule(SPACES, WALLS, "rpCustomHeightUp", -2.0,
        "rpCustomHeightDown", -1.0));
    assertEquals(List.of("Living: Wrong observation height"), names(inverted));
    assertEquals("(the top of the observation band lies below its bottom) 0.70m &lt 1.00m",
        inverted.get(0).getDescription());
    assertEquals(Severity.CRITICAL, inverted.get(0).getSeverity());
  }
}
