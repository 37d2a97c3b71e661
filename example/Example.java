// The start: does the host's part for the rules, and no more. It builds a small model in code
// (two spaces with walls, a window, a door and a slab), creates each rule, sets its parameters and
// runs the host's cycle (CheckRun.run), then prints the pre-check outcome and any results.
// With the licence stand-in refusing, every rule reports itself irrelevant with the licence's text.

import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.rule.AreaOverlapRule;
import com.renlerex.rule.CalculationRule;
import com.renlerex.rule.CheckPropertiesOfComponents;
import com.renlerex.rule.ExportCustomInformationFast;
import com.renlerex.rule.FallProtectionRule;
import com.renlerex.rule.FreeStandingRule;
import com.renlerex.rule.GateKeeper;
import com.renlerex.rule.ImportComponentsByGUID;
import com.renlerex.rule.LightEntryAreaRule;
import com.renlerex.rule.NeighbouringComponentsComparisonRule;
import com.renlerex.rule.PropertyComparisonRule;
import com.renlerex.rule.TiltOfComponentsRule;
import com.renlerex.rule.WindowClassificationForExposureRule;
import com.renlerex.smc.api.Project;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.Rule;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.Model;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Quantities;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.BuildingStorey;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Opening;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;
import com.renlerex.smc.api.model.components.Window;

import java.io.File;
import java.util.List;

public final class Example {

  /** The directory parameter; the rules join it and a file name with two backslashes. */
  private static final String OUTPUT = new File(System.getProperty("java.io.tmpdir"), "rules").getPath();

  /**
   * Opens the built model under a project before any rule is made, so every CheckRun started by
   * print below works on this one model; the rules are then set up and run one at a time in source
   * order.
   */
  public static void main(String[] args) {
    SMC.open(buildModel(), new Project(new File("example-project.ifc")));

    // One filter per component type, each shared by several rules below; buildModel supplies two
    // spaces, two walls, one window and one slab for them to pick.
    ComponentFilter spaces = ComponentFilter.componentTypeIs(ComponentType.SPACE);
    ComponentFilter walls = ComponentFilter.componentTypeIs(ComponentType.WALL);
    ComponentFilter windows = ComponentFilter.componentTypeIs(ComponentType.WINDOW);
    ComponentFilter slabs = ComponentFilter.componentTypeIs(ComponentType.SLAB);
    // Only the two walls get a FireRating value (REI90 and REI60, set in addWall); buildModel
    // gives the spaces only Usage, so rules reading this reference on spaces find nothing there.
    PropertyReference fireRating = PropertyReference.create("FireRating");

    // Row and column go in as doubles, matching the Double in their ids, and the file name is
    // given without an extension.
    GateKeeper gateKeeper = new GateKeeper();
    set(gateKeeper, "rpComponentFilter", spaces, "rpDirectoryStringParameter", OUTPUT,
        "rpFileNameStringParameter", "gate", "rpSheetNameStringParameter", "Sheet1",
        "rpSearchedValueStringParameter", "approved", "rpRowNumberDoubleParameter", 1.0,
        "rpColumnNumberDoubleParameter", 1.0);
    print(gateKeeper);

    // The same kind of spreadsheet parameters as GateKeeper, but under ids numbered with 1 and
    // applied to the walls instead of the spaces.
    ImportComponentsByGUID importRule = new ImportComponentsByGUID();
    set(importRule, "rpComponentFilter", walls, "rpDirectory1StringParameter", OUTPUT,
        "rpFileName1StringParameter", "guids", "rpSheetName1StringParameter", "Sheet1",
        "rpRowNumber1DoubleParameter", 1.0, "rpColumnNumber1DoubleParameter", 1.0);
    print(importRule);

    // Exports from the spaces, with the identification switch on and FireRating as the first extra
    // property.
    ExportCustomInformationFast export = new ExportCustomInformationFast();
    set(export, "rpComponentFilter", spaces, "rpDirectoryStringParameter", OUTPUT,
        "rpFileNameStringParameter", "export", "rpExportIdentificationBooleanParameter", true,
        "rpPropertyReference1", fireRating);
    print(export);

    // Pairs the wall filter with the space filter on FireRating, a property that only the walls
    // hold in this model.
    PropertyComparisonRule propertyComparison = new PropertyComparisonRule();
    set(propertyComparison, "rpComponentFilter", walls, "rpComponentFilter2", spaces,
        "rpPropertyReference", fireRating);
    print(propertyComparison);

    CheckPropertiesOfComponents checkProperties = new CheckPropertiesOfComponents();
    set(checkProperties, "rpComponentFilter", walls, "rpCheckInComponentsBooleanParameter", true,
        "rpFirstPropertyPropertyReferenceParameter", fireRating);
    print(checkProperties);

    CalculationRule calculation = new CalculationRule();
    set(calculation, "rpComponentFilter", spaces, "rpCalculationEquationLeftSideStringParameter",
        "a", "rpCalculationEquationRightSideStringParameter", "2");
    print(calculation);

    // Usage differs between the two spaces (Living and Kitchen), and the walls between them have
    // no Usage of their own.
    NeighbouringComponentsComparisonRule neighbouring = new NeighbouringComponentsComparisonRule();
    set(neighbouring, "rpComponentFilter", walls, "rpComponentFilter2", spaces,
        "rpPropertyReference", PropertyReference.create("Usage"));
    print(neighbouring);

    // The inner wall (x 4.9 to 5.1) reaches 0.1 m into each space across their shared edge at x =
    // 5, a plan overlap of 0.1 × 4 = 0.4 m² with each, while the outer wall (y -0.3 to 0) only
    // touches the spaces' edge at y = 0.
    AreaOverlapRule areaOverlap = new AreaOverlapRule();
    set(areaOverlap, "rpComponentFilter", spaces, "rpComponentFilter2", walls);
    print(areaOverlap);

    // Both the default height and the 0.5 custom width are switched on by their booleans.
    FreeStandingRule freeStanding = new FreeStandingRule();
    set(freeStanding, "rpComponentFilter", spaces, "rpComponentFilter2", windows,
        "rpDefaultHeightInputBoolean", true, "rpCustomWidthInputBoolean", true, "rpCustomWidth", 0.5);
    print(freeStanding);

    // For scale, the living room is 5 × 4 = 20 m² and the window's AREA quantity is 1.95 m², a
    // ratio of 0.0975 next to the 0.10 bound; no window is related to the kitchen.
    LightEntryAreaRule lightEntry = new LightEntryAreaRule();
    set(lightEntry, "rpComponentFilter", spaces, "rpComponentFilterWindowsDoors", windows,
        "rpComponentFilter2", walls, "rpDoubleWindowAreaRatioBound1", 0.10,
        "rpDoubleDefaultFrameWidth", 0.1);
    print(lightEntry);

    // The only slab is a plain rectangle extruded straight up from -0.3 to 0, so it lies flat
    // against the 5.0 lower limit.
    TiltOfComponentsRule tilt = new TiltOfComponentsRule();
    set(tilt, "rpComponentFilter", slabs, "rpLowerLimit", 5.0);
    print(tilt);

    // The slab filter is reused for filters 2, 3 and 4.
    WindowClassificationForExposureRule windowClassification = new WindowClassificationForExposureRule();
    set(windowClassification, "rpComponentFilter", spaces, "rpComponentFilterWindowsDoors", windows,
        "rpComponentFilter2", slabs, "rpComponentFilter3", slabs, "rpComponentFilter4", slabs,
        "rpClearViewDistance", 3.0, "rpLightIncidenceVerticalAngle", 45.0, "rpOverhangDistance", 1.0,
        "rpCustomHeightUp", 1.0);
    print(windowClassification);

    // rpSmin and rpSmax give a 0.05 to 0.15 range, and the left and right offsets are equal at
    // 0.5.
    FallProtectionRule fallProtection = new FallProtectionRule();
    set(fallProtection, "rpComponentFilter", spaces, "rpComponentFilter2", slabs, "rpSmin", 0.05,
        "rpSmax", 0.15, "rpHeight", 3.0, "rpV1", 0.9, "rpV2", 1.0, "rpFallingHeightLimit", 1.0,
        "rpOffsetLeft", 0.5, "rpOffsetRight", 0.5, "rpOffsetLength", 1.0, "rpEdgeLength", 0.5);
    print(fallProtection);
  }

