/*
 * Tests a rule that groups spaces into rooms and adds up the light entry area of their windows and
 * doors. It measures room depth along rays from the openings and fails a room whose area ratio is
 * below the required percentage. The helpers build a model of extruded rectangles: spaces 2.7 m
 * high, walls 0.2 m thick around them, and openings from 0.9 to 2.2 m high. check opens the model
 * with spaces, openings and obstacles and fills the rule's obstacle and opening lists. It then
 * runs preCheck and check on one CheckRun, which collects the passed and failed components. The
 * room helper builds the full expected HTML, with two decimals for areas, depths and ratios and
 * one decimal for the required percentage.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Quantities;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;
import com.renlerex.smc.api.model.components.Window;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import testsupport.TestHost;

class LightEntryAreaRuleTest {

  private static Space space(String name, double x0, double y0, double x1, double y1) {
    Space space = new Space(name, name);
    space.setExtrusion(TestHost.rectangle(x0, y0, x1, y1), 0, 2.7);
    return space;
  }

  /** Four walls, 0.2 m thick, around the rectangle. */
  private static List<Component> walls(double x0, double y0, double x1, double y1) {
    List<Component> walls = new ArrayList<>();
    // The south and north walls span x0 to x1, while the west and east walls reach 0.2 m further
    // at both ends to close the corners. For a 5 x 4 room, the south wall is the rectangle (0,
    // -0.2) to (5, 0).
    for (double[] r : new double[][] {{x0, y0 - 0.2, x1, y0}, {x0, y1, x1, y1 + 0.2},
        {x0 - 0.2, y0 - 0.2, x0, y1 + 0.2}, {x1, y0 - 0.2, x1 + 0.2, y1 + 0.2}}) {
      walls.add(block(new Wall("wall", "wall"), r[0], r[1], r[2], r[3]));
    }
    return walls;
  }

  private static <T extends ModelComponent> T block(T c, double x0, double y0, double x1,
      double y1) {
    c.setExtrusion(TestHost.rectangle(x0, y0, x1, y1), 0, 2.7);
    return c;
  }

  /** A window or door 1.3 m high over the plan rectangle, next to the spaces. */
  private static <T extends ModelComponent> T opening(T c, double x0, double y0, double x1,
      double y1, double area, Space... spaces) {
    c.setExtrusion(TestHost.rectangle(x0, y0, x1, y1), 0.9, 2.2);
    c.setQuantity(Quantities.Type.AREA, area);
    // Each opening is 1.3 m high, so its frame length is twice its width plus 2.6. A 1.5 m wide
    // window therefore gets 5.6 m.
    c.setQuantity(Quantities.Type.FRAME_LENGTH, 2 * (x1 - x0) + 2.6);
    for (Space s : spaces) {
      // NEAREST_SPACES ties an opening to the spaces it lights. An opening related to two spaces,
      // as WC in the wintergarden test, links both.
      c.relate(Relation.Type.NEAREST_SPACES, s);
    }
    return c;
  }

  /** A window in the wall south of y = 0. */
  private static Window window(String name, double x0, double x1, double area, Space... spaces) {
    // The window fills y from -0.1 to 0 inside the south wall. In a room ending at y = 4, the
    // expected depth from it to the north wall is therefore 4 m.
    return opening(new Window(name, name), x0, -0.1, x1, 0, area, spaces);
  }

  /**
   * The rule checks only spaces and uses ratio as the first bound. Pairs in idsAndValues are set
   * afterwards, so they can replace rpComponentFilter, as the last test does.
   */
  private static LightEntryAreaRule rule(double ratio, Object... idsAndValues) {
    LightEntryAreaRule rule = new LightEntryAreaRule();
    TestHost.set(rule, "rpComponentFilter", (ComponentFilter) c -> c instanceof Space,
        "rpDoubleWindowAreaRatioBound1", ratio);
    TestHost.set(rule, idsAndValues);
    return rule;
  }

  /** Opens the model, fills what preCheck fills after a granted licence, and checks. */
  private static CheckRun check(LightEntryAreaRule rule, List<Component> obstacles,
      List<Component> openings, Component... spacesAndOpenings) {
    List<Component> model = new ArrayList<>(List.of(spacesAndOpenings));
    model.addAll(obstacles);
    TestHost.open(model.toArray(new Component[0]));
    // These lists are filled before preCheck runs. The same run is then passed to check as both
    // arguments and is read afterwards for passed components and failures.
    rule.targetComponents.addAll(obstacles);
    rule.windowsAndDoorsOverall.addAll(openings);
    CheckRun run = new CheckRun();
    rule.preCheck(run);
    rule.check(run, run);
    return run;
  }

  /**
   * Failures are keyed by component. A grouped room's result is stored under its first space, as
   * the virtual-boundary test shows.
   */
  private static List<RecordedResult> failures(CheckRun run, Component component) {
    return run.getFailures().get(component);
  }

  /**
   * The arguments arrive already formatted, for example "20.00" for the area and "10.0" for the
   * required percentage.
   */
  private static String room(String spaces, String area, String lightArea, String depth,
      String ratio, String required) {
    return "<html>Room data<br>Spaces: " + spaces + "<br>Floor area (m\u00b2): " + area
        + "<br>Light entry area (m\u00b2): " + lightArea + "<br>Room depth (m): " + depth
        + "<br>Light entry area ratio (%): " + ratio + "<br>Required ratio (%): " + required;
  }

  @Test
  void failsARoomWhoseGlazedAreaOverFloorAreaIsBelowTheRatio() {
    Space a = space("A", 0, 0, 5, 4);
    Window w = window("W", 1.5, 3, 1.95, a);
    LightEntryAreaRule rule = rule(0.10, "rpDoubleDefaultFrameWidth", 0.1);

    CheckRun run = check(rule, walls(0, 0, 5, 4), List.of(w), a, w);

    // 1.43 m² over 20 m² of floor is 7.15 %, below the required 10 %, so room A gets exactly one
    // failure.
    assertEquals(1, failures(run, a).size());
    RecordedResult result = failures(run, a).get(0);
    assertEquals("Too little light entry area", result.getName());
    assertEquals("Room [A]", result.getCategory().getName());
    assertEquals("Rooms with too little light entry area",
        result.getCategory().getParent().getName());
    // glazed area 1.95 - (5.6 - 4 * 0.1) * 0.1 = 1.43, over 20 m2
    assertEquals(room("[A]", "20.00", "1.43", "4.00", "7.15", "10.0"), result.getDescription());
    assertEquals(List.of(a, w), result.getInvolvedComponents());
    // Two items are expected. The first starts at the window bottom, height 0.9, and runs the 4 m
    // depth of the room.
    List<VisualizationItem> items = result.getVisualization().getItems();
    assertEquals(2, items.size());
    assertEquals(0.9, items.get(0).getStart().getZ(), 1e-9);
    assertEquals(4.0, items.get(0).getStart().distance(items.get(0).getEnd()), 1e-9);
  }

  @Test
  void takesTheFrameWidthFromThePropertyAndNoFrameForAValueThatIsNoNumber() {
    Space a = space("A", 0, 0, 5, 4);
    Space b = space("B", 6, 0, 11, 4);
    Window wa = window("WA", 1.5, 3, 1.95, a);
    Window wb = window("WB", 7.5, 9, 1.95, b);
    wa.setProperty("Frame", 0.05);
    wb.setProperty("Frame", "0.05");
    LightEntryAreaRule rule = rule(0.10, "rpDoubleDefaultFrameWidth", 0.1,
        "rpPropertyFrameWidth", PropertyReference.create("Frame"));
    List<Component> walls = walls(0, 0, 5, 4);
    walls.addAll(walls(6, 0, 11, 4));

    // WA's numeric Frame of 0.05 replaces the 0.1 default, giving 1.95 - (5.6 - 0.2) * 0.05 =
    // 1.68, or 8.40 %. WB's Frame is the text "0.05", so neither it nor the default is subtracted.
    // WB keeps its full 1.95 m², or 9.75 %.
    CheckRun run = check(rule, walls, List.of(wa, wb), a, b, wa, wb);

    assertEquals(room("[A]", "20.00", "1.68", "4.00", "8.40", "10.0"),
        failures(run, a).get(0).getDescription());
    assertEquals(room("[B]", "20.00", "1.95", "4.00", "9.75", "10.0"),
        failures(run, b).get(0).getDescription());
  }

  @Test
  void groupsSpacesJoinedByAVirtualBoundaryIntoOneRoomWithTheirWindowsAndDoors() {
    Space a = space("A", 0, 0, 5, 4);
    Space b = space("B", 5, 0, 10, 4);
    // The virtual component provides one boundary of each space and bounds both, which joins A and
    // B into one room of 40 m².
    ModelComponent virtual = new ModelComponent(ComponentType.OTHER, "Virtual", "v");
    for (Space s : List.of(a, b)) {
      virtual.relate(Relation.Type.PROVIDES, s.addSpaceBoundary(s.getName() + "-v", null));
      s.relate(Relation.Type.BOUNDED_BY, virtual);
    }
    Window w = window("W", 1.5, 3, 1.0, a);
    Door d = opening(new Door("D", "D"), 6, -0.1, 7, 0, 2.0, b);

    // No frame width is set here, so the window's 1.0 m² and the door's 2.0 m² count in full. 3.0
    // over 40 is 7.50 %.
    CheckRun run = check(rule(0.10), walls(0, 0, 10, 4), List.of(w, d), a, b, w, d);

    assertEquals(1, failures(run, a).size());
    RecordedResult result = failures(run, a).get(0);
    assertEquals(room("[A; B]", "40.00", "3.00", "4.00", "7.50", "10.0"), result.getDescription());
    // The joint result is filed under A. It lists both spaces, then the door before the window. B
    // is counted among the passed components.
    assertEquals(List.of(a, b, d, w), result.getInvolvedComponents());
    assertEquals(List.of(b), List.copyOf(run.getPassed()));
  }

  @Test
  void raisesTheRequiredRatioPerStartedIntervalOfDepthPastTheLimitWhenChosen() {
    Space a = space("A", 0, 0, 5, 4);
    Window w = window("W", 1.5, 3, 2.2, a);
    // Depth 4 is 1.5 m past the 2.5 m limit. The extra 2 % per started interval is applied only
    // when rpBooleanIncreaseWindowAreaRatio is set.
    Object[] depth = {"rpDoubleRoomDepthLimit", 2.5, "rpDoubleWindowAreaExtra", 0.02,
        "rpDoubleWindowAreaExtraIntervall", 1.0};
    LightEntryAreaRule raising = rule(0.10, depth);
    TestHost.set(raising, "rpBooleanIncreaseWindowAreaRatio", true);

    CheckRun plain = check(rule(0.10, depth), walls(0, 0, 5, 4), List.of(w), a, w);
    CheckRun raised = check(raising, walls(0, 0, 5, 4), List.of(w), a, w);

    // Without the raise, 2.2 over 20 m² is 11 %, which meets 10 %, so A passes and nothing fails.
    assertEquals(List.of(a), List.copyOf(plain.getPassed()));
    assertTrue(plain.getFailures().isEmpty());
    // depth 4 is 1.5 m past the limit: two started metres of 2 %
    assertEquals(room("[A]", "20.00", "2.20", "4.00", "11.00", "14.0"),
        failures(raised, a).get(0).getDescription());
    // in intervals of 0.5 m: three started intervals of 2 %
    LightEntryAreaRule halves = rule(0.10, depth);
    TestHost.set(halves, "rpBooleanIncreaseWindowAreaRatio", true, "rpDoubleWindowAreaExtraIntervall", 0.5);
    assertEquals(room("[A]", "20.00", "2.20", "4.00", "11.00", "16.0"),
        failures(check(halves, walls(0, 0, 5, 4), List.of(w), a, w), a).get(0).getDescription());
  }

  @Test
  void failsAnIrregularRoomAndListsTheWindowsNotNeededForTheRatio() {
    Space a = space("A", 0, 0, 10, 2);
    Window w2 = window("W2", 6, 7.5, 1.0, a);
    Window w1 = window("W1", 1, 2.5, 1.5, a);
    // Here shape checking is on with a coefficient limit of 3, and the required ratio is 5 %.
    LightEntryAreaRule rule = rule(0.05, "rpBooleanRoomShapeCoefficient", true,
        "rpDoubleRoomShapeCoefficient", 3.0);

    CheckRun run = check(rule, walls(0, 0, 10, 2), List.of(w2, w1), a, w2, w1);

    // W1 alone gives 1.5 over 20 m², which is 7.5 % and enough for 5 %. Only W1 is counted in the
    // room result, and W2 is reported as unused under the shape category.
    List<RecordedResult> results = failures(run, a);
    assertEquals(2, results.size());
    RecordedResult shape = results.get(0);
    // longest span sqrt(104) over depth 2
    assertEquals("Irregular room shape, coefficient 5.10", shape.getName());
    assertEquals("Room [A]", shape.getCategory().getDescription());
    assertEquals("Rooms with an irregular shape", shape.getCategory().getParent().getName());
    assertEquals(room("[A]", "20.00", "1.50", "2.00", "7.50", "5.0"), shape.getDescription());
    assertEquals(List.of(a, w1), shape.getInvolvedComponents());
    RecordedResult unused = results.get(1);
    assertEquals("W2", unused.getName());
    assertEquals("<html>W2<br>Light entry area (m\u00b2): 1.00<br>Room depth (m): 2.00",
        unused.getDescription());
    assertEquals("Unused openings", unused.getCategory().getDescription());
    assertEquals(shape.getCategory(), unused.getCategory().getParent());
    assertEquals(List.of(w2), unused.getInvolvedComponents());
  }

  @Test
  void measuresTheDepthByTheLongestRayAndScansFinelyWhenThreeRaysStepUnevenly() {
    // columns in front of the three rays at x 2.95, 2.25 and 1.55
    for (double[] c : new double[][] {{2.5, 4.00}, {3.0, 3.00}}) {
      Space a = space("A", 0, 0, 5, 4);
      Window w = window("W", 1.5, 3, 1.0, a);
      List<Component> obstacles = walls(0, 0, 5, 4);
      // In both cases, c1 stops the ray at x 2.95 at y 1.0 and c2 stops the ray at x 2.25 at y
      // 2.0.
      obstacles.add(block(new Wall("c1", "c1"), 2.8, 1.0, 3.1, 1.2));
      obstacles.add(block(new Wall("c2", "c2"), 2.1, 2.0, 2.4, 2.2));
      obstacles.add(block(new Wall("c3", "c3"), 1.4, c[0], 1.7, c[0] + 0.2));

      CheckRun run = check(rule(0.10), obstacles, List.of(w), a, w);

      // 2.5, 2, 1: uneven steps, the fine scan finds the gap to the wall; 3, 2, 1: even steps
      String depth = String.format(Locale.US, "%.2f", c[1]);
      // With 1 m² of window the ratio is 5 % whatever the depth, so only the depth field differs
      // between the two cases.
      assertEquals(room("[A]", "20.00", "1.00", depth, "5.00", "10.0"),
          failures(run, a).get(0).getDescription());
    }
  }

  @Test
  void measuresSkylightsFromAllSidesAndLeavesOtherWindowTypesWithoutDepth() {
    Space a = space("A", 0, 0, 5, 4);
    // The skylight is a 1 x 1 m patch in the middle of the 5 x 4 room. It is 2 m from the west and
    // east walls and 1.5 m from the south and north ones. The expected depth of 2.00 equals the
    // largest of these distances.
    Window skylight = opening(new Window("S", "S"), 2, 1.5, 3, 2.5, 1.0, a);
    skylight.setProperty("Type", "Skylight");
    Window other = window("O", 1.5, 3, 0.8, a);
    other.setProperty("Type", "Other");
    // Type values are compared with "Window", "Skylight" and "Dome". "Other" matches none of them.
    LightEntryAreaRule rule = rule(0.10, "rpBooleanWindowTypeDifferentiation", true,
        "rpPropertyWindowType", PropertyReference.create("Type"), "rpWindowComparisonValue",
        "Window", "rpSkylightComparisonValue", "Skylight", "rpLightdomeComparisonValue", "Dome");

    CheckRun run = check(rule, walls(0, 0, 5, 4), List.of(skylight, other), a, skylight, other);

    List<RecordedResult> results = failures(run, a);
    assertEquals(2, results.size());
    // Only the skylight's 1.0 m² counts for the room, giving 5 %. O gets a separate result whose
    // description has no depth line.
    assertEquals(room("[A]", "20.00", "1.00", "2.00", "5.00", "10.0"),
        results.get(0).getDescription());
    assertEquals("<html>O<br>Light entry area (m\u00b2): 0.80", results.get(1).getDescription());
    assertEquals("Openings without a computable room depth",
        results.get(1).getCategory().getDescription());
  }

  @Test
  void spreadsheetModeAddsObstructedWindowsForTheSecondBoundCountingEachWindowOnce() {
    Space a = space("A", 0, 0, 5, 4);
    Window b = window("B", 0.3, 1.3, 1.3, a);
    Window c = window("C", 1.6, 2.6, 0.5, a);
    Window u = window("U", 2.9, 3.9, 0.2, a);
    Window f = window("F", 4.1, 4.8, 0.2, a);
    LightEntryAreaRule rule = rule(0.10, "rpBooleanCSVWindowCategory", true,
        "rpDoubleWindowAreaRatioBound2", 0.12);
    // B is classed b, C is classed c and F is classed f. U has no entry in the map at all.
    rule.windowClassifications.putAll(Map.of("B", "b", "C", "c", "F", "f"));

    CheckRun run = check(rule, walls(0, 0, 5, 4), List.of(b, c, u, f), a, b, c, u, f);

    List<RecordedResult> results = failures(run, a);
    assertEquals(3, results.size());
    // The failure uses bound 2 with B and C: 1.3 + 0.5 = 1.80 m², with B counted once. That gives
    // 9 % against 12 %. U and F each get their own result.
    assertEquals(room("[A]", "20.00", "1.80", "4.00", "9.00", "12.0"),
        results.get(0).getDescription());
    assertEquals(List.of(a, b, c), results.get(0).getInvolvedComponents());
    assertEquals("Openings without a category", results.get(1).getCategory().getDescription());
    assertEquals(List.of(u), results.get(1).getInvolvedComponents());
    assertEquals("Openings of unclear type", results.get(2).getCategory().getDescription());
    assertEquals(List.of(f), results.get(2).getInvolvedComponents());
  }

  @Test
  void spreadsheetModeRaisesTheSecondBoundForTheDepth() {
    Space a = space("A", 0, 0, 5, 3.5);
    Window b = window("B", 1, 2, 0.5, a);
    Window c = window("C", 3, 4, 1.0, a);
    // The floor is 5 x 3.5 = 17.5 m², and B plus C give 1.5 m², so the ratio is 8.57 %.
    LightEntryAreaRule rule = rule(0.10, "rpBooleanCSVWindowCategory", true,
        "rpDoubleWindowAreaRatioBound2", 0.14, "rpBooleanIncreaseWindowAreaRatio", true,
        "rpDoubleRoomDepthLimit", 3.0, "rpDoubleWindowAreaExtra", 0.02,
        "rpDoubleWindowAreaExtraIntervall", 1.0);
    rule.windowClassifications.putAll(Map.of("B", "b", "C", "c"));

    CheckRun run = check(rule, walls(0, 0, 5, 3.5), List.of(b, c), a, b, c);

    // depth 3.5: one started metre past 3 m raises bound 2 (14 %) by 2 %
    assertEquals(room("[A]", "17.50", "1.50", "3.50", "8.57", "16.0"),
        failures(run, a).get(0).getDescription());
  }

  @Test
  void spreadsheetModeTakesTheDepthOfTheSecondPassOnly() {
    Space a = space("A", 0, 0, 5, 4);
    Window b1 = window("B1", 0.5, 1.5, 1.0, a);
    Window c = window("C", 2, 3.5, 1.5, a);
    Window b2 = opening(new Window("B2", "B2"), 5, 1, 5.1, 2, 0.5, a);
    // B1 and B2, both class b, give 1.5 m², which is 7.5 % of 20 m² and below the first bound of
    // 10 %. Adding C gives 2.5 m², or 12.5 %, which meets the second bound of 12 %.
    LightEntryAreaRule rule = rule(0.10, "rpBooleanCSVWindowCategory", true,
        "rpDoubleWindowAreaRatioBound2", 0.12, "rpBooleanRoomShapeCoefficient", true,
        "rpDoubleRoomShapeCoefficient", 1.5);
    rule.windowClassifications.putAll(Map.of("B1", "b", "B2", "b", "C", "c"));

    CheckRun run = check(rule, walls(0, 0, 5, 4), List.of(b1, c, b2), a, b1, c, b2);

    // the first pass used B2 (depth 5); the second needs only C and B1 (depth 4): sqrt(41) / 4
    RecordedResult shape = failures(run, a).get(0);
    // With depth 5 the coefficient would be sqrt(41) / 5 = 1.28, under the 1.5 limit. The second
    // pass's depth of 4 gives 1.60 and fails.
    assertEquals("Irregular room shape, coefficient 1.60", shape.getName());
    assertEquals(room("[A]", "20.00", "2.50", "4.00", "12.50", "12.0"), shape.getDescription());
  }

  @Test
  void scansANarrowWindowWithThreeRaysAtLeast() {
    Space a = space("A", 0, 0, 5, 4);
    // The window is only 0.12 m wide, far narrower than the windows in the other tests.
    Window w = window("W", 1.5, 1.62, 1.0, a);
    List<Component> obstacles = walls(0, 0, 5, 4);
    // the rays at x 1.55, 1.56 and 1.57 end at 1, 2 and 4: uneven steps, so the fine scan runs
    obstacles.add(block(new Wall("c1", "c1"), 1.4, 1.0, 1.555, 1.2));
    obstacles.add(block(new Wall("c2", "c2"), 1.555, 2.0, 1.565, 2.2));

    CheckRun run = check(rule(0.10), obstacles, List.of(w), a, w);

    // The fine scan finds the free path to the north wall. The depth is therefore 4, not the 1 or
    // 2 where the blocked rays end.
    assertEquals(room("[A]", "20.00", "1.00", "4.00", "5.00", "10.0"),
        failures(run, a).get(0).getDescription());
  }

  @Test
  void showsTheFloorAreaOfARoomWithAHoleWithoutTheHole() {
    // a ring of four spaces around a 5 x 2 core
    Space s = space("S", 0, 0, 7, 1);
    Space n = space("N", 0, 3, 7, 4);
    Space w = space("W", 0, 1, 1, 3);
    Space e = space("E", 6, 1, 7, 3);
    ModelComponent virtual = new ModelComponent(ComponentType.OTHER, "Virtual", "v");
    for (Space sp : List.of(s, n, w, e)) {
      virtual.relate(Relation.Type.PROVIDES, sp.addSpaceBoundary(sp.getName() + "-v", null));
      sp.relate(Relation.Type.BOUNDED_BY, virtual);
    }
    Window win = window("WIN", 1.5, 3, 1.0, s);

    // The floor area is S 7 + N 7 + W 2 + E 2 = 18 m², without the 10 m² core. 1.0 over 18 is 5.56
    // %.
    CheckRun run = check(rule(0.10), walls(0, 0, 7, 4), List.of(win), s, n, w, e, win);

    assertEquals(room("[S; N; W; E]", "18.00", "1.00", "4.00", "5.56", "10.0"),
        failures(run, s).get(0).getDescription());
  }

  @Test
  void checksAWintergardenAfterTheOtherRoomsWithTheRoomsItConnectsTo() {
    Space a = space("A", 0, 0, 5, 4);
    Space g = space("G", 0, 4.2, 5, 6.2);
    Window wa = window("WA", 1.5, 3, 1.0, a);
    // WC lies in the 0.2 m gap between A and G and is related to both, so it links the
    // wintergarden to A.
    Window wc = opening(new Window("WC", "WC"), 1.5, 4, 3, 4.2, 1.5, a, g);
    Window wg = opening(new Window("WG", "WG"), 1.5, 6.2, 3, 6.3, 2.0, g);
    LightEntryAreaRule rule = rule(0.10, "rpBooleanCSVWindowCategory", true);
    rule.windowClassifications.putAll(Map.of("WA", "b", "WC", "a", "WG", "b"));
    // Listing G as a wintergarden makes it be checked after A, with A's area and depth added to
    // its own.
    rule.wintergardenList.add(g);
    List<Component> walls = walls(0, 0, 5, 4);
    walls.addAll(walls(0, 4.2, 5, 6.2));

    CheckRun run = check(rule, walls, List.of(wa, wc, wg), a, g, wa, wc, wg);

    assertEquals(List.of(a), List.copyOf(run.getPassed()));
    RecordedResult result = failures(run, g).get(0);
    // area of both rooms; depth 2 from WG plus 4 of the connecting window in A
    assertEquals(room("[G]", "30.00", "2.00", "6.00", "6.67", "10.0"), result.getDescription());
    assertEquals(List.of(a, g, wg), result.getInvolvedComponents());
    // The involved components are A, G and WG only. Four visualization items are expected, two
    // more than for the single window in the first test.
    assertEquals(4, result.getVisualization().getItems().size());
  }

  @Test
  void reportsACriticalResultForANonSpaceAndForAWindowWithoutTypeProperty() {
    Space a = space("A", 0, 0, 5, 4);
    Window w = window("W", 1.5, 3, 1.0, a);
    Wall wall = block(new Wall("X", "X"), 6, 0, 7, 1);
    // The filter admits A and the wall X. X is no space, and W carries no Type property while type
    // differentiation is on.
    LightEntryAreaRule rule = rule(0.10, "rpComponentFilter",
        (ComponentFilter) c -> c == a || c == wall,
        "rpBooleanWindowTypeDifferentiation", true, "rpPropertyWindowType",
        PropertyReference.create("Type"));

    CheckRun run = check(rule, walls(0, 0, 5, 4), List.of(w), a, wall, w);

    assertEquals("Window type missing", failures(run, a).get(0).getName());
    assertEquals(Severity.CRITICAL, failures(run, a).get(0).getSeverity());
    assertEquals("Not a space", failures(run, wall).get(0).getName());
    assertEquals(Severity.CRITICAL, failures(run, wall).get(0).getSeverity());
  }
}
