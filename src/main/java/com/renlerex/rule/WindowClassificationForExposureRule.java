/*
 * Classifies the windows, doors, skylights and light domes of selected spaces into exposure
 * categories a to g. For each element it builds probe volumes (boxes in front of an outside edge,
 * boxes off a skylight face, or prisms above a light dome) and intersects them with filtered
 * obstacle components. preCheck fills the space, wintergarden and obstacle lists that check then
 * reads. check classifies each filtered element once across all spaces, and
 * windowClassificationOIB runs the wintergarden, clear-view, free-light and overhang tests in that
 * order, stopping at the first that fails. Each element that reaches a category appends one row to
 * four parallel lists, which postCheck writes to an xlsx workbook when export is enabled and then
 * clears.
 */
package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.renlerex.geometry.linearalgebra.MVector2d;
import com.renlerex.geometry.linearalgebra.MVector3d;
import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive2d.Polygon2d;
import com.renlerex.geometry.primitive2d.Segment2d;
import com.renlerex.geometry.primitive3d.AABB3d;
import com.renlerex.geometry.primitive3d.Plane;
import com.renlerex.geometry.primitive3d.Polygon3d;
import com.renlerex.geometry.primitive3d.Triangle3d;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.BooleanParameter;
import com.renlerex.smc.api.checking.DoubleParameter;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.OneByOneRule;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultCategory;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.checking.StringParameter;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Window;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIComponent;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIImage;
import com.renlerex.smc.api.ui.UILabel;
import com.renlerex.smc.api.ui.UIRuleParameter;
import com.renlerex.smc.api.visualization.Mesh;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

/**
 * check reads the lists that preCheck fills, and postCheck writes the rows that check appends, so
 * the three must run in that order within one checking pass. Because the fields below carry state
 * between those calls, an instance holds the data of only one pass at a time.
 */
public final class WindowClassificationForExposureRule extends OneByOneRule {
    /**
     * Parameter keys for the extra filters: the values of filter 2, 3 and 4 become the clear-view,
     * free-light and overhang obstacle lists in preCheck. The windows/doors filter selects which
     * of a space's windows and doors are classified, and the wintergarden filter selects the
     * wintergarden spaces.
     */
    private static final String COMPONENT_FILTER_PARAMETER_ID2 = "rpComponentFilter2";
    private static final String COMPONENT_FILTER_PARAMETER_ID3 = "rpComponentFilter3";
    private static final String COMPONENT_FILTER_PARAMETER_ID4 = "rpComponentFilter4";
    private static final String COMPONENT_FILTER_WINDOWS_DOORS_ID = "rpComponentFilterWindowsDoors";
    private static final String COMPONENT_FILTER_WINTERGARDEN_ID = "rpComponentFilterWintergarden";

    /**
     * The output property gives each element's text in the window column of the export. The window
     * type property is read per window and compared with the three comparison strings below to
     * pick the window, skylight or light dome path.
     */
    private static final String OUTPUT_PROPERTY_PARAMETER_ID = "rpOutputPropertyReference";
    private static final String WINDOWTYPE_PROPERTY_PARAMETER_ID = "rpWindowTypePropertyReference";

    /**
     * The distances are lengths: the clear view distance is the depth of the clear-view probe, the
     * overhang distance places the overhang check points, and the custom height up bounds how far
     * above a window's top an overhang obstacle may start. The two angle values are in degrees and
     * are converted to radians in windowClassificationOIB.
     */
    private static final String CLEAR_VIEW_DISTANCE_PARAMETER_ID = "rpClearViewDistance";
    private static final String OVERHANG_DISTANCE_PARAMETER_ID = "rpOverhangDistance";
    private static final String CUSTOM_HEIGHT_UP_PARAMETER_ID = "rpCustomHeightUp";
    private static final String LIGHT_INCIDENCE_VERTICAL_ANGLE_ID = "rpLightIncidenceVerticalAngle";
    private static final String LIGHT_INCIDENCE_HORIZONTAL_ANGLE_ID = "rpLightIncidenceHorizontalAngle";

    private static final String EXCEL_OUTPUT_ROW_PARAMETER_ID = "rpExcelOutputRow";
    private static final String EXCEL_OUTPUT_COLUMN_PARAMETER_ID = "rpExcelOutputColumn";

    private static final String WINDOW_COMPARISON_PARAMETER_ID = "rpWindowComparisonValue";
    private static final String SKYLIGHT_COMPARISON_PARAMETER_ID = "rpSkylightComparisonValue";
    private static final String LIGHTDOME_COMPARISON_PARAMETER_ID = "rpLightdomeComparisonValue";

    private static final String FILE_PATH_PARAMETER_ID = "rpFilePath";
    private static final String FILE_NAME_PARAMETER_ID = "rpFileName";
    private static final String SHEET_NAME_PARAMETER_ID = "rpSheetName";
    private static final String FILE_TITLE_PARAMETER_ID = "rpFileTitle";

    private static final String WINDOWTYPEDIFFERENTIATION_BOOLEAN_PARAMETER_ID = "rpWindowTypeDifferentiationBoolean";
    private static final String CSV_OUTPUT_BOOLEAN_PARAMETER_ID = "rpCSVOutputBoolean";

    private final RuleParameters params = RuleParameters.of(this);

    /**
     * The default filter's value becomes initialSpaceList in preCheck. check treats each component
     * it receives as a Space and reports a critical result when the cast fails.
     */
    final FilterParameter rpComponentFilter = getDefaultFilterParameter();