  /** Sets the rule's parameters from id and value pairs, as the parameter screen does. */
  private static void set(Rule rule, Object... idsAndValues) {
    // Walks the arguments two at a time: each even position must hold a String id (the cast throws
    // ClassCastException otherwise) and is followed by its value; an odd-length list ends in
    // ArrayIndexOutOfBoundsException after the earlier pairs are already set.
    for (int i = 0; i < idsAndValues.length; i += 2) {
      RuleParameters.of(rule).set((String) idsAndValues[i], idsAndValues[i + 1]);
    }
  }

  /** Runs the host's cycle for the rule and prints the outcome and results. */
  private static void print(Rule rule) {
    // A new CheckRun per call, so this rule's passed and failed lists come from its own run and
    // not from the rule printed before.
    CheckRun run = new CheckRun();
    PreCheckResult preCheck = run.run(rule);
    // The pre-check text is printed whether the rule is relevant or not.
    System.out.println(rule.getName() + ": " + (preCheck.isRelevant() ? "relevant" : "irrelevant")
        + " - " + preCheck.getText());
    run.getPassed().forEach(component -> System.out.println("  " + component.getName() + ": pass"));
    // Failures map each component to a list of results, so one component can print several fail
    // lines; a result without a category ends its line with an empty field.
    run.getFailures().forEach((component, results) -> results.forEach(result ->
        System.out.println("  " + component.getName() + ": fail - " + result.getName() + " - "
            + result.getDescription() + " - " + result.getSeverity() + " - "
            + (result.getCategory() == null ? "" : result.getCategory().getName()))));
  }

