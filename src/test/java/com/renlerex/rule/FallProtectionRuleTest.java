/*
 * Exercises the window fall-protection rule on a small model of one room, one wall, an opening and
 * its window, with slabs as obstacles outside. model() builds and opens the geometry, check() runs
 * a fresh rule with fixed parameters on a component and collects its results, and box() reads back
 * the drawn fall box. The parapet height compared is the sill plus the smallest or largest frame
 * allowance, 0.05 or 0.15 m, against 1 m (V2) for a free fall or 0.9 m (V1) when an obstacle
 * covers the area below.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive3d.AABB3d;
import com.renlerex.geometry.primitive3d.Triangle3d;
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
import com.renlerex.smc.api.model.components.Covering;
import com.renlerex.smc.api.model.components.Opening;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;
import com.renlerex.smc.api.model.components.Window;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;
import testsupport.TestHost;

class FallProtectionRuleTest {

  /**
   * Description endings for the two fall cases; 3.0 m matches the rpHeight set in check().
   */
  private static final String FREE = "<br>No obstacle below the window within the fall height of 3.0 m";
  private static final String BELOW = "<br>An obstacle covers the area below the window within the fall height of 3.0 m";

  /**
   * Set by each model() call, so a test can move or relate the window and opening after building
   * the model.
   */
  Window window;
  Opening opening;

  /**
   * A 4 x 4 m space on z = 0 behind a 0.3 m wall along y = 0, whose window (x 1 to 2) fills an
   * opening from the sill up; the box outside the window runs x 0.5 to 2.5, y -0.3 to -1.3, 3 m down.
   */
  Space model(double sill, Component... extra) {
    Space space = new Space("Room", "s");
    space.setExtrusion(TestHost.rectangle(0, 0, 4, 4), 0, 2.7);
    Wall wall = new Wall("Wall", "w");
    wall.setExtrusion(TestHost.rectangle(0, -0.3, 4, 0), 0, 2.7);
    // This 0.3 m thickness is what the wall-consideration option halves to lower the required
    // height.
    wall.setQuantity(Quantities.Type.THICKNESS, 0.3);
    opening = new Opening("Opening", "o");
    opening.setExtrusion(TestHost.rectangle(1, -0.3, 2, 0), sill, 2.2);
    opening.relate(Relation.Type.VOIDS, wall);
    window = new Window("Window 1", "win");
    window.setExtrusion(TestHost.rectangle(1, -0.3, 2, 0), sill, 2.2);
    window.relate(Relation.Type.FILLS, opening);
    // The window reaches its room through the nearest-spaces relation, and the room is what
    // check() is given.
    window.relate(Relation.Type.NEAREST_SPACES, space);
    List<Component> all = new ArrayList<>(List.of(space, wall, opening, window));
    all.addAll(List.of(extra));
    TestHost.open(all.toArray(new Component[0]));
    return space;
  }

  /** A 0.2 m slab outside the wall, from x0 to x1, with its top at the given height. */
  static ModelComponent slab(double x0, double x1, double top) {
    ModelComponent slab = new ModelComponent(ComponentType.SLAB, "Slab " + x0 + " " + top, "s" + x0 + top);
    // The slab runs from y -3 to the wall's outer face, so it lies under the whole fall box when
    // it spans x 0.5 to 2.5.
    slab.setExtrusion(TestHost.rectangle(x0, -3, x1, -0.3), top - 0.2, top);
    return slab;
  }

  static List<RecordedResult> check(Component component, Object... idsAndValues) {
    FallProtectionRule rule = new FallProtectionRule();
    // Only slabs count as obstacles. The offsets widen the 1 m window by 0.5 m each side and reach
    // 1 m out, giving a box x 0.5 to 2.5, y -0.3 to -1.3, 3 m deep.
    TestHost.set(rule, "rpComponentFilter2", ComponentFilter.componentTypeIs(ComponentType.SLAB),
        "rpSmin", 0.05, "rpSmax", 0.15, "rpHeight", 3.0, "rpV1", 0.9, "rpV2", 1.0,
        "rpFallingHeightLimit", 1.0, "rpOffsetLeft", 0.5, "rpOffsetRight", 0.5,
        "rpOffsetLength", 1.0, "rpEdgeLength", 0.5);
    TestHost.set(rule, idsAndValues);
    List<RecordedResult> results = new ArrayList<>();
    rule.check(component, new CheckRun()).forEach(r -> results.add((RecordedResult) r));
    rule.postCheck();
    return results;
  }

  static String description(List<RecordedResult> results) {
    // Fails unless exactly one result came back.
    assertEquals(1, results.size());
    return results.get(0).getDescription();
  }

  @Test
  void flagsALowParapetAboveAFreeFallAgainstV2AndDrawsTheBox() {
    // A slab at -5 lies below the 3 m box, so the fall is free and V2 applies: sill 0.6 plus the
    // largest allowance 0.15 is 0.75, below 1 m, hence critical.
    List<RecordedResult> results = check(model(0.6, slab(0, 4, -5)));

    // the host's cycle builds the parameter screen (every UI text) and stops at the licence
    assertFalse(new CheckRun().run(new FallProtectionRule()).isRelevant());
    assertEquals(1, results.size());
    RecordedResult result = results.get(0);
    assertEquals("Parapet of Window 1 too low", result.getName());
    assertEquals("<html>Even with the largest frame allowance, the parapet height of 0.75 m is below"
        + " the required 1 m" + FREE, result.getDescription());
    assertEquals(Severity.CRITICAL, result.getSeverity());
    assertEquals(List.of(window), result.getInvolvedComponents());
    assertEquals(VisualizationItem.Kind.MESH, result.getVisualization().getItems().get(0).getKind());
    assertEquals("0.5 -1.3 -3.0 2.5 -0.3 0.0", box(result));
  }

  /** The bounds of the drawn box: lower x y z, upper x y z. */
  @SuppressWarnings("unchecked")
  static String box(RecordedResult result) {
    AABB3d b = TriangleMesh.fromTriangles((Collection<Triangle3d>) result.getVisualization()
        .getItems().get(0).getShape()).getBoundingBox().get();
    // Locale.ROOT keeps the decimal point a dot whatever the default locale.
    return String.format(Locale.ROOT, "%.1f %.1f %.1f %.1f %.1f %.1f", b.getLowerBound().getX(),
        b.getLowerBound().getY(), b.getLowerBound().getZ(), b.getUpperBound().getX(),
        b.getUpperBound().getY(), b.getUpperBound().getZ());
  }

  @Test
  void obstaclesFillingTheWholeBoxChooseV1OrNoResultWithinTheFallingHeightLimit() {
    // the highest obstacle decides: a terrace within the falling-height limit gives no result
    assertTrue(check(model(0.6, slab(0, 4, -2), slab(0, 4, -0.2))).isEmpty());
    ModelComponent deep = slab(0, 4, -2);
    // A slab at -2 fills the whole box, so V1 applies: 0.75 is below 0.9 and the slab is named
    // along with the window.
    List<RecordedResult> under = check(model(0.6, deep));
    assertTrue(description(under).endsWith("of 0.75 m is below the required 0.9 m" + BELOW));
    assertEquals(Set.of(deep, window), Set.copyOf(under.get(0).getInvolvedComponents()));
    // the highest obstacle leaves cells free: the fine test decides
    assertTrue(description(check(model(0.6, slab(0, 1.5, -2))))
        .endsWith("required 1 m" + FREE));
    assertTrue(description(check(model(0.6, slab(0, 1.5, -2), slab(1.5, 4, -2.5))))
        .endsWith("required 0.9 m" + BELOW));
  }

  @Test
  void givesModerateWhenTheLimitLiesWithinTheFrameAllowanceAndSkipsHighParapets() {
    // With sill 0.9 the height is 0.95 with the smallest allowance and 1.05 with the largest, so 1
    // m lies between them and the result is moderate.
    List<RecordedResult> moderate = check(model(0.9, slab(0, 4, -5)));
    assertEquals("Check the parapet height (it depends on the frame allowance) of Window 1",
        moderate.get(0).getName());
    assertEquals("<html>With the smallest frame allowance, the parapet height of 0.95 m is below"
        + " the required 1 m" + FREE, description(moderate));
    assertEquals(Severity.MODERATE, moderate.get(0).getSeverity());
    // Against V1 the 0.95 m suffices; with sill 1.0 even the smallest allowance gives 1.05 m.
    assertTrue(check(model(0.9, slab(0, 4, -2))).isEmpty());
    assertTrue(check(model(1.0, slab(0, 4, -5))).isEmpty());
  }

  @Test
  void measuresFromAFlooringCoveringAndLowersTheLimitsByHalfTheWallThickness() {
    Covering floor = new Covering("Screed", "c", Covering.Type.FLOORING);
    // The 0.1 m screed related to the room raises the measuring level: 0.6 - 0.1 + 0.15 gives
    // 0.65, and the box moves up to run from 0.1 down to -2.9.
    floor.setExtrusion(TestHost.rectangle(0, 0, 4, 4), 0, 0.1);
    Space space = model(0.6, floor, slab(0, 4, -5));
    floor.relate(Relation.Type.NEAREST_SPACES, space);
    List<RecordedResult> results = check(space);
    assertTrue(description(results).contains(" 0.65 m "));
    assertEquals("0.5 -1.3 -2.9 2.5 -0.3 0.1", box(results.get(0)));

    // Index 3 is the minimum wall thickness, index 5 the minimum parapet height. The 0.3 m wall
    // exceeds 0.2, so 1 m drops by half its thickness to 0.85 but not below the minimum, 0.9 after
    // the change; a 0.4 minimum thickness stops the lowering, leaving 1 m.
    Object[] wall = {"rpWallConsideration", true, "rpMinWallThickness", 0.2, "rpMinParapetHeight", 0.8};
    assertTrue(description(check(model(0.6, slab(0, 4, -5)), wall)).contains("required 0.85 m"));
    wall[5] = 0.9;
    assertTrue(description(check(model(0.6, slab(0, 4, -5)), wall)).contains("required 0.9 m"));
    wall[3] = 0.4;
    assertTrue(description(check(model(0.6, slab(0, 4, -5)), wall)).contains("required 1 m"));
  }

  @Test
  void takesAMissingWallThicknessAsThinnerThanTheMinimum() {
    Wall bare = new Wall("Bare wall", "b");
    Space space = model(0.6, bare, slab(0, 4, -5));
    // The opening also voids a wall without a thickness quantity, and the required height stays 1
    // m.
    opening.relate(Relation.Type.VOIDS, bare);
    assertTrue(description(check(space, "rpWallConsideration", true, "rpMinWallThickness", 0.2,
        "rpMinParapetHeight", 0.8)).contains("required 1 m"));
  }

  @Test
  void reportsWrongComponentsPropertiesAndWindowsAndSkipsExcludedWindows() {
    Space space = model(0.6, slab(0, 4, -5));
    // A window passed directly instead of a room is reported as a wrong component.
    RecordedResult wrong = check(window).get(0);
    assertEquals("Wrong component", wrong.getName());
    assertEquals(Severity.CRITICAL, wrong.getSeverity());

    PropertyReference excluded = PropertyReference.create("Excluded");
    // Without an Excluded value on the window the property is reported; once it is true the window
    // is skipped.
    assertEquals("Wrong exclusion property", check(space, "rpPropertyParameter", excluded).get(0).getName());
    window.setProperty("Excluded", true);
    assertTrue(check(space, "rpPropertyParameter", excluded).isEmpty());

    // At y -0.2 to -0.1 the window no longer touches the room's edge at y 0.
    window.setExtrusion(TestHost.rectangle(1, -0.2, 2, -0.1), 0.6, 2.2);
    RecordedResult notOnSpace = check(space).get(0);
    assertEquals("Window geometry not usable", notOnSpace.getName());
    assertEquals(List.of(window), notOnSpace.getInvolvedComponents());
  }

  @Test
  void reportsAWindowWithoutAnOutsideEdge() {
    Space space = model(0.6, slab(0, 4, -5));
    // The window meets the room at y 0 but stops at -0.2, short of the wall's outer face at -0.3.
    window.setExtrusion(TestHost.rectangle(1, -0.2, 2, 0), 0.6, 2.2);
    List<RecordedResult> results = check(space);
    assertEquals(1, results.size());
    assertEquals("Window geometry not usable", results.get(0).getName());
  }
}