    final FilterParameter rpComponentFilter2 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID2);
    final FilterParameter rpComponentFilter3 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID3);
    final FilterParameter rpComponentFilter4 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID4);
    private final FilterParameter rpComponentFilterWindowsDoors = params.createFilter(COMPONENT_FILTER_WINDOWS_DOORS_ID);
    private final FilterParameter rpComponentFilterWintergarden = params.createFilter(COMPONENT_FILTER_WINTERGARDEN_ID);

    final PropertyReferenceParameter rpOutputPropertyReference = params.createPropertyReference(OUTPUT_PROPERTY_PARAMETER_ID);
    final PropertyReferenceParameter rpWindowTypePropertyReference = params.createPropertyReference(WINDOWTYPE_PROPERTY_PARAMETER_ID);

    final DoubleParameter rpClearViewDistance = params.createDouble(CLEAR_VIEW_DISTANCE_PARAMETER_ID, PropertyType.LENGTH);
    final DoubleParameter rpOverhangDistance = params.createDouble(OVERHANG_DISTANCE_PARAMETER_ID, PropertyType.LENGTH);
    final DoubleParameter rpCustomHeightUp = params.createDouble(CUSTOM_HEIGHT_UP_PARAMETER_ID, PropertyType.LENGTH);
    final DoubleParameter rpLightIncidenceVerticalAngle = params.createDouble(LIGHT_INCIDENCE_VERTICAL_ANGLE_ID, PropertyType.DOUBLE);
    final DoubleParameter rpLightIncidenceHorizontalAngle = params.createDouble(LIGHT_INCIDENCE_HORIZONTAL_ANGLE_ID, PropertyType.DOUBLE);

    final DoubleParameter rpExcelOutputRow = params.createDouble(EXCEL_OUTPUT_ROW_PARAMETER_ID, PropertyType.DOUBLE);
    final DoubleParameter rpExcelOutputColumn = params.createDouble(EXCEL_OUTPUT_COLUMN_PARAMETER_ID, PropertyType.DOUBLE);

    /**
     * Compared by equals with the window's type property value: the window value means an ordinary
     * window, the skylight and light dome values select their own probe shapes, and any other
     * value yields category f.
     */
    final StringParameter rpWindowComparisonValue = params.createString(WINDOW_COMPARISON_PARAMETER_ID);
    final StringParameter rpSkylightComparisonValue = params.createString(SKYLIGHT_COMPARISON_PARAMETER_ID);
    final StringParameter rpLightdomeComparisonValue = params.createString(LIGHTDOME_COMPARISON_PARAMETER_ID);

    /**
     * Used only by postCheck when export is on: path and name build the workbook location, the
     * sheet name is used for creating and writing, and the title goes into the heading row.
     */
    final StringParameter rpFilePath = params.createString(FILE_PATH_PARAMETER_ID);
    final StringParameter rpFileName = params.createString(FILE_NAME_PARAMETER_ID);
    final StringParameter rpSheetName = params.createString(SHEET_NAME_PARAMETER_ID);
    final StringParameter rpFileTitle = params.createString(FILE_TITLE_PARAMETER_ID);

    /**
     * When false, no type property is read and every element takes the ordinary window or door
     * path. The export flag also decides whether the output property is read in check.
     */
    final BooleanParameter rpWindowTypeDifferentiationBoolean = params.createBoolean(WINDOWTYPEDIFFERENTIATION_BOOLEAN_PARAMETER_ID);

    final BooleanParameter rpCSVOutputBoolean = params.createBoolean(CSV_OUTPUT_BOOLEAN_PARAMETER_ID);

    /**
     * Workbook location built in postCheck and reset afterwards; it holds a value only during
     * export.
     */
    String directory;

    /**
     * Four parallel columns of the export. Row k of each list belongs to the same element: every
     * path that appends a category also appends one window value, and check then appends the space
     * name once. Paths that report no opening or no outside edge append to none of them.
     */
    ArrayList<String> outputSpaces = new ArrayList<String>();
    ArrayList<String> outputWindows = new ArrayList<String>();
    ArrayList<String> outputCategories = new ArrayList<String>();
    ArrayList<String> outputCategoryDescriptions = new ArrayList<String>();

    /**
     * Elements already classified in this pass, shared across all check calls and cleared only in
     * preCheck.
     */
    List<Component> checkedWindowsDoors = new ArrayList<Component>();

    /**
     * Spaces chosen by the default filter. facingWintergardenCheck uses it to tell which
     * neighbouring spaces count.
     */
    Collection<Component> initialSpaceList = new ArrayList<Component>();
    // components that may obstruct the clear view or the free light
    Collection<Component> clearViewObstacleList = new ArrayList<Component>();
    Collection<Component> lightIncidenceObstacleList = new ArrayList<Component>();
    // components checked as overhangs above windows in the free light check
    Collection<Component> overhangObstacleList = new ArrayList<Component>();
    /**
     * Wintergarden spaces; preCheck makes the rule irrelevant unless each of them is also in
     * initialSpaceList.
     */
    Collection<Component> wintergardenList = new ArrayList<Component>();

    /**
     * Horizontal reach of each free-light probe and height of the light dome's free-light prism.
     * With a vertical angle of 30°, the far end of a probe is raised by tan(30°)·75 ≈ 43.3.
     */
    double freeLightDistance = 75.0;

    /**
     * Small offset that keeps probes off the element's own faces. Outside edges are pulled in by
     * it at both ends and pushed out by it, and box heights are trimmed by it at the bottom and
     * top. Each probe therefore starts just outside the glazing rather than on its surface.
     */
    double toleranceGap = 0.01;

    private final RuleResources resources = RuleResources.of(this);

    /**
     * Gates the pass on the licence lookup, resets the per-pass state and queries the model for
     * all component lists that check will use.
     */
    @Override
    public PreCheckResult preCheck() {
        // The licence lookup comes before any state is touched. When it refuses, the rule is
        // irrelevant with the returned text, and checkedWindowsDoors and the obstacle lists from
        // an earlier pass are not cleared.
        String name = SMC.getCurrentUser().getUsername();

        try {
            LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
            if (startRule.getStartRule()) {

                // clear data from previous checking
                outputSpaces.clear();
                outputWindows.clear();
                outputCategories.clear();
                outputCategoryDescriptions.clear();

                // This list spans every check call of one pass. Without this clear, a second pass
                // would skip each element that was classified in the first.
                checkedWindowsDoors.clear();

                initialSpaceList.clear();
                clearViewObstacleList.clear();
                lightIncidenceObstacleList.clear();
                overhangObstacleList.clear();
                wintergardenList.clear();

                // The model queries replace the cleared lists rather than fill them. Each obstacle
                // query drops OPENING components, so openings never count as obstructions in any
                // probe test.
                initialSpaceList = SMC.getModel().getComponents(rpComponentFilter.getValue());
                wintergardenList = SMC.getModel().getComponents(rpComponentFilterWintergarden.getValue());
                clearViewObstacleList = SMC.getModel().getComponents(
                        rpComponentFilter2.getValue().and(ComponentFilter.componentTypeIs(ComponentType.OPENING).negated()));
                lightIncidenceObstacleList = SMC.getModel().getComponents(
                        rpComponentFilter3.getValue().and(ComponentFilter.componentTypeIs(ComponentType.OPENING).negated()));
                overhangObstacleList = SMC.getModel().getComponents(
                        rpComponentFilter4.getValue().and(ComponentFilter.componentTypeIs(ComponentType.OPENING).negated()));

                // Check if selected wintergardens are computable
                if (!initialSpaceList.containsAll(wintergardenList)) {
                    // containsAll is true for an empty wintergarden selection, so choosing no
                    // wintergarden passes. Any wintergarden outside the checked spaces makes the
                    // whole rule irrelevant, because facingWintergardenCheck only recognises
                    // wintergardens that are also in initialSpaceList.
                    return PreCheckResult.createIrrelevant(resources.getString("RE.ErrorWintergardens.NAME"));
                } else {
                    return PreCheckResult.createRelevant();
                }
            } else {
                // Irrelevant result here.
                String irrelevant = startRule.getResultText();
                return PreCheckResult.createIrrelevant(irrelevant);
            }
        } catch (ParseException | IOException | InterruptedException | ExecutionException e) {
            // A failure of the licence lookup makes the rule irrelevant with a fixed text instead
            // of propagating the exception.
            return PreCheckResult.createIrrelevant("error");
        }
    }

    /**
     * Classifies the filtered windows and doors of one space. Each element not yet classified for
     * an earlier space goes to the skylight, light dome, unclear-type or ordinary path, and all
     * results land in this space's result list.
     */
    @Override
    public Collection<Result> check(Component component, ResultFactory resultFactory) {
        Collection<Result> results = new ArrayList<Result>();

        // Category for elements that get no exposure classification: unclear type, no filled
        // opening, or no usable outside edge.
        ResultCategory unusedWindowCategory = resultFactory.createCategory(resources.getString("RC.unusedWindowCategory.NAME"),
                resources.getString("RC.unusedWindowCategory.NAME"));

        Collection<Component> windowsAndDoors = new ArrayList<Component>();

        try {
            Space space = (Space) component;
            Collection<Window> windows = space.getWindows();
            Collection<Door> doors = space.getDoors();

            // check compliance with filter selection for windows and doors
            for (Component window : windows) {
                if (rpComponentFilterWindowsDoors.getValue().accept(window)) {
                    windowsAndDoors.add(window);
                }
            }
            for (Component door : doors) {
                if (rpComponentFilterWindowsDoors.getValue().accept(door)) {
                    windowsAndDoors.add(door);
                }
            }
        } catch (Exception e) {
            // After a failed cast, the loop below runs over whatever was collected before the
            // exception, which is nothing when the cast itself fails.
            Result result = resultFactory
                    .create(resources.getString("RE.SpaceSelectionError.NAME"), resources.getString("RE.SpaceSelectionError.DESCRIPTION"))
                    .withSeverity(Severity.CRITICAL);
            results.add(result);
        }

        for (Component windowDoor : windowsAndDoors) {
            // skip to next window if current window is dealt with for other space
            if (checkedWindowsDoors.contains(windowDoor)) {
                continue;
            }

            // The element is marked before classification, so an element that ends without a
            // category, such as one with no opening, is not retried for another space either.
            checkedWindowsDoors.add(windowDoor);

            String identificationValue = "";

            // Only Window instances read the type property. Doors skip this read and are excluded
            // from the type branch below, so they always take the ordinary path.
            if (rpWindowTypeDifferentiationBoolean.getValue() && windowDoor instanceof Window) {
                PropertyReference propertyReferenceValueIdenitfication = rpWindowTypePropertyReference.getValue();

                try {
                    // Any exception while reading or converting the value is caught. The element
                    // still gets classified with the initial value, next to a critical result.
                    identificationValue = windowDoor.getPropertyValue(propertyReferenceValueIdenitfication).get().toString();
                } catch (Exception e) {
                    Result wrongPropertyInput = resultFactory.create(resources.getString("RE.IdentificationPropertyError.NAME"),
                            resources.getString("RE.IdentificationPropertyError.DESCRIPTION")).withSeverity(Severity.CRITICAL);
                    results.add(wrongPropertyInput);
                }
            }

            String propertyOutputValue = "";

            // The output property is read only when export is on; its text becomes this element's
            // entry in outputWindows.
            if (rpCSVOutputBoolean.getValue()) {
                PropertyReference propertyReferenceValueOutput = rpOutputPropertyReference.getValue();

                try {
                    propertyOutputValue = windowDoor.getPropertyValue(propertyReferenceValueOutput).get().toString();
                } catch (Exception e) {
                    Result wrongPropertyInput = resultFactory.create(resources.getString("RE.IdentificationPropertyError.NAME"),
                            resources.getString("RE.IdentificationPropertyError.DESCRIPTION")).withSeverity(Severity.CRITICAL);
                    results.add(wrongPropertyInput);
                }
            }

            // Check if input of identification property reference matches with user input
            // Otherwise -> allocation of Classification to "Not Clear" and skip other checks
            if (rpWindowTypeDifferentiationBoolean.getValue()
                    && identificationValue.equals(rpWindowComparisonValue.getValue()) == false && !(windowDoor instanceof Door)) {

                // Reached for a window whose type value differs from the window comparison value.
                // The skylight value and the light dome value select their own paths, and any
                // other value is reported with category f. All three branches end in continue, so
                // the opening and outside edge lookups below serve only ordinary windows and
                // doors.
                if (identificationValue.equals(rpSkylightComparisonValue.getValue())) {
                    // The skylight's triangles are grouped into coplanar faces and each face's
                    // area is summed. The largest face is taken as the surface the skylight probes
                    // are built on; areas [0.2, 1.5, 0.2] pick index 1.
                    TriangleMesh componentTriangleMesh = windowDoor.getTriangleMesh();
                    Collection<Triangle3d> allComponentTriangles = componentTriangleMesh.toTriangleCollection();
                    ArrayList<Set<Triangle3d>> triangleSets = groupTriangles(allComponentTriangles, windowDoor);

                    ArrayList<Double> triangleSetAreas = new ArrayList<Double>();

                    for (Set<Triangle3d> triangleSet : triangleSets) {
                        Double areaSumOfSet = 0.0;
                        for (Triangle3d triangle : triangleSet) {
                            double triangleArea = triangle.getArea();
                            areaSumOfSet = areaSumOfSet + triangleArea;
                        }
                        triangleSetAreas.add(areaSumOfSet);
                    }

                    int index = getIndexOfMaxValue(triangleSetAreas);

                    // The skylight path builds its probes from the chosen triangle set, so it gets
                    // an empty edge list.
                    windowClassificationOIB(windowDoor, results, resultFactory, propertyOutputValue, "skylight", new ArrayList<Segment2d>(),
                            triangleSets, index);

                    outputSpaces.add(component.getName());
                } else if (identificationValue.equals(rpLightdomeComparisonValue.getValue())) {
                    // The light dome path builds prisms from the footprint, so it gets neither
                    // edges nor triangle sets, and index 0 is never used.
                    windowClassificationOIB(windowDoor, results, resultFactory, propertyOutputValue, "lightdome",
                            new ArrayList<Segment2d>(), new ArrayList<Set<Triangle3d>>(), 0);

                    outputSpaces.add(component.getName());
                } else {
                    // Unknown type value: a critical result that shows the value read, and
                    // category f in the export.
                    Result result = resultFactory
                            .create(windowDoor.getName() + " " + resources.getString("RE.unclearType.NAME"),
                                    resources.getString("RE.unclearType.DESCRIPTION") + " " + identificationValue)
                            .withCategory(unusedWindowCategory).withInvolvedComponent(windowDoor).withSeverity(Severity.CRITICAL);
                    results.add(result);

                    outputWindows.add(propertyOutputValue);
                    outputCategories.add("f");
                    outputCategoryDescriptions.add(resources.getString("EX.Category6.NAME"));
                    outputSpaces.add(component.getName());
                }
                continue;
            }

            // Check if window fills an opening, otherwise report it and skip other checks
            Collection<Component> relatedOpenings = windowDoor.getRelated(Relation.of(Relation.Type.FILLS, Relation.Direction.FORWARD));
            // FILLS forward from the element gives the openings it fills. With none, no wall can
            // be found around it, and it is reported without any export row.
            if (relatedOpenings.size() == 0) {
                Result result = resultFactory.create(windowDoor.getName() + " " + resources.getString("RE.OutsideWallError.NAME"),
                        resources.getString("RE.OutsideWallError.DESCRIPTION"), unusedWindowCategory);
                results.add(result);
                continue;
            }

            // Only the first filled opening is used. VOIDS forward from it gives the components it
            // cuts through, whose footprints getOutsideEdge uses to reject edges that face into
            // them.
            Component opening = relatedOpenings.iterator().next(); // search for the opening that the window is in
            Collection<Component> relatedComponents = opening.getRelated(Relation.of(Relation.Type.VOIDS, Relation.Direction.FORWARD));

            // get outside edge of currently selected window polygon (by checking for related components) for e.g. clear view checks
            ArrayList<Segment2d> segments = getOutsideEdge(windowDoor, component, relatedComponents);

            // An empty list means no footprint edge faces away from both the space and the voided
            // components, so no probe can be placed.
            if (segments.isEmpty()) {
                Result result = resultFactory
                        .create(windowDoor.getName() + " " + resources.getString("RE.NotComputable.NAME"),
                                windowDoor.getName() + " " + resources.getString("RE.NotComputable.NAME"))
                        .withCategory(unusedWindowCategory).withInvolvedComponent(windowDoor).withSeverity(Severity.CRITICAL);
                results.add(result);
                continue;
            }

            // Only the first outside edge pair of the list is used by the box builders and the
            // check point builder.
            windowClassificationOIB(windowDoor, results, resultFactory, propertyOutputValue, "window", segments,
                    new ArrayList<Set<Triangle3d>>(), 0);
            outputSpaces.add(component.getName());
        }

        return results;
    }

    /**
     * Writes the four output columns when export is on, then clears them whether or not anything
     * was written.
     */
    @Override
    public void postCheck() {
        if (rpCSVOutputBoolean.getValue()) {
            // set path for excel file creation
            directory = ExcelMethods.directory(rpFilePath.getValue(), rpFileName.getValue(), "xlsx", this.getName(),
                    ExcelMethods.getFileName(SMC.getProject().getFile()));
            // The workbook is created first with the sheet name, and each following write targets
            // the same path and sheet.
            ExcelMethods.createExcel(directory, rpSheetName.getValue()); // create excel with specified name

            // create heading cell with file
            ExcelMethods.writeExcelHeading(false, rpSheetName.getValue(), directory, 0, rpFileTitle.getValue());

            // The heading order matches the data columns below: space, window value, category
            // letter, category description.
            ArrayList<String> columnNames = new ArrayList<String>();
            columnNames.add(resources.getString("EX.Column1.NAME"));
            columnNames.add(resources.getString("EX.Column2.NAME"));
            columnNames.add(resources.getString("EX.Column3.NAME"));
            columnNames.add(resources.getString("EX.Column4.NAME"));

            ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), columnNames, "row", 1, 0);
            // All four data lists are written with the same leading row argument 2 and the column
            // arguments 0 to 3. Since the lists have equal length, each workbook row describes one
            // element.
            ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), outputSpaces, "column", 2, 0);
            ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), outputWindows, "column", 2, 1);
            ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), outputCategories, "column", 2, 2);
            ExcelMethods.writeExcelFromArrayList(directory, rpSheetName.getValue(), outputCategoryDescriptions, "column", 2, 3);
        }

        // Cleared even without export, so rows never carry over into a later pass.
        outputSpaces.clear();
        outputWindows.clear();
        outputCategories.clear();
        outputCategoryDescriptions.clear();

        directory = "";
    }

    /**
     * Rotates counter-clockwise by the angle in radians. (1, 0) turns into (0, 1) for π/2 and into
     * (0, −1) for 3π/2, up to rounding.
     */
    private MVector2d rotateVector(Vector2d inputVector, double angle) {
        double newX = (inputVector.getX() * Math.cos(angle) - inputVector.getY() * Math.sin(angle));
        double newY = (inputVector.getX() * Math.sin(angle) + inputVector.getY() * Math.cos(angle));

        MVector2d vector = MVector2d.create(newX, newY);

        return vector;
    }

    /**
     * Finds the edges of the element's largest footprint polygon that face outdoors. For each such
     * edge it returns a pair: the outside edge, shortened and pushed out by toleranceGap, then a
     * unit segment from its start along the outward normal. Even indexes hold outside edges and
     * odd indexes their normals.
     */
    private ArrayList<Segment2d> getOutsideEdge(Component window, Component spaceComponent, Collection<Component> relatedComponents) {
        ArrayList<Segment2d> segments = new ArrayList<Segment2d>();

        // Get the largest polygon of the currently selected window
        Polygon2d windowPolygon = window.getFootprint().getArea().getLargestPolygon();

        // Iterate over all edeges of the polygon
        Iterator<Segment2d> edgeIterator = windowPolygon.getEdgeIterator();

        // The edges are copied into a list so they can be indexed and counted.
        ArrayList<Segment2d> edges = new ArrayList<Segment2d>();

        while (edgeIterator.hasNext()) {
            Segment2d edge = edgeIterator.next();
            edges.add(edge);
        }

        // For a counter-clockwise polygon the interior lies left of each edge, so turning the edge
        // direction by 3π/2 (right) points outward. For a clockwise polygon, turning by π/2 (left)
        // does.
        double segmentAngle = 0.0;

        // determine angle of segments that are perpendicular to the edge (used for segments)
        if (windowPolygon.isCounterClockwise()) {
            segmentAngle = 3.0 * Math.PI / 2.0;
        } else if (!windowPolygon.isCounterClockwise()) {
            segmentAngle = Math.PI / 2.0;
        }

        double numberOfEdges = edges.size();

        for (int i = 0; i < numberOfEdges; i++) {
            Segment2d edge = edges.get(i);
            double edgeLength = edge.getLength();

            Vector2d edgeStartPoint = edge.getStartPoint();
            Vector2d edgeEndPoint = edge.getEndPoint();

            // The edge direction is normalised so that scaling it by half the edge length reaches
            // the midpoint and scaling it by toleranceGap moves exactly that far.
            MVector2d edgeDirection = edgeEndPoint.subtract(edgeStartPoint);
            edgeDirection.normalizeInPlace();

            Vector2d edgeMiddlePoint = edgeStartPoint.add(edgeDirection.scale(edgeLength / 2));

            // segmentDirection is the outward unit normal of this edge.
            Vector2d segmentDirection = rotateVector(edgeDirection, segmentAngle);

            // create a test point in the middle of the edge that starts slightly outside of the original polygon
            Vector2d testPoint = edgeMiddlePoint.add(segmentDirection.scale(0.02));

            // An edge is kept only if a point 0.02 beyond its midpoint lies neither in a voided
            // component such as the wall nor in the space itself. Edges bordering the wall or
            // facing into the room are dropped that way.
            boolean wantedEdge = true;

            // check if that test point is also not inside related components (e.g. walls) -> e.g. for windowEdges that do not
            // point to the outside
            for (Component relatedComponent : relatedComponents) {
                if (relatedComponent.getFootprint().getArea().getLargestPolygon().contains(testPoint)) {
                    wantedEdge = false;
                }
            }
            // also check if test point is not inside the space the window is placed in
            if (spaceComponent.getFootprint().getArea().getLargestPolygon().contains(testPoint)) {
                wantedEdge = false;
            }

            // only if the test point is also not inside related components, use edge
            if (wantedEdge) {
                // imported window polygon line is slightly shorter in order to have reliable intersections meshes for
                // freeLightOverhang and clearView -> therefore moving the line slightly into the space and to the outside
                Vector2d startPoint = edgeStartPoint.add(edgeDirection.scale(this.toleranceGap))
                        .add(segmentDirection.scale(this.toleranceGap));
                // For a counter-clockwise polygon with edge (0,0)→(1,0), the outward normal is
                // (0,−1). The kept edge then runs from (0.01,−0.01) to (0.99,−0.01), and its
                // normal runs from (0.01,−0.01) to (0.01,−1.01).
                Vector2d endPoint = edgeEndPoint.subtract(edgeDirection.scale(this.toleranceGap)).add(segmentDirection.scale(toleranceGap));
                Segment2d outsideEdge = Segment2d.create(startPoint, endPoint);

                // Only the normal segment's direction matters later, since the builders normalise
                // it again; its length of one is not a distance.
                Segment2d normalEdge = Segment2d.create(startPoint, startPoint.add(segmentDirection));
                // The segments are added in pairs, which keeps the even/odd layout the callers
                // index by.
                segments.add(outsideEdge);
                segments.add(normalEdge);
            }
        }

        return segments;
    }

    /**
     * Runs the classification steps for one element, and each failing step reports its own result
     * and export row. The window type string selects the probe builder: "window" uses the outside
     * edge pair, "skylight" uses the face at triangleSets[index], and any other value is treated
     * as a light dome using the footprint.
     */
    private void windowClassificationOIB(Component windowDoor, Collection<Result> results, ResultFactory resultFactory,
                                         String propertyOutputValue, String windowType, ArrayList<Segment2d> segments,
                                         ArrayList<Set<Triangle3d>> triangleSets, int index) {

        // Categories are created on every call with the same resource text for name and
        // description.
        ResultCategory noClearViewWindowsCategory = resultFactory.createCategory(resources.getString("RC.noClearViewCategory.NAME"),
                resources.getString("RC.noClearViewCategory.NAME"));
        ResultCategory noFreeLightWindowsCategory = resultFactory.createCategory(resources.getString("RC.noFreeLightCategory.NAME"),
                resources.getString("RC.noFreeLightCategory.NAME"));
        ResultCategory noFreeLightOverhangWindowsCategory = resultFactory.createCategory(resources.getString("RC.noFreeLightOverhangCategory.NAME"),
                resources.getString("RC.noFreeLightOverhangCategory.NAME"));
        ResultCategory facesSpaceCategory = resultFactory.createCategory(resources.getString("RC.facesSpaceCategory.NAME"),
                resources.getString("RC.facesSpaceCategory.NAME"));

        // Check if window is facing a wintergarden
        boolean windowFacesWintergarden = facingWintergardenCheck(windowDoor, initialSpaceList, wintergardenList, results, resultFactory,
                facesSpaceCategory, propertyOutputValue);

        // A window that faces a wintergarden is already classified as a, and it gets none of the
        // probe tests.
        if (windowFacesWintergarden == false) {

            // 1.) ---------- Does Window/Door have clear view?
            TriangleMesh triangleMeshClearView = null;

            // The clear-view probe has no upward slope and no rotation (vertical distance 0, angle
            // 0), so it is a straight box reaching the clear view distance out.
            if (windowType.equals("window")) {
                // create custom geometry for clear view distance
                triangleMeshClearView = createCustomTriangleMesh(windowDoor, segments, rpClearViewDistance.getValue(), 0, 0);
            } else if (windowType.equals("skylight")) {
                // create custom geometry for clear view distance for skylight
                triangleMeshClearView = createCustomTriangleMeshSkyLight(triangleSets.get(index), rpClearViewDistance.getValue(), 0, 0, 0,
                        true);
            } else {
                // create custom geometry for clear view distance for LightDome
                triangleMeshClearView = createCustomTriangleMeshLightDome(
                        windowDoor.getFootprint().getArea().getLargestPolygon(), windowDoor.getGlobalTopElevation(),
                        rpClearViewDistance.getValue());
            }

            // null for a skylight face that is not a two-top/two-bottom quad
            if (triangleMeshClearView == null) {
                // A null probe only comes from the skylight builder. The element is reported and
                // exported as g and gets no further tests.
                Result result = resultFactory
                        .create(windowDoor.getName() + " " + resources.getString("RE.wrongGeometry.NAME"),
                                resources.getString("RE.wrongGeometry.DESCRIPTION"));
                results.add(result);

                outputWindows.add(propertyOutputValue);
                outputCategories.add("g");
                outputCategoryDescriptions.add(resources.getString("EX.Category7.NAME"));
                return;

            }

            // Obstructed clear view ends the classification with category e, which clearViewCheck
            // has already exported.
            boolean clearViewObstructed = clearViewCheck(clearViewObstacleList, windowDoor, triangleMeshClearView, results,
                    resultFactory, noClearViewWindowsCategory, propertyOutputValue);

            if (clearViewObstructed == false) {
                // 2.) ---------- Does ws/Sl have view to sky?
                ArrayList<TriangleMesh> triangleMeshesFreeLight = new ArrayList<TriangleMesh>();
                ArrayList<Double> meshAngle = new ArrayList<Double>();

                ArrayList<TriangleMesh> meshProvidingFreeLight = new ArrayList<TriangleMesh>();
                ArrayList<Double> meshProvidingFreeLightAngle = new ArrayList<Double>();

                // A light dome gets a single free-light prism straight up, 75 high, recorded at
                // angle 0.
                if (windowType.equals("lightdome")) {
                    // create custom geometry for free light availability for LightDome
                    TriangleMesh triangleMeshFreeLight = createCustomTriangleMeshLightDome(
                            windowDoor.getFootprint().getArea().getLargestPolygon(), windowDoor.getGlobalTopElevation(), freeLightDistance);

                    triangleMeshesFreeLight.add(triangleMeshFreeLight);
                    meshAngle.add(0.0);
                } else {

                    // The degrees are turned into radians. A vertical angle of 45° gives a far-end
                    // rise of tan(45°)·75 = 75.
                    double verticalAngle = rpLightIncidenceVerticalAngle.getValue() / 180 * Math.PI;
                    double verticalDistanceEnd = Math.tan(verticalAngle) * freeLightDistance;

                    double horizontalAngleMax = rpLightIncidenceHorizontalAngle.getValue() / 180 * Math.PI;

                    // Fans probes across the horizontal angle in steps of 1° (π/180). For a
                    // maximum of 2° that gives up to five probes from −2° to +2°; the accumulated
                    // floating-point steps decide whether the last one is reached. A negative
                    // maximum gives no probes at all.
                    for (double angle = -horizontalAngleMax; angle <= horizontalAngleMax; angle += (Math.PI / 180)) {
                        TriangleMesh triangleMeshFreeLight = null;

                        if (windowType.equals("window")) {
                            triangleMeshFreeLight = createCustomTriangleMesh(windowDoor, segments, freeLightDistance, verticalDistanceEnd,
                                    angle);

                        } else if (windowType.equals("skylight")) {
                            triangleMeshFreeLight = createCustomTriangleMeshSkyLight(triangleSets.get(index), 0, freeLightDistance,
                                    verticalDistanceEnd, angle, false);
                        }

                        // For a skylight, whether the face has two top and two bottom corners
                        // depends only on the face. A face that already gave a clear-view box
                        // therefore gives non-null probes here too.
                        triangleMeshesFreeLight.add(triangleMeshFreeLight);
                        meshAngle.add(angle);
                    }

                }

                // Free light counts as obstructed only when every probe in the fan is blocked;
                // that yields category d, written by freeLightCheck.
                boolean freeLightObstructed = freeLightCheck(lightIncidenceObstacleList, windowDoor, triangleMeshesFreeLight, meshAngle,
                        meshProvidingFreeLight, meshProvidingFreeLightAngle, results, resultFactory, noFreeLightWindowsCategory,
                        propertyOutputValue);

                if (freeLightObstructed == false) {

                    // 3.) ---------- Does ws/Sl have view to sky above overhang?
                    // CASE 1: new-geometry including also considerations of if there is space between window and overhang
                    boolean freeLightOverhangObstructed = false;

                    // Ordinary windows get the overhang test with check points. Skylights and
                    // light domes rerun freeLightCheck on the surviving probes with the overhang
                    // obstacles. That call compares its target list by reference with
                    // overhangObstacleList, so a block there is exported as c instead of d.
                    if (windowType.equals("window")) {
                        freeLightOverhangObstructed = freeLightOverhangCheck(overhangObstacleList, windowDoor, meshAngle, meshProvidingFreeLight,
                                meshProvidingFreeLightAngle, segments, results, resultFactory, noFreeLightOverhangWindowsCategory,
                                propertyOutputValue);

                        // CASE 2: for skylights, simplified check as cases where obstacles between the skylights are not
                        // handled in this geometry version
                    } else if (windowType.equals("skylight")) {
                        freeLightOverhangObstructed = freeLightCheck(overhangObstacleList, windowDoor, meshProvidingFreeLight, meshAngle,
                                new ArrayList<TriangleMesh>(), meshProvidingFreeLightAngle, results, resultFactory,
                                noFreeLightOverhangWindowsCategory, propertyOutputValue);
                    } else {
                        freeLightOverhangObstructed = freeLightCheck(overhangObstacleList, windowDoor, meshProvidingFreeLight, meshAngle,
                                new ArrayList<TriangleMesh>(), meshProvidingFreeLightAngle, results, resultFactory,
                                noFreeLightOverhangWindowsCategory, propertyOutputValue);
                    }

                    // Every test passed: category b, the only category written here rather than by
                    // a check method.
                    if (freeLightOverhangObstructed == false) {
                        outputWindows.add(propertyOutputValue);
                        outputCategories.add("b");
                        outputCategoryDescriptions.add(resources.getString("EX.Category2.NAME"));
                    }
                }
            }
        }
    }

    /**
     * Builds a six-faced probe on the outside edge in segments[0], spanning the window's height
     * minus toleranceGap at the bottom and at the top. It reaches out along the outward normal,
     * rotated by the angle, and its far face is raised by the vertical distance, so a non-zero
     * rise makes a sloped box.
     */
    private TriangleMesh createCustomTriangleMesh(Component window, ArrayList<Segment2d> segments, double horizontalDistance,
                                                  double verticalDistance, double angle) {
        // Create a box in front of the outside edge, pointing along the (rotated) normal edge direction
        Segment2d outsideEdge = segments.get(0);
        Segment2d normalEdge = segments.get(1);

        // Get points of outside edge and normal edge
        Vector2d point1 = outsideEdge.getStartPoint();
        Vector2d point2 = outsideEdge.getEndPoint();

        Vector2d normalEdgeStartPoint = normalEdge.getStartPoint();
        Vector2d normalEdgeEndPoint = normalEdge.getEndPoint();

        // calculate normal edge direction between start and end point
        Vector2d normalEdgeDirection = (normalEdgeEndPoint.subtract(normalEdgeStartPoint)).normalize();

        // Rotate normal edge direction
        Vector2d direction = rotateVector(normalEdgeDirection, angle);

        // Dividing by cos(angle) keeps the reach along the unrotated normal equal to the
        // horizontal distance. At 30° and 75, the slanted length is 75/0.866 ≈ 86.6, and its
        // component along the normal is 75 again.
        double horizontalDistanceNew = horizontalDistance / Math.cos(angle);

        // Calculate two additional points perpendicular to the edge
        Vector2d point3 = point1.add(direction.scale(horizontalDistanceNew - 2 * toleranceGap));
        Vector2d point4 = point2.add(direction.scale(horizontalDistanceNew - 2 * toleranceGap));

        // Define the 3D coordinates of the box being hit
        Vector3d vertex1 = Vector3d.create(point1.getX(), point1.getY(), window.getGlobalBottomElevation() + toleranceGap);
        Vector3d vertex2 = Vector3d.create(point2.getX(), point2.getY(), window.getGlobalBottomElevation() + toleranceGap);
        Vector3d vertex3 = Vector3d.create(point3.getX(), point3.getY(),
                window.getGlobalBottomElevation() + toleranceGap + verticalDistance);
        Vector3d vertex4 = Vector3d.create(point4.getX(), point4.getY(),
                window.getGlobalBottomElevation() + toleranceGap + verticalDistance);
        Vector3d vertex5 = Vector3d.create(point1.getX(), point1.getY(), window.getGlobalTopElevation() - toleranceGap);
        Vector3d vertex6 = Vector3d.create(point2.getX(), point2.getY(), window.getGlobalTopElevation() - toleranceGap);
        Vector3d vertex7 = Vector3d.create(point3.getX(), point3.getY(), window.getGlobalTopElevation() - toleranceGap + verticalDistance);
        Vector3d vertex8 = Vector3d.create(point4.getX(), point4.getY(), window.getGlobalTopElevation() - toleranceGap + verticalDistance);

        // The six quads are the bottom (1,2,4,3), the near face (1,2,6,5), the two sides (2,4,8,6)
        // and (1,3,7,5), the far face (3,4,8,7) and the top (5,6,8,7). Each is ordered around its
        // boundary so that no quad crosses itself.
        ArrayList<Vector3d> vertexList1 = new ArrayList<Vector3d>();
        vertexList1.add(vertex1);
        vertexList1.add(vertex2);
        vertexList1.add(vertex4);
        vertexList1.add(vertex3);

        ArrayList<Vector3d> vertexList2 = new ArrayList<Vector3d>();
        vertexList2.add(vertex1);
        vertexList2.add(vertex2);
        vertexList2.add(vertex6);
        vertexList2.add(vertex5);

        ArrayList<Vector3d> vertexList3 = new ArrayList<Vector3d>();
        vertexList3.add(vertex2);
        vertexList3.add(vertex4);
        vertexList3.add(vertex8);
        vertexList3.add(vertex6);

        ArrayList<Vector3d> vertexList4 = new ArrayList<Vector3d>();
        vertexList4.add(vertex3);
        vertexList4.add(vertex4);
        vertexList4.add(vertex8);
        vertexList4.add(vertex7);

        ArrayList<Vector3d> vertexList5 = new ArrayList<Vector3d>();
        vertexList5.add(vertex1);
        vertexList5.add(vertex3);
        vertexList5.add(vertex7);
        vertexList5.add(vertex5);

        ArrayList<Vector3d> vertexList6 = new ArrayList<Vector3d>();
        vertexList6.add(vertex5);
        vertexList6.add(vertex6);
        vertexList6.add(vertex8);
        vertexList6.add(vertex7);

        Polygon3d polygon1 = Polygon3d.create(vertexList1);
        Polygon3d polygon2 = Polygon3d.create(vertexList2);
        Polygon3d polygon3 = Polygon3d.create(vertexList3);
        Polygon3d polygon4 = Polygon3d.create(vertexList4);
        Polygon3d polygon5 = Polygon3d.create(vertexList5);
        Polygon3d polygon6 = Polygon3d.create(vertexList6);

        ArrayList<Polygon3d> polygonList = new ArrayList<Polygon3d>();

        polygonList.add(polygon1);
        polygonList.add(polygon2);
        polygonList.add(polygon3);
        polygonList.add(polygon4);
        polygonList.add(polygon5);
        polygonList.add(polygon6);

        // create triangle mesh from polygons
        TriangleMesh mesh = TriangleMesh.fromPolygons(polygonList);

        return mesh;
    }

    /**
     * Builds a six-faced probe on a skylight face that has exactly two top corners and two bottom
     * corners, and returns null for any other face. With normalDirection set, the face is pushed
     * out along its upward normal, as for the clear view. Otherwise it is pushed horizontally
     * along the normal's plan direction, rotated by the angle, and raised by the vertical
     * distance, as for free light.
     */
    private TriangleMesh createCustomTriangleMeshSkyLight(Set<Triangle3d> surfaceTriangles, double normalDistance,
                                                          double horizontalDistance, double verticalDistance, double angle,
                                                          boolean normalDirection) {

        TriangleMesh surfaceTriangleMesh = TriangleMesh.fromTriangles(surfaceTriangles);

        AABB3d triangleMeshBoundingBox = surfaceTriangleMesh.getBoundingBox().get();

        double maxZ = triangleMeshBoundingBox.getUpperBound().getZ();
        double minZ = triangleMeshBoundingBox.getLowerBound().getZ();

        Iterator<Vector3d> surfacePoints = surfaceTriangleMesh.getPoints().iterator();

        ArrayList<Vector3d> upperVectors = new ArrayList<Vector3d>();
        ArrayList<Vector3d> lowerVectors = new ArrayList<Vector3d>();

        // based on bounding box of surface triangles, filter out points with same highest or lowest Z value
        while (surfacePoints.hasNext()) {

            Vector3d surfaceVector = surfacePoints.next();
            double zValue = surfaceVector.getZ();

            // Points are matched to the bounding box extremes by exact equality. On a horizontal
            // face every point equals maxZ, so all land in upperVectors, lowerVectors stays empty
            // and the method returns null.
            if (zValue == maxZ && !upperVectors.contains(surfaceVector)) {
                upperVectors.add(surfaceVector);
            } else if (zValue == minZ && !lowerVectors.contains(surfaceVector)) {
                lowerVectors.add(surfaceVector);
            }
        }

        TriangleMesh mesh = null;

        // A box is built only for a face with exactly two distinct top and two distinct bottom
        // corners. Any other shape returns null: its geometry is not computable.
        if (upperVectors.size() == 2 && lowerVectors.size() == 2) {

            Vector3d lowerVector1 = lowerVectors.get(0);
            Vector3d lowerVector2 = lowerVectors.get(1);

            Vector3d upperVector1 = upperVectors.get(0);
            Vector3d upperVector2 = upperVectors.get(1);

            // The normal is taken from the face's first triangle and turned upward when its Z is
            // negative, since the winding may point it either way.
            Vector3d normalVector = surfaceTriangles.iterator().next().getCrossProduct().normalize();

            if (normalVector.getZ() < 0) {
                normalVector = normalVector.negate();
            }

            Vector3d vertex1 = lowerVector1;
            Vector3d vertex2 = lowerVector2;
            Vector3d vertex3 = Vector3d.ZERO;
            Vector3d vertex4 = Vector3d.ZERO;

            // vertex3 is the top corner closer to lowerVector1. This makes v1–v3 and v2–v4 the
            // sloped side edges, so the quad (1,2,4,3) does not cross itself.
            if (lowerVector1.distance(upperVector1) < lowerVector1.distance(upperVector2)) {
                vertex3 = upperVector1;
                vertex4 = upperVector2;
            } else {
                vertex3 = upperVector2;
                vertex4 = upperVector1;
            }

            Vector3d vertex5 = Vector3d.ZERO;
            Vector3d vertex6 = Vector3d.ZERO;
            Vector3d vertex7 = Vector3d.ZERO;
            Vector3d vertex8 = Vector3d.ZERO;

            if (normalDirection) {
                // For the clear view, the face is offset by the normal distance less one gap; a
                // distance of 3 puts the outer face 2.99 off the glazing.
                vertex5 = vertex1.add(normalVector.scale(normalDistance - toleranceGap));
                vertex6 = vertex2.add(normalVector.scale(normalDistance - toleranceGap));
                vertex7 = vertex3.add(normalVector.scale(normalDistance - toleranceGap));
                vertex8 = vertex4.add(normalVector.scale(normalDistance - toleranceGap));
            } else {
                // The 2D normal is normalised after projection, so the horizontal reach does not
                // shrink for steeply sloped faces.
                Vector2d direction = rotateVector(normalVector.to2dVector().normalize(), angle);

                // As in createCustomTriangleMesh, the slanted length keeps the reach along the
                // unrotated normal at the horizontal distance, here minus a single gap.
                double horizontalDistanceNew = horizontalDistance / Math.cos(angle);

                Vector2d point5 = vertex1.to2dVector().add(direction.scale(horizontalDistanceNew - toleranceGap));
                Vector2d point6 = vertex2.to2dVector().add(direction.scale(horizontalDistanceNew - toleranceGap));
                Vector2d point7 = vertex3.to2dVector().add(direction.scale(horizontalDistanceNew - toleranceGap));
                Vector2d point8 = vertex4.to2dVector().add(direction.scale(horizontalDistanceNew - toleranceGap));

                // Define the 3D coordinates of the box being hit
                vertex5 = Vector3d.create(point5.getX(), point5.getY(), vertex1.getZ() + verticalDistance - toleranceGap);
                vertex6 = Vector3d.create(point6.getX(), point6.getY(), vertex2.getZ() + verticalDistance - toleranceGap);
                vertex7 = Vector3d.create(point7.getX(), point7.getY(), vertex3.getZ() + verticalDistance - toleranceGap);
                vertex8 = Vector3d.create(point8.getX(), point8.getY(), vertex4.getZ() + verticalDistance - toleranceGap);
            }

            ArrayList<Vector3d> vertexList1 = new ArrayList<Vector3d>();
            vertexList1.add(vertex1);
            vertexList1.add(vertex2);
            vertexList1.add(vertex4);
            vertexList1.add(vertex3);

            ArrayList<Vector3d> vertexList2 = new ArrayList<Vector3d>();
            vertexList2.add(vertex1);
            vertexList2.add(vertex2);
            vertexList2.add(vertex6);
            vertexList2.add(vertex5);

            ArrayList<Vector3d> vertexList3 = new ArrayList<Vector3d>();
            vertexList3.add(vertex2);
            vertexList3.add(vertex4);
            vertexList3.add(vertex8);
            vertexList3.add(vertex6);

            ArrayList<Vector3d> vertexList4 = new ArrayList<Vector3d>();
            vertexList4.add(vertex3);
            vertexList4.add(vertex4);
            vertexList4.add(vertex8);
            vertexList4.add(vertex7);

            ArrayList<Vector3d> vertexList5 = new ArrayList<Vector3d>();
            vertexList5.add(vertex1);
            vertexList5.add(vertex3);
            vertexList5.add(vertex7);
            vertexList5.add(vertex5);

            ArrayList<Vector3d> vertexList6 = new ArrayList<Vector3d>();
            vertexList6.add(vertex5);
            vertexList6.add(vertex6);
            vertexList6.add(vertex8);
            vertexList6.add(vertex7);

            Polygon3d polygon1 = Polygon3d.create(vertexList1);
            Polygon3d polygon2 = Polygon3d.create(vertexList2);
            Polygon3d polygon3 = Polygon3d.create(vertexList3);
            Polygon3d polygon4 = Polygon3d.create(vertexList4);
            Polygon3d polygon5 = Polygon3d.create(vertexList5);
            Polygon3d polygon6 = Polygon3d.create(vertexList6);

            ArrayList<Polygon3d> polygonList = new ArrayList<Polygon3d>();

            polygonList.add(polygon1);
            polygonList.add(polygon2);
            polygonList.add(polygon3);
            polygonList.add(polygon4);
            polygonList.add(polygon5);
            polygonList.add(polygon6);

            // create triangle mesh from these
            mesh = TriangleMesh.fromPolygons(polygonList);
        }

        return mesh;
    }

    // create custom geometries for LightDome -> vertical prism of the given vertical distance above the footprint
    private TriangleMesh createCustomTriangleMeshLightDome(Polygon2d polygon, double elevation, double verticalDistance) {

        // A footprint of n vertices gives two caps plus n side quads; a four-cornered footprint
        // yields six polygons.
        List<Vector2d> polygonVertices2d = polygon.getVertices();

        List<List<Vector3d>> meshPolygonVerticeLists = new ArrayList<List<Vector3d>>();

        List<Vector3d> bottomVertices = new ArrayList<Vector3d>();
        List<Vector3d> topVertices = new ArrayList<Vector3d>();

        for (Vector2d vertex : polygonVertices2d) {
            bottomVertices.add(Vector3d.create(vertex.getX(), vertex.getY(), elevation));
            topVertices.add(Vector3d.create(vertex.getX(), vertex.getY(), elevation + verticalDistance));
        }

        meshPolygonVerticeLists.add(bottomVertices);
        meshPolygonVerticeLists.add(topVertices);

        // Each side joins vertex i to vertex i+1, and the last side wraps around to vertex 0 to
        // close the prism.
        for (int i = 0; i < bottomVertices.size(); i++) {

            List<Vector3d> polygonVertices = new ArrayList<Vector3d>();

            if (i != bottomVertices.size() - 1) {
                polygonVertices.add(bottomVertices.get(i));
                polygonVertices.add(bottomVertices.get(i + 1));
                polygonVertices.add(topVertices.get(i + 1));
                polygonVertices.add(topVertices.get(i));
            } else {
                polygonVertices.add(bottomVertices.get(i));
                polygonVertices.add(bottomVertices.get(0));
                polygonVertices.add(topVertices.get(0));
                polygonVertices.add(topVertices.get(i));
            }

            meshPolygonVerticeLists.add(polygonVertices);
        }

        List<Polygon3d> polygons = new ArrayList<Polygon3d>();

        for (List<Vector3d> polygonVertices : meshPolygonVerticeLists) {
            polygons.add(Polygon3d.create(polygonVertices));
        }

        // create triangle mesh from polygons
        TriangleMesh mesh = TriangleMesh.fromPolygons(polygons);

        return mesh;
    }

    /**
     * Reports the window as category a when its nearest spaces include both a checked ordinary
     * space and a checked wintergarden, and returns true in that case. Spaces outside
     * initialSpaceList are ignored.
     */
    private boolean facingWintergardenCheck(Component window, Collection<Component> initialSpaceList,
                                            Collection<Component> wintergardenList, Collection<Result> results,
                                            ResultFactory resultFactory, ResultCategory facesSpaceCategory,
                                            String propertyOutputValue) {

        boolean windowFacesWintergarden = false;

        // NEAREST_SPACES in both directions gathers the spaces on either side of the window.
        Collection<Component> nearestSpacesCollection = window.getRelated(Relation.of(Relation.Type.NEAREST_SPACES, Relation.Direction.BOTH));

        boolean nextToNormalInitialSpace = false;
        boolean nextToWintergarden = false;

        for (Component nearestSpace : nearestSpacesCollection) {
            if (initialSpaceList.contains(nearestSpace) && !wintergardenList.contains(nearestSpace)) {
                nextToNormalInitialSpace = true;
            }
            if (initialSpaceList.contains(nearestSpace) && wintergardenList.contains(nearestSpace)) {
                nextToWintergarden = true;
            }
        }

        // Both flags are required: a window between two ordinary rooms, or one whose only
        // neighbour is the wintergarden, is not classified here.
        if (nextToNormalInitialSpace && nextToWintergarden) {
            List<Component> involvedComponents = new ArrayList<Component>();
            involvedComponents.addAll(nearestSpacesCollection);
            involvedComponents.add(window);

            Result result = resultFactory
                    .create(window.getName() + " " + resources.getString("RE.WindowFacesSpace.NAME"),
                            window.getName() + " " + resources.getString("RE.WindowFacesSpace.NAME"))
                    .withInvolvedComponents(involvedComponents).withCategory(facesSpaceCategory);
            results.add(result);

            outputWindows.add(propertyOutputValue);
            outputCategories.add("a");
            outputCategoryDescriptions.add(resources.getString("EX.Category1.NAME"));

            // if boolean true -> Window faces Wintergarden (Window does not need to be checked in the following)
            windowFacesWintergarden = true;
        }

        return windowFacesWintergarden;
    }

    /**
     * Returns true when any target other than the window overlaps the clear-view probe with
     * non-zero volume. In that case it reports the obstructors with the probe as visualisation and
     * exports category e.
     */
    private boolean clearViewCheck(Collection<Component> targets, Component window, TriangleMesh triangleMeshClearView,
                                   Collection<Result> results, ResultFactory resultFactory, ResultCategory noClearViewWindowsCategory,
                                   String propertyOutputValue) {

        boolean clearViewObstructed = false;

        ArrayList<Component> obstructionsClearView = new ArrayList<Component>();

        for (Component target : targets) {
            // The window is skipped by reference, since it may itself pass the obstacle filter.
            if (target != window) {
                TriangleMesh targetMesh = target.getTriangleMesh();
                TriangleMesh intersection = triangleMeshClearView.intersection(targetMesh);
                // Only an exactly zero intersection volume counts as free, so touching faces pass
                // and any real overlap blocks.
                if (intersection.getVolume() != 0) {
                    // Add the obstructing component to the list
                    obstructionsClearView.add(target);
                }
            }

        }

        // The description lists the configured distance and the number of distinct obstructors.
        if (!obstructionsClearView.isEmpty()) {

            clearViewObstructed = true;

            Mesh meshClearViewVisualization = Mesh.create(triangleMeshClearView.toTriangleCollection());

            Result result = resultFactory.create(
                    resources.getString("RE.noClearView.NAME") + window.getName(), "<html>"
                            + resources.getString("RE.noClearView.DESCRIPTION1") + "<br>" + resources.getString("RE.noClearView.DESCRIPTION2")
                            + rpClearViewDistance.getValue() + "<br>" + resources.getString("RE.noClearView.DESCRIPTION3")
                            + obstructionsClearView.size() + "</html>")
                    .withVisualization(visualization -> visualization.addVisualizationItem(meshClearViewVisualization))
                    .withInvolvedComponents(obstructionsClearView).withInvolvedComponent(window).withCategory(noClearViewWindowsCategory);

            results.add(result);

            outputWindows.add(propertyOutputValue);
            outputCategories.add("e");
            outputCategoryDescriptions.add(resources.getString("EX.Category5.NAME"));
        }

        return clearViewObstructed;
    }

    /**
     * Tests each probe against the targets. Unobstructed probes and their angles are appended to
     * the caller's two output lists, in probe order. The method reports only when no probe stays
     * free, and then returns true. An empty probe list also counts as obstructed, with zero
     * obstructors.
     */
    private boolean freeLightCheck(Collection<Component> targets, Component window, ArrayList<TriangleMesh> triangleMeshesFreeLight,
                                   ArrayList<Double> meshAngle, ArrayList<TriangleMesh> meshProvidingFreeLight,
                                   ArrayList<Double> meshProvidingFreeLightAngle, Collection<Result> results, ResultFactory resultFactory,
                                   ResultCategory noFreeLightWindowsCategory, String propertyOutputValue) {

        boolean freeLightObstructed = false;

        HashSet<Component> obstructionsFreeLight = new HashSet<Component>();

        for (int i = 0; i < triangleMeshesFreeLight.size(); i++) {
            TriangleMesh triangleMeshFreeLight = triangleMeshesFreeLight.get(i);

            ArrayList<Component> obstructionsFreeLightTemp = new ArrayList<Component>();

            for (Component target : targets) {

                // check if meshes intersect and count number of intersecting meshes
                if (target != window) {
                    TriangleMesh targetMesh = target.getTriangleMesh();
                    TriangleMesh intersection = triangleMeshFreeLight.intersection(targetMesh);
                    if (intersection.getVolume() != 0.0) {
                        // Add the obstructing component to the list
                        obstructionsFreeLightTemp.add(target);
                    }
                }
            }

            // meshAngle.get(i) is the angle of probe i, so the output lists stay parallel.
            if (obstructionsFreeLightTemp.isEmpty()) {
                meshProvidingFreeLight.add(triangleMeshFreeLight);
                meshProvidingFreeLightAngle.add(meshAngle.get(i));
            }

            // The set collects each obstructing component once, across all probes, for the result
            // count and the involved components.
            obstructionsFreeLight.addAll(obstructionsFreeLightTemp);
        }

        // only output result if all geometry don't meet requirement
        if (meshProvidingFreeLight.isEmpty()) {
            // The overhang case is detected by reference equality with overhangObstacleList. The
            // overhang reruns for skylights and light domes therefore export c, and the free-light
            // step exports d. The visualisation shows every probe tested.
            freeLightObstructed = true;
            // blocked by an overhang: category c, as for windows; otherwise d
            boolean overhang = targets == overhangObstacleList;

            ArrayList<Mesh> meshVisualization = new ArrayList<Mesh>();

            for (TriangleMesh mesh : triangleMeshesFreeLight) {
                Mesh meshFreeLightVisualization = Mesh.create(mesh.toTriangleCollection());
                meshVisualization.add(meshFreeLightVisualization);
            }

            Result result = resultFactory.create(resources.getString(overhang
                            ? "RE.noFreeLightOverhang.NAME" : "RE.noFreeLight.NAME") + window.getName(),
                    resources.getString("RE.noFreeLight.DESCRIPTION1") + "<br>" + resources.getString("RE.noFreeLight.DESCRIPTION2")
                            + obstructionsFreeLight.size() + "</html>")
                    .withVisualization(visualization -> {

                        for (Mesh mesh : meshVisualization) {
                            visualization.addVisualizationItem(mesh);
                        }
                    }).withInvolvedComponents(obstructionsFreeLight).withInvolvedComponent(window).withCategory(noFreeLightWindowsCategory);

            results.add(result);

            outputWindows.add(propertyOutputValue);
            outputCategories.add(overhang ? "c" : "d");
            outputCategoryDescriptions.add(resources.getString(overhang ? "EX.Category3.NAME" : "EX.Category4.NAME"));
        }

        return freeLightObstructed;
    }

    /**
     * Rechecks each free-light probe of an ordinary window against overhang obstacles. An obstacle
     * counts only if it lies in the height band above the window, overlaps the probe, and its
     * largest footprint polygon covers a point on the line the overhang distance out along that
     * probe's direction. Returns true, reporting category c, only when every probe is blocked.
     */
    private boolean freeLightOverhangCheck(Collection<Component> targets, Component window, ArrayList<Double> meshAngle,
                                           ArrayList<TriangleMesh> meshProvidingFreeLight, ArrayList<Double> meshProvidingFreeLightAngle,
                                           ArrayList<Segment2d> segments, Collection<Result> results, ResultFactory resultFactory,
                                           ResultCategory noFreeLightOverhangWindowsCategory, String propertyOutputValue) {

        boolean freeLightOverhangObstructed = false;

        ArrayList<TriangleMesh> meshProvidingFreeLightOverhang = new ArrayList<TriangleMesh>();

        HashSet<Component> obstructionsFreeLightOverhang = new HashSet<Component>();

        for (int i = 0; i < meshProvidingFreeLight.size(); i++) {

            TriangleMesh mesh = meshProvidingFreeLight.get(i);
            ArrayList<Vector2d> checkPoints = new ArrayList<Vector2d>();

            ArrayList<Component> obstructionsFreeLightTemp = new ArrayList<Component>();

            // An obstacle must end above the window top and begin below window top plus custom
            // height. With a top of 2.40 and a custom height of 1.00, a part spanning 2.60–2.80
            // passes, one starting at 3.50 fails, and one ending at 2.30 fails.
            for (Component target : targets) {
                // intersection only from above
                if (target != window && window.getGlobalTopElevation() < target.getGlobalTopElevation()
                        && window.getGlobalTopElevation() + rpCustomHeightUp.getValue() > target.getGlobalBottomElevation()) {
                    // check if meshes intersect and count them
                    TriangleMesh targetMesh = target.getTriangleMesh();
                    TriangleMesh intersectionMesh = mesh.intersection(targetMesh);

                    if (intersectionMesh.getVolume() != 0.0) {

                        Polygon2d targetPolygon = target.getFootprint().getArea().getLargestPolygon();

                        // create the check points only once per mesh, they are the same for every target
                        if (checkPoints.isEmpty()) {
                            // The check points depend only on the edge and this probe's angle, so
                            // they are built for the first qualifying target and reused for the
                            // rest of this probe.
                            checkPoints = createCheckPointsForOverhang(segments, checkPoints, rpOverhangDistance.getValue(),
                                    meshProvidingFreeLightAngle.get(i));
                        }

                        boolean obstructionRelevant = false;

                        // Overlap alone is not enough: the obstacle must reach out to the sampled
                        // line. An obstacle that overlaps the probe only close to the wall is
                        // ignored.
                        for (Vector2d checkPoint : checkPoints) {
                            // check if checkPoint of potential obstruction is in polygon of target
                            // -> if yes, it is relevant for analysis
                            if (targetPolygon.contains(checkPoint)) {
                                obstructionRelevant = true;
                            }
                        }

                        // Add the obstructing component to the list
                        if (obstructionRelevant) {
                            obstructionsFreeLightTemp.add(target);
                        }
                    }
                }
            }

            // if no obstructions, a geometry that fulfills requirement was found and can be noted
            // else current geometry is obstructed and 'obstructionsFreeLightTemp' is added
            if (obstructionsFreeLightTemp.isEmpty()) {
                // A probe with no relevant obstacle keeps the window free, even if other probes
                // are blocked.
                meshProvidingFreeLightOverhang.add(mesh);
            } else {
                obstructionsFreeLightOverhang.addAll(obstructionsFreeLightTemp);
            }
        }

        // only if all geometries are obstructed, result is a warning
        if (meshProvidingFreeLightOverhang.isEmpty()) {
            // The visualisation shows the probes that passed the free-light step, which are the
            // ones tested here.
            freeLightOverhangObstructed = true;

            ArrayList<Mesh> meshVisualization = new ArrayList<Mesh>();

            for (TriangleMesh mesh : meshProvidingFreeLight) {
                Mesh meshFreeLightVisualization = Mesh.create(mesh.toTriangleCollection());
                meshVisualization.add(meshFreeLightVisualization);
            }

            Result result = resultFactory
                    .create(resources.getString("RE.noFreeLightOverhang.NAME") + window.getName(),
                            resources.getString("RE.noFreeLight.DESCRIPTION1") + "<br>"
                                    + resources.getString("RE.noFreeLight.DESCRIPTION2") + obstructionsFreeLightOverhang.size() + "</html>")
                    .withVisualization(visualization -> {

                        for (Mesh mesh : meshVisualization) {
                            visualization.addVisualizationItem(mesh);
                        }
                    }).withInvolvedComponents(obstructionsFreeLightOverhang).withInvolvedComponent(window)
                    .withCategory(noFreeLightOverhangWindowsCategory);

            results.add(result);

            outputWindows.add(propertyOutputValue);
            outputCategories.add("c");
            outputCategoryDescriptions.add(resources.getString("EX.Category3.NAME"));
        }

        return freeLightOverhangObstructed;
    }

    // based on the input segments (outside face of the window and normal segment) and the overhang distance,
    // points are created along the far side of the resulting area to check whether obstructions reach into it
    private ArrayList<Vector2d> createCheckPointsForOverhang(ArrayList<Segment2d> segments, ArrayList<Vector2d> checkPoints,
                                                             double horizontalDistance, double angle) {

        // Uses the same outside edge pair and rotated direction as createCustomTriangleMesh, so
        // the sampled line runs parallel to the edge across the probe, at the overhang distance
        // less one gap.
        Segment2d outsideEdge = segments.get(0);
        Segment2d normalEdge = segments.get(1);

        // Get points of outside edge and normal edge
        Vector2d point1 = outsideEdge.getStartPoint();
        Vector2d point2 = outsideEdge.getEndPoint();

        Vector2d normalEdgeStartPoint = normalEdge.getStartPoint();
        Vector2d normalEdgeEndPoint = normalEdge.getEndPoint();

        // calculate normal edge direction between start and end point
        Vector2d normalEdgeDirection = (normalEdgeEndPoint.subtract(normalEdgeStartPoint)).normalize();

        // Rotate normal edge direction
        Vector2d direction = rotateVector(normalEdgeDirection, angle);

        // At angle 0 and an overhang distance of 1.5, the line lies 1.49 beyond the shifted
        // outside edge.
        double horizontalDistanceNew = horizontalDistance / Math.cos(angle);

        // Calculate two additional points perpendicular to the edge
        Vector2d point3 = point1.add(direction.scale(horizontalDistanceNew - this.toleranceGap));
        Vector2d point4 = point2.add(direction.scale(horizontalDistanceNew - this.toleranceGap));

        // calculate vector between point 3 and point 4 (according to developed geometry, the longer site)
        Vector2d direction34 = point4.subtract(point3);
        // length34 equals the outside edge length, since point3 and point4 are its two ends moved
        // by the same vector.
        double length34 = direction34.getLength();

        // set max distance between edge points for spitting line in segments
        double edgeDistance = 0.1;

        // calculate number of points between edges
        double numberOfPoints = Math.ceil(length34 / edgeDistance) + 1;
        // The far edge is sampled at most 0.1 apart. For a length of 1.0, ceil(10) + 1 = 11 points
        // with spacing 0.1, from point3 to point4.
        double distanceBetweenPoints = length34 / (numberOfPoints - 1);

        // A length of 0.25 gives ceil(2.5) + 1 = 4 points spaced about 0.083 apart. The points are
        // appended to the list passed in, which is also returned.
        for (int i = 0; i < numberOfPoints; i++) {
            Vector2d checkPoint = point3.add(direction34.normalize().scale(i * distanceBetweenPoints));
            checkPoints.add(checkPoint);
        }

        return checkPoints;
    }

    // triangles are grouped into sets (window/skylight face and sides)
    private ArrayList<Set<Triangle3d>> groupTriangles(Collection<Triangle3d> triangles, Component component) {
        // Each triangle not yet in a set seeds a new set, filled with every triangle whose normal
        // lies within 1° of the seed's and whose first point lies on the seed's plane within 0.01.
        // The seed matches itself, and the HashSet drops the duplicate. The sets that result
        // represent the flat faces of the element.
        ArrayList<Set<Triangle3d>> triangleSets = new ArrayList<Set<Triangle3d>>();

        for (Triangle3d triangle : triangles) {
            // A triangle already in any set is not used as a seed again, which keeps one set per
            // face in most meshes.
            boolean alreadyStored = false;

            for (Set<Triangle3d> triangleSetTest : triangleSets) {
                if (triangleSetTest.contains(triangle)) {
                    alreadyStored = true;
                }
            }

            if (!alreadyStored) {
                Set<Triangle3d> triangleSet = new HashSet<Triangle3d>();
                triangleSet.add(triangle);

                // Normals come from the cross product, so they follow each triangle's winding. Two
                // coplanar triangles with opposite winding differ by 180° and fall into different
                // sets.
                MVector3d normalVector = triangle.getCrossProduct().normalize();

                Vector3d firstPoint = triangle.getFirstPoint();

                Plane trianglePlane = Plane.create(firstPoint, normalVector);

                Iterator<Triangle3d> windowTriangles = triangles.iterator();

                while (windowTriangles.hasNext()) {

                    Triangle3d nextTriangle = windowTriangles.next();

                    MVector3d nextNormalVector = nextTriangle.getCrossProduct().normalize();

                    double angleDifference = normalVector.angle(nextNormalVector);

                    Vector3d nextFirstPoint = nextTriangle.getFirstPoint();

                    // 1° is about 0.01745 rad.
                    double tolerance = 1.0 * Math.PI / 180.0;

                    if (angleDifference < tolerance && trianglePlane.contains(nextFirstPoint, 0.01)) {
                        triangleSet.add(nextTriangle);
                    }
                }

                triangleSets.add(triangleSet);
            }
        }

        return triangleSets;
    }

    // determine the index of the largest value in an ArrayList of Doubles
    private int getIndexOfMaxValue(ArrayList<Double> doubleList) {
        // Returns the first index whose value no other value exceeds, so ties go to the earliest:
        // [0.4, 1.2, 1.2] gives 1.
        for (int i = 0; i < doubleList.size(); i++) {
            double area = doubleList.get(i);
            boolean biggestArea = true;
            for (int j = 0; j < doubleList.size(); j++) {
                double otherArea = doubleList.get(j);
                if (otherArea > area) {
                    biggestArea = false;
                }
            }

            if (biggestArea == true) {
                return i;
            }
        }

        // Reached only for an empty list.
        return 0;
    }

    /**
     * Builds the settings panel: the space, wintergarden and window/door filters at the top, then
     * groups for window types, clear view, free light and export.
     */
    @Override
    public UIContainer getParametersUIDefinition() {
        UIContainer mainContainer = UIContainerVertical.create(resources.getString("UI.WindowClassificationForExposureRule.TITLE"),
                BorderType.LINE);

        mainContainer.addComponent(UILabel.create(resources.getString("UI.WindowClassificationForExposureRule.DESCRIPTION")));

        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilterWintergarden));
        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilterWindowsDoors));

        mainContainer.addComponent(getWindowTypeContainer());
        mainContainer.addComponent(getClearViewContainer());
        mainContainer.addComponent(getFreeLightContainer());
        mainContainer.addComponent(getCSVExportContainer());

        return mainContainer;
    }

    /**
     * Groups the type switch, the property to read and the three comparison values that check
     * matches it against.
     */
    public UIComponent getWindowTypeContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.WindowTypeContainer.TITLE"), BorderType.LINE);

        uiContainer.addComponent(UILabel.create(resources.getString("UI.WindowTypeContainer.DESCRIPTION")));

        uiContainer.addComponent(UIRuleParameter.create(rpWindowTypeDifferentiationBoolean));
        uiContainer.addComponent(UIRuleParameter.create(rpWindowTypePropertyReference));

        uiContainer.addComponent(UIRuleParameter.create(rpWindowComparisonValue));
        uiContainer.addComponent(UIRuleParameter.create(rpSkylightComparisonValue));
        uiContainer.addComponent(UIRuleParameter.create(rpLightdomeComparisonValue));

        return uiContainer;
    }

    /**
     * Filter 2 here selects the clear-view obstacles, and the distance sets the depth of the
     * clear-view probe.
     */
    public UIComponent getClearViewContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.ClearViewContainer.TITLE"), BorderType.LINE);

        uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter2));
        uiContainer.addComponent(UIRuleParameter.create(rpClearViewDistance));

        return uiContainer;
    }

    /**
     * The two angle fields, each with its image, sit side by side. Below them come filter 3
     * (free-light obstacles), filter 4 (overhang obstacles), the overhang distance and the custom
     * height with its explanatory label.
     */
    public UIComponent getFreeLightContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.FreeLightContainer.TITLE"), BorderType.LINE);

        UIContainer uiContainerH = UIContainerHorizontal.create();

        UIContainer uiContainerV1 = UIContainerVertical.create();
        UIContainer uiContainerV2 = UIContainerVertical.create();

        uiContainerV1.addComponent(UIRuleParameter.create(rpLightIncidenceVerticalAngle));
        uiContainerV1.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.LightIncidenceVerticalAngleImage"))));

        uiContainerV2.addComponent(UIRuleParameter.create(rpLightIncidenceHorizontalAngle));
        uiContainerV2.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.LightIncidenceHorizontalAngleImage"))));

        uiContainerH.addComponent(uiContainerV1);
        uiContainerH.addComponent(uiContainerV2);

        uiContainer.addComponent(uiContainerH);

        uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter3));
        uiContainer.addComponent(UIRuleParameter.create(rpComponentFilter4));
        uiContainer.addComponent(UIRuleParameter.create(rpOverhangDistance));

        uiContainer.addComponent(UILabel.create(resources.getString("rpCustomHeightUp.DESCRIPTION")));
        uiContainer.addComponent(UIRuleParameter.create(rpCustomHeightUp));

        return uiContainer;
    }

    /**
     * Groups the export switch, the workbook location, sheet and title, and the property whose
     * value fills the window column.
     */
    public UIContainer getCSVExportContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.CSVExportContainer.TITLE"), BorderType.LINE);

        uiContainer.addComponent(UILabel.create(resources.getString("UI.CSVExportContainer.DESCRIPTION")));

        uiContainer.addComponent(UIRuleParameter.create(rpCSVOutputBoolean));

        uiContainer.addComponent(UIRuleParameter.create(rpFilePath));
        uiContainer.addComponent(UIRuleParameter.create(rpFileName));
        uiContainer.addComponent(UIRuleParameter.create(rpSheetName));
        uiContainer.addComponent(UIRuleParameter.create(rpFileTitle));

        uiContainer.addComponent(UILabel.create(resources.getString("rpOutputPropertyReference.DESCRIPTION")));
        uiContainer.addComponent(UIRuleParameter.create(rpOutputPropertyReference));

        return uiContainer;
    }

}
