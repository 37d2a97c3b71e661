/*
 * Tests TiltOfComponentsRule on boxes and faces tilted by known angles. Components come either
 * from tilted, which turns a box about the x axis, or from extrusions set up through TestHost, and
 * each check gets its own CheckRun. The tests cover how many faces are flagged, each comparison
 * mode's 0.1 degree tolerance, which opening faces are measured for a wall, the axis mode for long
 * members, and the xlsx export of an output property that is read only for flagged components.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive3d.Polygon3d;
import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Opening;
import com.renlerex.smc.api.model.components.Wall;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import testsupport.TestHost;

class TiltOfComponentsRuleTest {

  /**
   * Id of the comparison mode parameter; its options are this id followed by .OPTION1 to .OPTION4.
   */
  private static final String MODE = "rpEnumerationParameterForComparison";

  @TempDir
  Path folder;

  /** A box of lx by ly by t, turned by deg about the x axis: its ly side rises. */
  static ModelComponent tilted(String name, double deg, double lx, double ly, double t) {
    // c and s split a side into its y and z parts after turning: at 10 degrees a 3 m side rises 3
    // × sin 10° ≈ 0.52 m.
    double c = Math.cos(Math.toRadians(deg));
    double s = Math.sin(Math.toRadians(deg));
    Vector3d o = Vector3d.ZERO;
    Vector3d a = Vector3d.create(lx, 0, 0);
    Vector3d b = Vector3d.create(0, ly * c, ly * s);
    // h is the thickness direction and stands at right angles to b, since b·h = ly c (−t s) + ly s
    // (t c) = 0, so the box stays rectangular.
    Vector3d h = Vector3d.create(0, -t * s, t * c);
    // Corners of the base in order; each side face built below joins one base edge to the same
    // edge moved by h.
    Vector3d[] p = {o, a, a.add(b), b};
    List<Polygon3d> faces = new ArrayList<>();
    for (int i = 0; i < 4; i++) {
      Vector3d e = p[(i + 1) % 4];
      faces.add(Polygon3d.create(List.of(p[i], e, e.add(h), p[i].add(h))));
    }
    // Base and top are listed in the same corner order; a 4 by 3 by 0.2 box gets two 12 m² faces
    // tilted by deg and four thin sides.
    faces.add(Polygon3d.create(List.of(p)));
    faces.add(Polygon3d.create(List.of(p[0].add(h), p[1].add(h), p[2].add(h), p[3].add(h))));
    ModelComponent component = new ModelComponent(ComponentType.SLAB, name, name);
    component.setGeometry(TriangleMesh.fromPolygons(faces));
    return component;
  }

  private static TiltOfComponentsRule rule(Object... idsAndValues) {
    TiltOfComponentsRule rule = new TiltOfComponentsRule();
    TestHost.set(rule, idsAndValues);
    return rule;
  }

  private static List<Result> check(TiltOfComponentsRule rule, ModelComponent component) {
    return new ArrayList<>(rule.check(component, new CheckRun()));
  }

  /**
   * Counts the results for a 10° roof of 4 by 3 by 0.2 under one comparison mode and two limit
   * parameters.
   */
  private static int flagged(String option, String id1, double v1, String id2, double v2) {
    return check(rule(MODE, MODE + option, id1, v1, id2, v2), tilted("Roof", 10, 4, 3, 0.2)).size();
  }

  @Test
  void flagsTheTwoLargestFacesOfATiltedSlabWithTheirTilt() {
    // No mode is set, and the lower limit 5 lies below the roof's 10°.
    TiltOfComponentsRule rule = rule("rpLowerLimit", 5.0);

    List<Result> results = check(rule, tilted("Roof", 10, 4, 3, 0.2));
    rule.postCheck();

    // the host's cycle builds the parameter screen (every UI text) and stops at the licence
    assertFalse(new CheckRun().run(rule).isRelevant());
    // Only the two 12 m² faces are expected; the four thin sides are not reported.
    assertEquals(2, results.size());
    for (Result r : results) {
      RecordedResult result = (RecordedResult) r;
      assertEquals("Tilt of Roof surface is 10.0°", result.getName());
      assertEquals("Roof is tilted", result.getCategory().getName());
      assertEquals("TiltedComponents", result.getCategory().getParent().getName());
      List<VisualizationItem> items = result.getVisualization().getItems();
      assertEquals(VisualizationItem.Kind.DIMENSION_LINE, items.get(0).getKind());
      // The second visualization item is expected to carry the text 1.00.
      assertEquals("1.00", items.get(1).getShape());
    }
  }

  @Test
  void checksTheOnlyFaceOfAComponentMadeOfOneSurface() {
    // A single 4 by 3 quad with no thickness, rising 10° across its 3 m side, forms the
    // component's only face.
    double c = Math.cos(Math.toRadians(10));
    double s = Math.sin(Math.toRadians(10));
    ModelComponent sheet = new ModelComponent(ComponentType.SLAB, "Sheet", "Sheet");
    sheet.setGeometry(TriangleMesh.fromPolygons(List.of(Polygon3d.create(List.of(Vector3d.ZERO,
        Vector3d.create(4, 0, 0), Vector3d.create(4, 3 * c, 3 * s), Vector3d.create(0, 3 * c, 3 * s))))));

    List<Result> results = check(rule("rpLowerLimit", 5.0), sheet);

    assertEquals("Tilt of Sheet surface is 10.0°", TestHost.only(results).getName());
  }

  @Test
  void comparesInEachModeWithATenthOfADegreeTolerance() {
    // The tilt is 10°. A lower limit of 9.95 is not flagged but 9.85 is, so the tilt must pass the
    // limit by more than 0.1; upper limits work the same way from below, with 10.05 passing and
    // 10.15 flagged.
    assertEquals(0, flagged(".OPTION1", "rpLowerLimit", 9.95, "rpUpperLimit", 0));
    assertEquals(2, flagged(".OPTION1", "rpLowerLimit", 9.85, "rpUpperLimit", 0));
    assertEquals(0, flagged(".OPTION2", "rpUpperLimit", 10.05, "rpLowerLimit", 0));
    assertEquals(2, flagged(".OPTION2", "rpUpperLimit", 10.15, "rpLowerLimit", 0));
    // Interval one flags none of these three cases, not even 10.05 to 20, whose lower end lies
    // within 0.1 of the tilt.
    assertEquals(0, flagged(".OPTION3", "rpInterval1LowerLimit", 10.05, "rpInterval1UpperLimit", 20));
    assertEquals(0, flagged(".OPTION3", "rpInterval1LowerLimit", 10.15, "rpInterval1UpperLimit", 20));
    assertEquals(0, flagged(".OPTION3", "rpInterval1LowerLimit", 0, "rpInterval1UpperLimit", 9.85));
    // Interval two flags a tilt lying more than 0.1 outside it: 0 to 9.95 passes, while 0 to 9.85
    // and 10.15 to 20 are flagged.
    assertEquals(0, flagged(".OPTION4", "rpInterval2LowerLimit", 0, "rpInterval2UpperLimit", 9.95));
    assertEquals(2, flagged(".OPTION4", "rpInterval2LowerLimit", 0, "rpInterval2UpperLimit", 9.85));
    assertEquals(2, flagged(".OPTION4", "rpInterval2LowerLimit", 10.15, "rpInterval2UpperLimit", 20));
  }

  @Test
  void measuresOnlyTheOpeningFacesClearOfTheFootprint() {
    // The wall is 4 by 0.2 in plan and 3 high; the opening spans y −0.1 to 0.3, reaching 0.1 past
    // both wall faces, and z 1 to 2.
    Wall wall = new Wall("Wall", "w");
    wall.setExtrusion(TestHost.rectangle(0, 0, 4, 0.2), 0, 3);
    Opening opening = new Opening("Opening", "o");
    opening.setExtrusion(TestHost.rectangle(1, -0.1, 2, 0.3), 1, 2);
    opening.relate(Relation.Type.VOIDS, wall);

    // With a lower limit of 45, vertical faces at 90° are flagged.
    List<Result> results = check(rule("rpLowerLimit", 45.0), wall);

    // the two end faces outside the wall; the sides, top and bottom cross its footprint
    assertEquals(2, results.size());
    RecordedResult result = (RecordedResult) results.get(0);
    assertEquals("Tilt of Wall surface is 90.0°", result.getName());
    // The opening is listed as involved, while the wall is the checked component.
    assertEquals(List.of(opening), result.getInvolvedComponents());
  }

  @Test
  void measuresTheAxisBetweenTheFaceGroupsFurthestApart() {
    // OPTION2 gives one tilt per component along an axis instead of one per face, so a single
    // result is expected.
    TiltOfComponentsRule rule = rule("rpEnumerationParameterForElement",
        "rpEnumerationParameterForElement.OPTION2", "rpLowerLimit", 20.0);

    // A beam of 0.3 by 4 by 0.3 tilted 30°: its end faces lie 4 m apart, against 0.3 m across, so
    // the measured axis runs along the 4 m side.
    List<Result> results = check(rule, tilted("Beam", 30, 0.3, 4, 0.3));

    assertEquals(1, results.size());
    RecordedResult result = (RecordedResult) results.get(0);
    assertEquals("Tilt of Beam is 30.0°", result.getName());
    assertEquals("Beam is tilted", result.getCategory().getName());
  }

  @Test
  void narrowsIntervalOneOfTheAxisByTheTolerance() {
    // Interval one is 30.05 to 40 around a 30° beam; widened by 0.1 it would contain 30, so the
    // empty result shows that it is narrowed instead.
    TiltOfComponentsRule rule = rule("rpEnumerationParameterForElement", "rpEnumerationParameterForElement.OPTION2",
        MODE, MODE + ".OPTION3", "rpInterval1LowerLimit", 30.05, "rpInterval1UpperLimit", 40.0);

    assertTrue(check(rule, tilted("Beam", 30, 0.3, 4, 0.3)).isEmpty());
  }

  @Test
  void readsTheOutputPropertyOfFlaggedComponentsOnly() {
    // Export is on, with Mark as output property, which the flat slab lacks.
    TiltOfComponentsRule rule = rule("rpLowerLimit", 5.0, "rpCSVOutputBoolean", true,
        "rpOutputPropertyReference", PropertyReference.create("Mark"));

    // A 0° slab is not flagged, so its missing Mark causes no error.
    assertTrue(check(rule, tilted("Flat", 0, 4, 3, 0.2)).isEmpty());
  }

  @Test
  void exportsThePropertyOfFlaggedComponentsAndRejectsAMissingOne() throws Exception {
    ModelComponent roof = tilted("Roof", 10, 4, 3, 0.2);
    roof.setProperty("Mark", "R1");
    ModelComponent flat = tilted("Flat", 0, 4, 3, 0.2);
    flat.setProperty("Mark", "F1");
    ModelComponent unmarked = tilted("Unmarked", 10, 4, 3, 0.2);
    // Roof is marked R1 and tilted, Flat is marked but level, and Unmarked is tilted but has no
    // Mark.
    TestHost.open(roof, flat, unmarked);
    TiltOfComponentsRule rule = rule("rpLowerLimit", 5.0, "rpCSVOutputBoolean", true,
        "rpOutputPropertyReference", PropertyReference.create("Mark"),
        "rpFilePath", TestHost.directoryIn(folder), "rpFileName", "tilt", "rpSheetName", "Tilt",
        "rpFileTitle", "Tilted");

    assertEquals(2, check(rule, roof).size());
    assertEquals(0, check(rule, flat).size());
    // Unmarked is expected to give one critical result in place of its two tilt results.
    List<Result> missing = check(rule, unmarked);
    rule.postCheck();

    assertEquals(1, missing.size());
    assertEquals("Wrong output property", ((RecordedResult) missing.get(0)).getName());
    assertEquals(Severity.CRITICAL, ((RecordedResult) missing.get(0)).getSeverity());
    Path file = TestHost.fileIn(folder, "tilt.xlsx");
    // Row 0 holds the title and row 1 the roof's R1, written once although two of its faces are
    // flagged; neither Flat nor Unmarked adds a row 2.
    assertEquals("Tilted", TestHost.readCell(file, "Tilt", 0, 0));
    assertEquals("R1", TestHost.readCell(file, "Tilt", 1, 0));
    assertNull(TestHost.readCell(file, "Tilt", 2, 0));
    // postCheck is expected to clear the collected components.
    assertTrue(rule.resultComponentsOverall.isEmpty());
  }
}
