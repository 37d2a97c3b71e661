/*
 * Tests WindowClassificationForExposureRule, which sorts a space's windows and doors into category
 * letters using clear view, free light and overhang checks against obstacle lists. The space
 * measures 40 by 4 and sits behind a 0.3 m facade on its y = 0 side; windows stand in openings of
 * that facade, while skylights and domes sit on the roof. setUp sets the distances and angles and
 * puts the space into the rule's initial list. Each test fills the obstacle lists directly, checks
 * the space and reads result names, involved components and the rule's output lists, and one also
 * reads the exported sheet.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive3d.Polygon3d;
import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Opening;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;
import com.renlerex.smc.api.model.components.Window;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class WindowClassificationForExposureRuleTest {

  @TempDir
  Path folder;

  /**
   * JUnit creates these afresh for each test method, so relations made by one test do not reach
   * another.
   */
  private final Space space = new Space("Flat", "s1");
  private final Wall wall = new Wall("Facade", "w0");
  private final WindowClassificationForExposureRule rule = new WindowClassificationForExposureRule();

  @BeforeEach
  void setUp() {
    // The space fills x 0 to 40, y 0 to 4 and z 0 to 3; the wall lies in front of it from y −0.3
    // to 0, so outside means negative y.
    space.setExtrusion(TestHost.rectangle(0, 0, 40, 4), 0, 3);
    wall.setExtrusion(TestHost.rectangle(0, -0.3, 40, 0), 0, 3);
    // Clear view 3 m, light rising at 45°, and overhangs counted from 1 m out and up to 1 m above;
    // the Type property is compared with the three values given to tell windows, skylights and
    // domes apart.
    TestHost.set(rule, "rpComponentFilterWindowsDoors", (ComponentFilter) c -> true,
        "rpClearViewDistance", 3.0, "rpLightIncidenceVerticalAngle", 45.0, "rpOverhangDistance", 1.0,
        "rpCustomHeightUp", 1.0, "rpWindowTypePropertyReference", PropertyReference.create("Type"),
        "rpWindowComparisonValue", "Window", "rpSkylightComparisonValue", "Skylight",
        "rpLightdomeComparisonValue", "Dome");
    // as preCheck after a granted licence
    rule.initialSpaceList.add(space);
  }

  /** A window of the space in its opening of the facade, 1.5 wide from x, 0.1 deep from y. */
  private Window window(String name, double x, double y) {
    // The opening fills the facade's whole thickness over x to x + 1.5 and z 1 to 2; the window
    // sits in it from y, which most tests set to −0.3, the outer face.
    Opening opening = new Opening("Opening " + name, "o-" + name);
    opening.setExtrusion(TestHost.rectangle(x, -0.3, x + 1.5, 0), 1, 2);
    opening.relate(Relation.Type.VOIDS, wall);
    Window window = new Window(name, name);
    window.setExtrusion(TestHost.rectangle(x, y, x + 1.5, y + 0.1), 1, 2);
    window.relate(Relation.Type.FILLS, opening);
    window.relate(Relation.Type.NEAREST_SPACES, space);
    window.setProperty("Tag", "T-" + name);
    return window;
  }

  private static ModelComponent block(Collection<Component> obstacles, double x0, double y0,
      double x1, double y1, double bottom, double top) {
    // The GUID joins the text of x0 and bottom, so blocks differing in either get different GUIDs.
    ModelComponent block = new ModelComponent(ComponentType.SLAB, "Block", "b" + x0 + bottom);
    block.setExtrusion(TestHost.rectangle(x0, y0, x1, y1), bottom, top);
    // Adds the block to the rule list it is given; that list decides which check the block can
    // fail.
    obstacles.add(block);
    return block;
  }

  private static List<RecordedResult> recorded(Collection<Result> results) {
    List<RecordedResult> list = new ArrayList<>();
    results.forEach(result -> list.add((RecordedResult) result));
    return list;
  }

  private static List<String> names(List<RecordedResult> results) {
    return results.stream().map(RecordedResult::getName).toList();
  }

  @Test
  void sortsEachWindowAndExportsTheCategories() throws Exception {
    TestHost.open(space);
    TestHost.set(rule, "rpCSVOutputBoolean", true, "rpOutputPropertyReference",
        PropertyReference.create("Tag"), "rpFilePath", TestHost.directoryIn(folder), "rpFileName",
        "classes", "rpSheetName", "Sheet", "rpFileTitle", "Exposure");
    // Each window is named after the category letter it should get: b passes every check, e has
    // the tree in its clear view, d has the tower in its light, and c has the balcony over it.
    window("b", 2, -0.3);
    Window e = window("e", 10, -0.3);
    Window d = window("d", 20, -0.3);
    Window c = window("c", 30, -0.3);
    // The tree stands 1.2 m in front of the facade, inside the 3 m clear view, and is 1.5 high.
    ModelComponent tree = block(rule.clearViewObstacleList, 10, -2, 11.5, -1.5, 0, 1.5);
    // The tower lies 4.7 m out, past the clear view distance, and is 20 m high.
    ModelComponent tower = block(rule.lightIncidenceObstacleList, 19, -6, 23, -5, 0, 20);
    // The balcony starts 0.3 m above the window's top at z 2 and reaches 1.7 m from the facade,
    // beyond the 1 m overhang distance.
    ModelComponent balcony = block(rule.overhangObstacleList, 29.5, -2, 32, -0.3, 2.3, 2.5);

    rule.getParametersUIDefinition();
    // b gets no result and appears only in the sheet.
    List<RecordedResult> results = recorded(rule.check(space, new CheckRun()));
    rule.postCheck();

    assertEquals(List.of("No clear view: e", "No free light: d", "Overhang blocks the free light: c"),
        names(results));
    RecordedResult clearView = results.get(0);
    assertEquals("<html>Components block the clear view in front of the window or door.<br>Clear view"
        + " distance (m): 3.0<br>Obstructing components: 1</html>", clearView.getDescription());
    assertEquals("e: no clear view", clearView.getCategory().getName());
    // The obstacle is listed first among the involved components, then the window.
    assertEquals(List.of(tree, e), clearView.getInvolvedComponents());
    assertEquals("<html>Components block the free light at every checked angle.<br>Obstructing"
        + " components: 1</html>", results.get(1).getDescription());
    assertEquals(List.of(tower, d), results.get(1).getInvolvedComponents());
    assertEquals("c: overhang blocks the free light", results.get(2).getCategory().getName());
    assertEquals(List.of(balcony, c), results.get(2).getInvolvedComponents());
    results.forEach(result -> assertEquals(1, result.getVisualization().getItems().size()));
    // The rows are the title, the header, one row per window in check order, and an empty row
    // after the last window.
    String[][] rows = {{"Exposure"}, {"Space", "Window or door", "Category", "Description"},
        {"Flat", "T-b", "b", "All tests passed"}, {"Flat", "T-e", "e", "No clear view"},
        {"Flat", "T-d", "d", "No free light"},
        {"Flat", "T-c", "c", "An overhang blocks the free light"}, {null}};
    Path file = TestHost.fileIn(folder, "classes.xlsx");
    for (int r = 0; r < rows.length; r++) {
      for (int col = 0; col < rows[r].length; col++) {
        assertEquals(rows[r][col], TestHost.readCell(file, "Sheet", r, col));
      }
    }
  }

  @Test
  void freeLightAndOverhangCountOnlyRelevantObstacles() {
    // Sets the horizontal light angle that the narrow case depends on.
    TestHost.set(rule, "rpLightIncidenceHorizontalAngle", 10.0);
    // Three windows, each facing one obstacle that must not count against it.
    window("canopy", 2, -0.3);
    window("high", 10, -0.3);
    window("narrow", 20, -0.3);
    // intersects the boxes, but ends before the overhang distance
    block(rule.overhangObstacleList, 1.5, -0.8, 4, -0.3, 2.3, 2.5);
    // reaches the overhang distance, but lies more than the custom height above the window
    block(rule.overhangObstacleList, 9.5, -2, 12, -0.3, 3.5, 3.7);
    // blocks the straight box only; the boxes turned by more than 5 degrees pass beside it
    block(rule.lightIncidenceObstacleList, 20, -21, 21.5, -20, 0, 100);

    // No result is expected, and each window gets category b.
    assertTrue(rule.check(space, new CheckRun()).isEmpty());
    assertEquals(List.of("b", "b", "b"), rule.outputCategories);
  }

  @Test
  void sortsTypesAndWintergardensAndReportsWindowsWithoutOutsideEdge() {
    // With type differentiation on, a window's Type must equal one of the three comparison values.
    TestHost.set(rule, "rpWindowTypeDifferentiationBoolean", true);
    // Casement matches no comparison value, and untyped has no Type at all.
    window("casement", 2, -0.3).setProperty("Type", "Casement");
    window("untyped", 5, -0.3);
    // Inner spans y −0.25 to −0.15, stopping short of the outer face at −0.3.
    window("inner", 10, -0.25).setProperty("Type", "Window");
    Space wintergarden = new Space("Wintergarden", "s2");
    // The second space is both checked and listed as a wintergarden; glazing is made nearest to
    // both spaces below.
    rule.initialSpaceList.add(wintergarden);
    rule.wintergardenList.add(wintergarden);
    Window glazing = window("glazing", 20, -0.3);
    glazing.setProperty("Type", "Window");
    glazing.relate(Relation.Type.NEAREST_SPACES, wintergarden);
    // The door is related to the space but fills no opening.
    new Door("door", "door").relate(Relation.Type.NEAREST_SPACES, space);
    CheckRun run = new CheckRun();

    List<RecordedResult> results = recorded(rule.check(space, run));

    // Untyped gives two results: the missing property and the unclear type.
    assertEquals(List.of("casement has an unclear window type", "Property missing",
        "untyped has an unclear window type",
        "inner has no edge facing outside: geometry not computable", "glazing faces a wintergarden",
        "door fills no opening"), names(results));
    assertEquals("The window type property matches none of the values for windows, skylights and"
        + " light domes. Its value: Casement", results.get(0).getDescription());
    assertEquals(Severity.CRITICAL, results.get(0).getSeverity());
    assertEquals(List.of(space, wintergarden, glazing), results.get(4).getInvolvedComponents());
    // Six results, but only three categories are recorded: two f, then one a.
    assertEquals(List.of("f", "f", "a"), rule.outputCategories);
    assertEquals(List.of("Flat", "Flat", "Flat"), rule.outputSpaces);
    // A space from the wintergarden list gives no result when checked itself.
    assertTrue(rule.check(wintergarden, run).isEmpty());
    // A component that is not a space gives one critical result.
    RecordedResult notSpace = recorded(rule.check(wall, run)).get(0);
    assertEquals("Not a space", notSpace.getName());
    assertEquals(Severity.CRITICAL, notSpace.getSeverity());
  }

  /** A 1 x 1 skylight of the space from x, rising from y 1 (z 3) to y 2 (z 3.5), 0.1 thick. */
  private Window skylight(String name, double x) {
    // The glass rises 0.5 m over 1 m in y, a slope of about 26.6°, so its normal leans toward
    // negative y.
    List<Vector3d> bottom = List.of(Vector3d.create(x, 1, 3), Vector3d.create(x, 2, 3.5),
        Vector3d.create(x + 1, 2, 3.5), Vector3d.create(x + 1, 1, 3));
    // The top is the bottom raised 0.1 m straight up.
    List<Vector3d> top = bottom.stream().map(v -> v.add(Vector3d.create(0, 0, 0.1))).toList();
    // bottom and top both wound facing down, as the rules' own boxes are wound alike
    List<Polygon3d> faces = new ArrayList<>(List.of(Polygon3d.create(bottom), Polygon3d.create(top)));
    // Each side face joins a bottom edge to the matching edge of the top.
    for (int i = 0; i < 4; i++) {
      int j = (i + 1) % 4;
      faces.add(Polygon3d.create(List.of(bottom.get(i), bottom.get(j), top.get(j), top.get(i))));
    }
    Window skylight = new Window(name, name);
    skylight.setGeometry(TriangleMesh.fromPolygons(faces));
    skylight.setProperty("Type", "Skylight");
    skylight.relate(Relation.Type.NEAREST_SPACES, space);
    return skylight;
  }

  @Test
  void buildsSkylightBoxesFromTheGlassAndDomeBoxesUpwards() {
    TestHost.set(rule, "rpWindowTypeDifferentiationBoolean", true);
    // Glass spans x 5 to 6 and shaded spans x 20 to 21; both are sloping skylights.
    Window glass = skylight("glass", 5);
    Window shaded = skylight("shaded", 20);
    Window dome = new Window("dome", "dome");
    // The dome is a flat 1 by 1 extrusion, 0.3 high, on the roof at z 3.
    dome.setExtrusion(TestHost.rectangle(10, 1, 11, 2), 3, 3.3);
    dome.setProperty("Type", "Dome");
    dome.relate(Relation.Type.NEAREST_SPACES, space);
    // in front of the glass along its normal
    ModelComponent chimney = block(rule.clearViewObstacleList, 5, 0, 6, 1, 4.5, 5.5);
    // beyond the clear view, in the light rising at 45 degrees away from the glass
    ModelComponent tower = block(rule.lightIncidenceObstacleList, 19, -6, 23, -5, 0, 30);
    // above the dome, beyond the clear view distance
    ModelComponent roof = block(rule.lightIncidenceObstacleList, 9, 0, 12, 3, 20, 21);
    // Roof and tower are also put into the clear view list; the expected results show only the
    // light check reporting them.
    rule.clearViewObstacleList.add(roof);
    rule.clearViewObstacleList.add(tower);

    List<RecordedResult> results = recorded(rule.check(space, new CheckRun()));

    assertEquals(List.of("No clear view: glass", "No free light: shaded", "No free light: dome"),
        names(results));
    assertEquals(List.of(chimney, glass), results.get(0).getInvolvedComponents());
    assertEquals(List.of(tower, shaded), results.get(1).getInvolvedComponents());
    assertEquals(List.of(roof, dome), results.get(2).getInvolvedComponents());
    // glass gets e, shaded gets d and the dome gets d.
    assertEquals(List.of("e", "d", "d"), rule.outputCategories);
  }

  @Test
  void reportsASkylightWithoutATiltedQuadFaceAsNotComputable() {
    TestHost.set(rule, "rpWindowTypeDifferentiationBoolean", true);
    // flat: all corners of its largest face lie at one height
    Window flat = new Window("flat", "flat");
    // Footprint x 5 to 6 by y 1 to 2, only 0.1 thick.
    flat.setExtrusion(TestHost.rectangle(5, 1, 6, 2), 3, 3.1);
    flat.setProperty("Type", "Skylight");
    flat.relate(Relation.Type.NEAREST_SPACES, space);

    assertEquals(List.of("flat geometry not computable"),
        names(recorded(rule.check(space, new CheckRun()))));
    // Category g marks a window whose geometry cannot be computed.
    assertEquals(List.of("g"), rule.outputCategories);
  }

  @Test
  void reportsADomeBlockedByAnOverhangAsCategoryC() {
    TestHost.set(rule, "rpWindowTypeDifferentiationBoolean", true);
    Window dome = new Window("dome", "dome");
    dome.setExtrusion(TestHost.rectangle(10, 1, 11, 2), 3, 3.3);
    dome.setProperty("Type", "Dome");
    dome.relate(Relation.Type.NEAREST_SPACES, space);
    // The block lies 0.7 m above the dome's top at 3.3, within the 1 m custom height, and extends
    // 1 m past the dome on every side.
    block(rule.overhangObstacleList, 9, 0, 12, 3, 4, 4.2);

    assertEquals(List.of("Overhang blocks the free light: dome"),
        names(recorded(rule.check(space, new CheckRun()))));
    assertEquals(List.of("c"), rule.outputCategories);
    assertEquals(List.of("An overhang blocks the free light"), rule.outputCategoryDescriptions);
  }

  @Test
  void overhangCheckPointsReachTheFarCornerOfTheWindow() {
    TestHost.set(rule, "rpLightIncidenceHorizontalAngle", 0.0);
    window("w", 2, -0.3);
    // 16 check points along the far edge, x 2.01 to 3.49 at y -1.3; the block covers only x > 3.45
    block(rule.overhangObstacleList, 3.45, -2, 5, -0.3, 2.3, 2.5);

    // The 16 points lie about 0.099 m apart, so only the last, at 3.49, falls beyond x 3.45; a
    // single covered point is enough for category c.
    assertEquals(List.of("Overhang blocks the free light: w"),
        names(recorded(rule.check(space, new CheckRun()))));
    assertEquals(List.of("c"), rule.outputCategories);
  }
}