  /**
   * Lays out one storey: living room at x 0 to 5 and kitchen at x 5 to 9, both y 0 to 4 and 2.7
   * high; the outer wall runs along y -0.3 to 0, the inner wall straddles x = 5, and the slab
   * covers x 0 to 9, y -0.3 to 4, from -0.3 up to 0.
   */
  private static Model buildModel() {
    Model model = new Model();
    BuildingStorey storey = model.add(new BuildingStorey("Ground floor", "storey-0"));
    Space living = addSpace(model, storey, "Living room", "space-1", 0, 5, "Living");
    Space kitchen = addSpace(model, storey, "Kitchen", "space-2", 5, 9, "Kitchen");

    Wall outer = addWall(model, storey, "Outer wall", "wall-1", rectangle(0, -0.3, 9, 0), "REI90");
    Wall inner = addWall(model, storey, "Inner wall", "wall-2", rectangle(4.9, 0, 5.1, 4), "REI60");
    ModelComponent slab = model.add(new ModelComponent(ComponentType.SLAB, "Floor slab", "slab-1"));
    slab.setExtrusion(rectangle(0, -0.3, 9, 4), -0.3, 0);
    // Only the storey is given; the first two location arguments stay null.
    slab.setLocation(null, null, storey);

    Opening opening = model.add(new Opening("Window opening", "opening-1"));
    // The opening and the window share one outline inside the outer wall's footprint and the
    // height band 0.9 to 2.2.
    opening.setExtrusion(rectangle(1.5, -0.3, 3, 0), 0.9, 2.2);
    opening.relate(Relation.Type.VOIDS, outer);
    Window window = model.add(new Window("Window", "window-1"));
    window.setExtrusion(rectangle(1.5, -0.3, 3, 0), 0.9, 2.2);
    // Matches the extrusion: width 3 − 1.5 = 1.5 and height 2.2 − 0.9 = 1.3 give 1.5 × 1.3 = 1.95
    // m².
    window.setQuantity(Quantities.Type.AREA, 1.95);
    // Likewise the outline's perimeter, 2 × (1.5 + 1.3) = 5.6 m.
    window.setQuantity(Quantities.Type.FRAME_LENGTH, 5.6);
    // The window fills the opening, which voids the outer wall, so the window is tied to that wall
    // through the opening.
    window.relate(Relation.Type.FILLS, opening);
    // x 1.5 to 3 lies inside the living room's 0 to 5, so only the living room is named as its
    // nearest space.
    window.relate(Relation.Type.NEAREST_SPACES, living);
    Door door = model.add(new Door("Door", "door-1"));
    // The door sits in the inner wall's footprint and is tied to both spaces by its two
    // NEAREST_SPACES relations.
    door.setExtrusion(rectangle(4.9, 1.5, 5.1, 2.5), 0, 2.1);
    door.relate(Relation.Type.NEAREST_SPACES, living);
    door.relate(Relation.Type.NEAREST_SPACES, kitchen);

    // Every space gets both walls and the slab as boundaries and becomes a nearest space of both
    // walls; boundary GUIDs are built from the space GUID, e.g. space-1-outer.
    for (Space space : List.of(living, kitchen)) {
      outer.relate(Relation.Type.NEAREST_SPACES, space);
      inner.relate(Relation.Type.NEAREST_SPACES, space);
      space.addSpaceBoundary(space.getGUID() + "-outer", outer);
      space.addSpaceBoundary(space.getGUID() + "-inner", inner);
      space.addSpaceBoundary(space.getGUID() + "-slab", slab);
    }
    return model;
  }

  /**
   * All spaces share y 0 to 4 and height 0 to 2.7, so callers vary only the x range; Usage is the
   * only property set.
   */
  private static Space addSpace(Model model, BuildingStorey storey, String name, String guid,
      double fromX, double toX, String usage) {
    Space space = model.add(new Space(name, guid));
    space.setExtrusion(rectangle(fromX, 0, toX, 4), 0, 2.7);
    space.setLocation(null, null, storey);
    space.setProperty("Usage", usage);
    return space;
  }

  /**
   * Both walls get the same 0.2 THICKNESS quantity and height 0 to 2.7; only the outline and
   * FireRating differ.
   */
  private static Wall addWall(Model model, BuildingStorey storey, String name, String guid,
      List<Vector2d> outline, String fireRating) {
    Wall wall = model.add(new Wall(name, guid));
    wall.setExtrusion(outline, 0, 2.7);
    wall.setLocation(null, null, storey);
    wall.setProperty("FireRating", fireRating);
    wall.setQuantity(Quantities.Type.THICKNESS, 0.2);
    return wall;
  }

  /**
   * Four corners without repeating the first; with x0 < x1 and y0 < y1, as in every call here,
   * they run counter-clockwise, e.g. rectangle(0, 0, 5, 4) goes (0,0), (5,0), (5,4), (0,4).
   */
  private static List<Vector2d> rectangle(double x0, double y0, double x1, double y1) {
    return List.of(Vector2d.create(x0, y0), Vector2d.create(x1, y0), Vector2d.create(x1, y1),
        Vector2d.create(x0, y1));
  }
}
