/*
 * Checks each space's windows for fall protection: for every opening a window fills, it measures
 * the opening's bottom above the flooring at the window's inside edge, adds smin and smax, and
 * reports MODERATE or CRITICAL results when those heights fall below a limit. preCheck gates the
 * run on the licence result and on parameter sanity; check then runs once per component. check
 * builds a cuboid below the outside edge of the window and intersects it with obstacle meshes.
 * Windows with an obstacle below are compared against rpV1, those without against rpV2, and both
 * limits can be adjusted for wall thickness. The remaining public methods lay out the parameter
 * dialog.
 */
package com.renlerex.rule;

import com.renlerex.geometry.linearalgebra.MVector2d;
import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive2d.Polygon2d;
import com.renlerex.geometry.primitive2d.Segment2d;
import com.renlerex.geometry.primitive3d.Polygon3d;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.BooleanParameter;
import com.renlerex.smc.api.checking.DoubleParameter;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.OneByOneRule;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.model.Quantities;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Covering;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Window;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIImage;
import com.renlerex.smc.api.ui.UILabel;
import com.renlerex.smc.api.ui.UIRuleParameter;
import com.renlerex.smc.api.visualization.ARGBColor;
import com.renlerex.smc.api.visualization.Mesh;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

/**
 * A one-by-one rule whose parameter fields are created once per instance through params, while
 * preCheck and check read their values with getValue on every call rather than caching them.
 */
public final class FallProtectionRule
	extends OneByOneRule
{
/**
 * Identifiers handed to params when the parameter fields below are created; each field is built
 * from one of them.
 */
private static final String COMPONENT_FILTER_PARAMETER_ID2 = "rpComponentFilter2";
private static final String PROPERTY_PARAMETER_ID = "rpPropertyParameter";
private static final String SMIN_ID = "rpSmin";
private static final String SMAX_ID = "rpSmax";
private static final String HEIGHT_ID = "rpHeight";
private static final String V1_ID = "rpV1";
private static final String V2_ID = "rpV2";
private static final String WALLTHICKNESS_ID = "rpMinWallThickness";
private static final String MINPARAPETHEIGHT_ID = "rpMinParapetHeight";
private static final String OFFSETLEFT_ID = "rpOffsetLeft";
private static final String OFFSETRIGHT_ID = "rpOffsetRight";
private static final String OFFSETLENGTH_ID = "rpOffsetLength";
private static final String OFFSETFRONT_ID = "rpOffsetFront";
private static final String EDGELENGTH_ID = "rpEdgeLength";
private static final String FALLINGHEIGHTLIMIT_ID = "rpFallingHeightLimit";
private static final String WALLCONSIDERATION_ID = "rpWallConsideration";

/**
 * Must be initialised before the parameter fields that use it, which holds here because Java runs
 * field initialisers in declaration order.
 */
private final RuleParameters params = RuleParameters.of(this);

    /**
     * Default filter from OneByOneRule, shown in the dialog right after the description; check
     * expects each component it receives to be a Space and answers anything else with a single
     * critical result.
     */
    final FilterParameter rpComponentFilter = getDefaultFilterParameter(); //Komponenten mit Geometry Bedarf
    /**
     * Obstacle filter: preCheck declines the run when it matches nothing, and check narrows it
     * further by excluding OPENING components before intersecting obstacle meshes.
     */
    final FilterParameter rpComponentFilter2 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID2); // Hindernisse
    /**
     * Optional Boolean property read from each window: when no property is chosen every window is
     * checked, a true value skips the window, and a value that cannot be read stops check with a
     * single critical result.
     */
    final PropertyReferenceParameter rpPropertyParameter = params.createPropertyReference(PROPERTY_PARAMETER_ID); // properties der Komponente
    /**
     * smin and smax are added to the raw opening height; preCheck requires smin <= smax, so the
     * smin-based height is never above the smax-based one.
     */
    final DoubleParameter rpSmin = params.createDouble(SMIN_ID, PropertyType.LENGTH); //Adaption des Staende
    final DoubleParameter rpSmax = params.createDouble(SMAX_ID, PropertyType.LENGTH); //Adaption des Staende
    /**
     * Depth of the cuboid and of the grid cells below the flooring level, so it sets how far down
     * obstacles are searched; it is also printed unformatted in every result description.
     */
    final DoubleParameter rpHeight = params.createDouble(HEIGHT_ID, PropertyType.LENGTH); //Minimale Absturzhoehe
    /**
     * rpV1 is the limit for windows found to have an obstacle below, rpV2 the limit for windows
     * without one; rpV2 also decides whether an opening is examined at all and whether any result
     * is produced.
     */
    final DoubleParameter rpV1 = params.createDouble(V1_ID, PropertyType.LENGTH); //Maximaler Staendenheight (drunterliegend) of the window
    final DoubleParameter rpV2 = params.createDouble(V2_ID, PropertyType.LENGTH); //Maximaler Staendenheight (drueberliegend) of the window
    /**
     * Read only when rpWallConsideration is true: a wall at least this thick shifts both limits
     * down by half its thickness, but not below rpMinParapetHeight.
     */
    final DoubleParameter rpMinWallThickness = params.createDouble(WALLTHICKNESS_ID, PropertyType.LENGTH); //Minimale Wandstaerke
    final DoubleParameter rpMinParapetHeight= params.createDouble(MINPARAPETHEIGHT_ID, PropertyType.LENGTH); // minimale Staendenheights in Dizionalitaet der Wandstaerke
    /**
     * The four offset parameters shape the cuboid and grid footprint: rpOffsetLeft and
     * rpOffsetRight widen it along the outside edge, rpOffsetFront moves it away from the edge
     * along the outward normal, and rpOffsetLength sets its depth along that normal.
     */
    final DoubleParameter rpOffsetLeft = params.createDouble(OFFSETLEFT_ID, PropertyType.LENGTH); //Offset links of the window
    final DoubleParameter rpOffsetRight = params.createDouble(OFFSETRIGHT_ID, PropertyType.LENGTH); //Offset rechts of the window
    final DoubleParameter rpOffsetLength = params.createDouble(OFFSETLENGTH_ID, PropertyType.LENGTH); //Laenge des Gitters senkrecht zur Fensterkante
    final DoubleParameter rpOffsetFront = params.createDouble(OFFSETFRONT_ID, PropertyType.LENGTH); //Entfernung des Innengitters ueber der Kante des Fensters
    /**
     * Target side length of the grid cells; preCheck requires it to be positive because
     * createLittleTriangleMeshes divides the footprint lengths by it to count cells.
     */
    final DoubleParameter rpEdgeLength  = params.createDouble(EDGELENGTH_ID, PropertyType.LENGTH); //Kantenlaenge of the Innengitter
    /**
     * Threshold on the drop from the flooring level to the first obstacle that covers the whole
     * grid; a shorter drop ends the evaluation of that window without a result.
     */
    final  DoubleParameter rpFallingHeightLimit = params.createDouble(FALLINGHEIGHTLIMIT_ID, PropertyType.LENGTH); //Absturzhoehe bis Hinderniss
    /**
     * Read as a Boolean in check; when true, the walls each opening voids adjust both limits, and
     * in the dialog this parameter enables the wall-thickness fields.
     */
    private final BooleanParameter rpWallConsideration = params.createBoolean(WALLCONSIDERATION_ID); // Parameter fuer wall consideration im uebergeordneten Dialog verfuegbar

/**
 * Source of every localised message, label and image URL used by preCheck, check and the dialog
 * methods.
 */
private final RuleResources resources = RuleResources.of(this);

    /**
     * Decides whether check runs. The licence result must allow a start; then three conditions are
     * tested in order, and the first that fails returns an irrelevant result with its own message.
     * A relevant result carries the licence result text. Any of the four checked exceptions from
     * the licence call gives an irrelevant result with the fixed text "error".
     */
    @Override
    public PreCheckResult preCheck()
    {
        String name = SMC.getCurrentUser().getUsername(); // provides information about logged in user
        try
        {
            // The licence is requested for the current user name and this rule's simple class
            // name, and its getStartRule flag selects the branch below.
            LicencingResult startRule = Licence.licenceMethod(name, this.getClass().getSimpleName()); // start licencing
            if (startRule.getStartRule()) // path without error
            {
                // This test uses the obstacle filter alone, so OPENING components matched by it
                // count here even though check later excludes them.
                Collection<Component> obstacleCollection = SMC.getModel().getComponents(rpComponentFilter2.getValue()); // fetching obstacle-components
                if (obstacleCollection.isEmpty())
                {
                    return PreCheckResult.createIrrelevant(resources.getString("RE.MissingObstacles.NAME")); // return error message if there are no obstacle components
                }
                else if (rpSmin.getValue() > rpSmax.getValue())
                {
                    // If smin were greater than smax, the moderate case in check (smin height at
                    // or below the limit and smax height at or above it) could never be met.
                    return PreCheckResult.createIrrelevant(resources.getString("RE.WindowFrameInputError.NAME")); // return error message if staende aren't set propperly
                }
                else if (rpEdgeLength.getValue() <= 0)
                {
                    // Zero would make the cell count in createLittleTriangleMeshes infinite, and a
                    // negative value would make it zero or less, so no usable grid could be built.
                    return PreCheckResult.createIrrelevant(resources.getString("RE.DegeneratedEdgeLength.NAME")); // return error message if edge length isn't bigger than zero
                }
                else
                    {
                        return PreCheckResult.createRelevant(startRule.getResultText()); // check can begin
                    }
            }
            else
                {
                    // A denied licence passes its own result text on as the reason.
                    String irrelevant = startRule.getResultText();
                    return PreCheckResult.createIrrelevant(irrelevant); // no licence
                }
        }
        catch (ParseException | IOException | InterruptedException | ExecutionException e) // error message, if the licence check failed
        {
            // The exception detail is not passed on; only the fixed text appears.
            return PreCheckResult.createIrrelevant("error");
        }
    }

    /**
     * Evaluates one component. Non-Space input gives a single critical result, and a Space without
     * windows gives an empty collection. Otherwise each window that passes the property filter has
     * each of its openings measured, tested for obstacles below and compared to the applicable
     * limit. Several failures return a single error result at once, which drops any results
     * already gathered for earlier windows of the space.
     */
    public Collection<Result> check(Component component, ResultFactory resultFactory)
    {
        // Collects results across all windows and openings of the space; it is returned only when
        // no early error return happens.
        Collection<Result> results = new ArrayList<>();
        // 1. Prüfen, ob input richtig --> wenn nicht: wrongComponent braucht input
        if (!(component instanceof Space))
        {
            // Only Space components are evaluated; any other component ends the check with this
            // one critical result.
            Result wrongComponentInput = resultFactory.create(resources.getString("RE.wrongComponent.NAME"),
                    resources.getString("RE.wrongComponent.DESCRIPTION")).withSeverity(Severity.CRITICAL); // Severity level changeable if needed
            return Collections.singleton(wrongComponentInput);
        }
        else
        {
            final Space targetSpace = (Space) component;
            //2. Hol die gerelateten Fenster vom Target Component
            Collection<Window> targetWindows = targetSpace.getWindows(); //get component targetWindows from target component
            if (targetWindows.isEmpty()) // if component has no targetWindows. continue
            {
                return results;
            }
            // 3. Check, ob Fenster vom user input
            double smin = rpSmin.getValue(); // real staende
            double smax = rpSmax.getValue(); // adapted staende
            double relevantParapetHeightUnderLimit = rpV1.getValue(); // Maximum height for staende (object under)
            // The _new variables hold the limits after wall adjustment; both branches of the wall
            // step assign them for every opening before use, so these zeros are never compared.
            double relevantParapetHeightUnderLimit_new = 0;
            double relevantParapetHeightAboveLimit = rpV2.getValue(); // Maximum height for staende (object above
            double relevantParapetHeightAboveLimit_new = 0;
            double fallingHeightLimit = rpFallingHeightLimit.getValue(); // Maximum relevant falling height
            double height =  rpHeight.getValue(); // minimum relevant falling height
            double minWallThickness = rpMinWallThickness.getValue();
            double minParapetHeight = rpMinParapetHeight.getValue(); // from wall thickness dependable parapet height
            double offsetLeft = rpOffsetLeft.getValue(); // offset of window frame left
            double offsetRight = rpOffsetRight.getValue(); // offset of windowframe right
            double offsetLength = rpOffsetLength.getValue(); // length of triangular mesh
            double offsetFront = rpOffsetFront.getValue(); // distance of front edge of triangular mesh from window edge
            double edgeLength = rpEdgeLength.getValue(); // edge length of the little triangular meshes
            // The pattern ###.## prints at most two decimals and no forced integer digit, so 0.856
            // prints as .86 and 1.5 as 1.5; the decimal separator follows the default locale.
            DecimalFormat df = new DecimalFormat("###.##"); // settings for cut-off of decimal place
            // Both sets live for the whole space and are shared by all its windows and openings. A
            // window's membership decides which limit and message apply, and a window in neither
            // set gets no result.
            HashSet<Window> intersectedWindows = new HashSet<>(); //hashset for windows with obstacles below
            HashSet<Window> notIntersectedWindows = new HashSet<>(); //hashset for windows without obstacles below

        // 4. get Hindernisse vom Funktions-Input

            // Putting all obstacles from the model in a collection
            Collection<Component> targetObstacles = SMC.getModel().getComponents(rpComponentFilter2.getValue()
                    .and(ComponentFilter.componentTypeIs(ComponentType.OPENING).negated()));

            // Sort collection of obstacles by their top elevation, highest first
            ArrayList<Component> sortedObstacles = new ArrayList<>(targetObstacles);
            // An ascending comparison by top elevation, followed by the reverse below, gives a
            // highest-first order; for example, tops 3.0, 9.5 and 6.0 end up as 9.5, 6.0 and 3.0.
            // The first-obstacle logic further down depends on this order.
            sortedObstacles.sort(new Comparator<Component>()
            {
                @Override
                public int compare(Component c1, Component c2)
                {
                    return Double.compare(c1.getGlobalTopElevation(), c2.getGlobalTopElevation());
                }
            });
            Collections.reverse(sortedObstacles);

        // 5. Fuer jedes Fenster im Raum, was die Bedingungen erfuellt.
            for (Window targetWindow : targetWindows) // for each targetWindow of the target space
            {
            // 6. Check na ob zugehoeriges Fenster, ansonsten Zweig frei für Verbindung Tür mit Space (dann einzeitig ueberflüssig)

                Relation relationOpening = Relation.of(Relation.Type.FILLS, Relation.Direction.FORWARD); // get openings that fills the target targetWindows
                // Openings this window fills; each is evaluated with its own bottom elevation, but
                // all of them share the window's set membership.
                Collection<Component> targetOpenings = targetWindow.getRelated(relationOpening);

            // 8. Check if requested property exists
                PropertyReference propertyReferenceValue = rpPropertyParameter.getValue(); // property is the user parameter for the check
                // Starts false, so with no property selected every window goes on to the opening
                // loop.
                Boolean sourcePropertyValue = false;
                if (propertyReferenceValue != null)
                {
                    try
                    {
                        Optional<Boolean> sourcePropertyValueOptional = targetWindow.getPropertyValue(propertyReferenceValue);
                        // An empty Optional makes get throw; that or any other exception from the
                        // lookup ends the whole check with the critical result below.
                        sourcePropertyValue = sourcePropertyValueOptional.get();
                    } catch (Exception e)
                    {
                        Result wrongPropertyInput = resultFactory.create(resources.getString("RE.wrongComparedProperty.NAME"),
                                resources.getString("RE.wrongComparedProperty.DESCRIPTION")).withSeverity(Severity.CRITICAL);
                        return Collections.singleton(wrongPropertyInput);
                    }
                }
            //9. check whether comparing property is false
                if (sourcePropertyValue.equals(true)) // wenn value gleich true --> continue (keine Ergebnis Anzeige)
                {
                    // A true property value excludes the window, and nothing is reported for it.
                    continue;
                }

            //10. fuer jede targetWindows
                for (Component targetOpening : targetOpenings) //for each opening filled by the window
                {
                    //Definition FBOK
                    //get information about Footprint ("Grundriss") of the window
                    ArrayList<Segment2d> segmentsInside = getOutsideOrInsideEdgeOfWindow(targetWindow, targetSpace, "inside");

                    // getOutsideOrInsideEdgeOfWindow adds two segments per matching edge, so a
                    // size of 2 means exactly one window edge faces the space. That edge's start
                    // point is where the flooring level is sampled on the next line.
                    if (segmentsInside.isEmpty() || segmentsInside.size() > 2) // exactly one inside edge (edge plus its normal) is expected
                    {
                        Result wrongWindow = resultFactory.create(resources.getString("RE.wrongWindow.NAME"),
                                resources.getString("RE.wrongWindow.DESCRIPTION")).withSeverity(Severity.CRITICAL).withInvolvedComponent(targetWindow);
                        return Collections.singleton(wrongWindow);
                    }
                    // flooring elevation at the inside edge of the window
                    double fbok = defineFlooringElevation(targetSpace, segmentsInside.get(0).getStartPoint(), "top");

                    //11. check if openingHeight - FBOK < v2. Sonst continue
                    if (targetOpening.getGlobalBottomElevation() - fbok + smin > relevantParapetHeightAboveLimit)
                    {
                        // The opening is skipped when even its smin height exceeds rpV2; for
                        // example, bottom 10.95, flooring top 10.0 and smin 0.05 give 1.0, which
                        // is above a limit of 0.9. This test uses the unadjusted rpV2, while the
                        // result gate below uses the wall-adjusted value.
                        continue;
                    }

                    // 12. Sonst mit Quader pruefen, ob Hindernisse unter dem Fenster liegen
                    // Definition of variables of entire check
                    HashSet<Component> involvedComponentsVisualization = new HashSet<>();
                    // Outcome of the first touching obstacle: 2 means it does not cover every cell
                    // or nothing touches, 1 means it covers all cells within rpFallingHeightLimit
                    // of the flooring, and 0 means it covers all cells from lower down.
                    int checkContinuation = 2;
                    // get information about footprint near the window
                    ArrayList<Segment2d> segments = getOutsideOrInsideEdgeOfWindow(targetWindow, targetSpace, "outside");
                    // Only the first outside edge and its normal are used for the cuboid and the
                    // grid, even when several edges qualify.
                    if (segments.isEmpty()) // an outside edge (edge plus its normal) is expected
                    {
                        Result wrongWindow = resultFactory.create(resources.getString("RE.wrongWindow.NAME"),
                                resources.getString("RE.wrongWindow.DESCRIPTION")).withSeverity(Severity.CRITICAL).withInvolvedComponent(targetWindow);
                        return Collections.singleton(wrongWindow);
                    }
                    //Create cuboid trianglemesh
                    TriangleMesh bigTriangleMesh = createCuboidTriangleMesh(segments, fbok, offsetLeft, offsetRight, offsetLength, height, offsetFront);

                    //Can big cuboid check
                    for (Component targetObstacle : sortedObstacles)
                    {
                        // Obstacles are visited highest first, and the loop stops at the first one
                        // whose intersection with the cuboid has non-zero volume.
                        if (targetObstacle.getTriangleMesh().intersection(bigTriangleMesh).getVolume() != 0)
                        {
                            intersectedWindows.add(targetWindow);
                            break;
                        }
                        // Each miss before the first hit also puts the window in
                        // notIntersectedWindows, which is why the overlap is resolved right after
                        // the loop; with no obstacles at all, this opening adds the window to
                        // neither set.
                        notIntersectedWindows.add(targetWindow);
                    }

                    // manage the windows which has states in intersection HashSet and notIintersection HashSet

                    if (notIntersectedWindows.contains(targetWindow) && intersectedWindows.contains(targetWindow))
                    {
                        // A hit outweighs earlier misses, so the window stays only in
                        // intersectedWindows.
                        notIntersectedWindows.remove(targetWindow);
                    }

                    // Collects non-empty cell intersections and is not cleared between obstacles,
                    // so its size counts hits over all obstacles visited so far.
                    ArrayList<TriangleMesh> intersection = new ArrayList<>();

                    if (intersectedWindows.contains(targetWindow))
                    {
                        // Ensures that only the first obstacle touching any cell is judged; later
                        // obstacles cannot change checkContinuation in this loop.
                        boolean firstObstacleExamined = false;
                        // The cells have the same footprint and height as the cuboid, split into a
                        // grid so that coverage can be judged cell by cell.
                        ArrayList<TriangleMesh> kleineTriangleMeshes = createLittleTriangleMeshes(segments, fbok, offsetLeft, offsetRight, offsetLength, height, offsetFront, edgeLength);
                        for (Component targetObstacle : sortedObstacles)
                        {
                            for (TriangleMesh kleinesTriangleMesh : kleineTriangleMeshes)
                            {
                                if (kleinesTriangleMesh.intersection(targetObstacle.getTriangleMesh()).getVolume() != 0)
                                {
                                    intersection.add(kleinesTriangleMesh.intersection(targetObstacle.getTriangleMesh()));
                                }
                            }
                            // Obstacles that touch no cell are passed over; only the first
                            // obstacle with at least one touching cell reaches the evaluation.
                            if(intersection.size() != 0 && !firstObstacleExamined)
                                {
                                    firstObstacleExamined = true;
                                    // Equality means this first touching obstacle, which has the
                                    // highest top among those that touch, overlaps every cell of
                                    // the grid.
                                    if (intersection.size() == kleineTriangleMeshes.size())
                                    {
                                        ArrayList<Double> zCoordinates = new ArrayList<>();
                                        for (TriangleMesh littleIntersectedTriangleMesh : intersection)
                                        {
                                            try {
                                                // The upper z bound of each piece's bounding box is
                                                // the highest point of the obstacle within that
                                                // cell, and it cannot exceed the cell top at the
                                                // flooring level.
                                                zCoordinates.add(littleIntersectedTriangleMesh.getBoundingBox().get().getUpperBound().getZ());
                                            }
                                            catch (Exception e)
                                            {
                                                // A piece without a bounding box aborts the whole
                                                // check with a NoSuchElementException carrying the
                                                // space's name, since the exception escapes check.
                                                throw new NoSuchElementException(component.getName());
                                            }
                                        }
                                        // The lowest piece top gives the largest drop; for
                                        // example, flooring top 10.0 and lowest piece top 9.6 give
                                        // a drop of 0.4, which against a limit of 1.0 counts as
                                        // close to the flooring.
                                        if (fbok - Collections.min(zCoordinates) < fallingHeightLimit)
                                        { //no case if the object is near the flooring
                                            checkContinuation = 1;
                                            break;
                                        }
                                        else
                                        {
                                            // The obstacle is kept for highlighting, and
                                            // checkContinuation 0 skips the cell-by-cell pass, so
                                            // the window stays in intersectedWindows.
                                            involvedComponentsVisualization.add(targetObstacle);
                                            checkContinuation = 0;
                                            break;
                                        }
                                    }
                                }
                        }
                        if (checkContinuation == 1) //no Case by low flooring obstacle
                        {
                            // This break leaves the opening loop, so neither this opening nor the
                            // window's remaining openings produce a result.
                            break;
                        }
                        else if (checkContinuation == 2)
                        {
                            // Each cell is tested against every obstacle. Every obstacle that
                            // touches some cell is highlighted, and a single empty cell is enough
                            // to treat the window as having no obstacle below.
                            for (TriangleMesh kleinesTriangleMesh : kleineTriangleMeshes)
                            {
                                ArrayList<TriangleMesh> intersections = new ArrayList<>();
                                for (Component targetObstacle : sortedObstacles)
                                {
                                    if (kleinesTriangleMesh.intersection(targetObstacle.getTriangleMesh()).getVolume() != 0)
                                    {
                                        intersections.add(kleinesTriangleMesh.intersection(targetObstacle.getTriangleMesh()));
                                        involvedComponentsVisualization.add(targetObstacle);
                                    }
                                }
                                if (intersections.isEmpty()) // some niche is free of fall protection.
                                {
                                    // Moving the window makes the rpV2 limit and the no-obstacle
                                    // messages apply; further empty cells repeat the move with no
                                    // extra effect.
                                    intersectedWindows.remove(targetWindow);
                                    notIntersectedWindows.add(targetWindow);
                                }
                            }
                        }
                    }

                    //13. Waende um targetWindows managen (Ermitteln Kategorie)
                     Relation relationWall = Relation.of(Relation.Type.VOIDS, Relation.Direction.FORWARD); // get components with spatial relation VOIDS

                    // Either branch assigns both adjusted limits, so they are defined before the
                    // comparisons below for every opening.
                    if (rpWallConsideration.getValue().equals(true)) // apply wall corrections if they are selected
                    {
                        // Walls this opening voids; only their THICKNESS quantity is read.
                        Collection<Component> targetWalls = targetOpening.getRelated(relationWall);
                        // an opening in no wall keeps the limits
                        relevantParapetHeightUnderLimit_new = relevantParapetHeightUnderLimit;
                        relevantParapetHeightAboveLimit_new = relevantParapetHeightAboveLimit;

                        for (Component targetWall : targetWalls)
                        {
                            // A wall without a thickness quantity counts as 0.0 thick, so it keeps
                            // the limits. The loop keeps the values from the last wall visited.
                            Optional<Double> wallThickness = Quantities.of(targetWall).get(Quantities.Type.THICKNESS);
                            double targetWallThickness = wallThickness.orElse(0.0);
                            if (targetWallThickness >= minWallThickness)
                            {
                                // Half the wall thickness is subtracted, with rpMinParapetHeight
                                // as the floor. A limit of 1.0, thickness 0.3 and minimum 0.8 give
                                // 0.85, while a limit of 0.9 with the same wall gives 0.75, which
                                // is replaced by 0.8.
                                if (relevantParapetHeightUnderLimit - targetWallThickness/2 > minParapetHeight)
                                {
                                    relevantParapetHeightUnderLimit_new = relevantParapetHeightUnderLimit - targetWallThickness/2;
                                }
                                else
                                {
                                    relevantParapetHeightUnderLimit_new = minParapetHeight;
                                }
                                if (relevantParapetHeightAboveLimit - targetWallThickness/2 > minParapetHeight)
                                {
                                    relevantParapetHeightAboveLimit_new = relevantParapetHeightAboveLimit - targetWallThickness/2;
                                }
                                else
                                {
                                    relevantParapetHeightAboveLimit_new = minParapetHeight;
                                }
                            }
                            else
                            {
                                // A wall thinner than rpMinWallThickness leaves the limits as
                                // configured.
                                relevantParapetHeightUnderLimit_new = relevantParapetHeightUnderLimit;
                                relevantParapetHeightAboveLimit_new = relevantParapetHeightAboveLimit;
                            }
                        }
                    }
                    else
                    {
                        relevantParapetHeightUnderLimit_new = relevantParapetHeightUnderLimit;
                        relevantParapetHeightAboveLimit_new = relevantParapetHeightAboveLimit;
                    }


            // 14. fuege ergebnis hinzu.
                    involvedComponentsVisualization.add(targetWindow);
                    // Only the big cuboid is drawn, and this one mesh object is shared by
                    // whichever result this opening produces.
                    Mesh meshVisualization = Mesh.create(ARGBColor.create(39,139,39,50), bigTriangleMesh.toTriangleCollection());

                    // A result needs the smin height to be below the adjusted rpV2 limit for both
                    // window groups, so an opening whose smin height reaches that limit produces
                    // nothing, whichever set the window is in.
                    if (targetOpening.getGlobalBottomElevation()- fbok + smin < relevantParapetHeightAboveLimit_new) // create result
                    {
                        // no fall protection
                        if (notIntersectedWindows.contains(targetWindow))
                        {
                            //moderate fall protection
                            if (targetOpening.getGlobalBottomElevation()- fbok + smin <= relevantParapetHeightAboveLimit_new && targetOpening.getGlobalBottomElevation()- fbok + smax >= relevantParapetHeightAboveLimit_new)
                            {
                                // Moderate case, where the limit lies between the smin and smax
                                // heights: bottom 10.8, flooring 10.0, smin 0.0 and smax 0.1 give
                                // 0.8 and 0.9, a limit of 0.85 lies between them, and 0.8 is
                                // reported.
                                double parapetHeight1 = targetOpening.getGlobalBottomElevation()- fbok + smin;
                                Result result = resultFactory.create(resources.getString("RE.FallProtectionModerate.NAME1")+ " " + targetWindow.getName(),
                                        resources.getString("RE.FallProtectionModerate.DESCRIPTION1") + " " + df.format(parapetHeight1) + " " + resources.getString("RE.unit.NAME") + " " + resources.getString("RE.FallProtectionModerate.DESCRIPTION2") + " " + df.format(relevantParapetHeightAboveLimit_new) + " " + resources.getString("RE.unit.NAME") + "<br>"
                                                +  resources.getString("RE.RelevantFallHeightAbove.NAME") + " " + height + " " + resources.getString("RE.unit.NAME")
                                        ).withVisualization(visualization -> visualization.addVisualizationItem(meshVisualization)
                                ).withSeverity(Severity.MODERATE).withInvolvedComponents(involvedComponentsVisualization);
                                results.add(result);
                            }
                            // critical fall protection
                            else if (targetOpening.getGlobalBottomElevation() - fbok + smax < relevantParapetHeightAboveLimit_new)
                            {
                                // Critical case, where even the smax height stays below the limit:
                                // with the same 0.8 and 0.9 and a limit of 1.0, 0.9 is reported.
                                double parapetHeight2 = targetOpening.getGlobalBottomElevation() - fbok + smax;
                                Result result = resultFactory.create(resources.getString("RE.FallProtectionCritical.NAME1") + " " + targetWindow.getName() + " " + resources.getString("RE.FallProtectionCritical.NAME2"),
                                        resources.getString("RE.FallProtectionCritical.DESCRIPTION1")+ " " + df.format(parapetHeight2) + " " +  resources.getString("RE.unit.NAME") + " " + resources.getString("RE.FallProtectionCritical.DESCRIPTION2") + " " + df.format(relevantParapetHeightAboveLimit_new) + " " + resources.getString("RE.unit.NAME") + "<br>"
                                                +  resources.getString("RE.RelevantFallHeightAbove.NAME") + " " + height + " " + resources.getString("RE.unit.NAME")
                                ).withVisualization(visualization -> visualization.addVisualizationItem(meshVisualization)
                                ).withSeverity(Severity.CRITICAL).withInvolvedComponents(involvedComponentsVisualization);
                                results.add(result);
                            }
                        }
                        else if (intersectedWindows.contains(targetWindow))
                        {
                            //moderate fall protection
                            if (targetOpening.getGlobalBottomElevation()- fbok + smin <= relevantParapetHeightUnderLimit_new && targetOpening.getGlobalBottomElevation()- fbok + smax >= relevantParapetHeightUnderLimit_new)
                            {
                                // The same two cases as above, but measured against the adjusted
                                // rpV1 limit and reported with the obstacle-below wording.
                                double parapetHeight3 = targetOpening.getGlobalBottomElevation()- fbok + smin;
                                Result result = resultFactory.create(resources.getString("RE.FallProtectionModerate.NAME1")+ " " + targetWindow.getName(),
                                        resources.getString("RE.FallProtectionModerate.DESCRIPTION1") + " " + df.format(parapetHeight3) + " " + resources.getString("RE.unit.NAME") + " " + resources.getString("RE.FallProtectionModerate.DESCRIPTION2") + " " + df.format(relevantParapetHeightUnderLimit_new) + " " + resources.getString("RE.unit.NAME")+ "<br>"
                                                + resources.getString("RE.RelevantFallHeightUnder.NAME") + " " + height + " " + resources.getString("RE.unit.NAME")
                                ).withVisualization(visualization -> visualization.addVisualizationItem(meshVisualization)
                                ).withSeverity(Severity.MODERATE).withInvolvedComponents(involvedComponentsVisualization);
                                results.add(result);
                            }
                            //critical fall protection
                            else if (targetOpening.getGlobalBottomElevation()- fbok + smax < relevantParapetHeightUnderLimit_new)
                            {
                                // The critical branch reports the smax-based height, which
                                // preCheck guarantees is not below the smin-based one.
                                double parapetHeight4 = targetOpening.getGlobalBottomElevation()- fbok + smax;
                                Result result = resultFactory.create(resources.getString("RE.FallProtectionCritical.NAME1") + " "  + targetWindow.getName() + " " + resources.getString("RE.FallProtectionCritical.NAME2"),
                                        resources.getString("RE.FallProtectionCritical.DESCRIPTION1") + " " + df.format(parapetHeight4) + " " + resources.getString("RE.unit.NAME") + " " + resources.getString("RE.FallProtectionCritical.DESCRIPTION2") + " " + df.format(relevantParapetHeightUnderLimit_new) + " " + resources.getString("RE.unit.NAME") + "<br>"
                                                + resources.getString("RE.RelevantFallHeightUnder.NAME") + " " + height + " " + resources.getString("RE.unit.NAME")
                                ).withVisualization(visualization -> visualization.addVisualizationItem(meshVisualization)
                                ).withSeverity(Severity.CRITICAL).withInvolvedComponents(involvedComponentsVisualization);
                                results.add(result);
                            }
                        }
                    }
                }
            }
        }
        // Empty when no window produced a result, for example when all windows were skipped by the
        // property or by the rpV2 pre-test.
        return results;
    }

    /**
     * Rotates counterclockwise by angle radians using the standard 2D rotation matrix; (1, 0)
     * rotated by π/2 gives (0, 1) up to rounding, since cos(π/2) is not exactly zero in floating
     * point.
     */
    private MVector2d rotateVector(Vector2d inputVector, double angle)
    {
        double newX = inputVector.getX()*Math.cos(angle)-inputVector.getY()*Math.sin(angle);
        double newY = inputVector.getX()*Math.sin(angle)+inputVector.getY()*Math.cos(angle);
        MVector2d vector = MVector2d.create(newX,newY);
        return vector;
    }

    /**
     * Returns the top or bottom elevation of a FLOORING covering among the space's NEAREST_SPACES
     * (BACKWARD) components whose largest footprint polygon contains point and whose top lies
     * below the space's top. When several match, the last one visited wins; when none match, both
     * outputs are the space's bottom elevation. Any output other than "top" returns the bottom
     * value.
     */
    private double defineFlooringElevation(Component spaceComponent, Vector2d point, String output)
    {
        double topElevation = spaceComponent.getGlobalBottomElevation();
        double bottomElevation = spaceComponent.getGlobalBottomElevation();
        // get neighbouring situation of target space
        Relation nearestSpacesRelation = Relation.of(Relation.Type.NEAREST_SPACES, Relation.Direction.BACKWARD);
        Collection<Component> nearestComponentsCollection = spaceComponent.getRelated(nearestSpacesRelation);

        for (Component boundaryComponent : nearestComponentsCollection)
        {
            if (boundaryComponent instanceof Covering)
            {
                Covering targetCovering = (Covering) boundaryComponent;
                Covering.Type typeOfCovering = targetCovering.getType();
                String typeOfCoveringString = String.valueOf(typeOfCovering);
                // The covering type is compared through its String.valueOf form, so coverings
                // whose type prints differently are ignored.
                if (typeOfCoveringString.equals("FLOORING"))
                {
                    Polygon2d coveringFootprint = targetCovering.getFootprint().getArea().getLargestPolygon();
                    if (coveringFootprint.contains(point))
                    {
                        // A covering whose top reaches the space's top or higher is not used as
                        // the flooring level.
                        if (targetCovering.getGlobalTopElevation() < spaceComponent.getGlobalTopElevation())
                        {
                            topElevation = targetCovering.getGlobalTopElevation();
                            bottomElevation = targetCovering.getGlobalBottomElevation();
                        }
                    }
                }
            }
        }
        if (output.equals("top"))
        {
            return topElevation;
        }
        else
        {
            return bottomElevation;
        }
    }

    /**
     * Finds window footprint edges whose point 0.02 outward from the midpoint lies inside the
     * space ("inside"), or outside both the space and the opening's walls ("outside"). Each match
     * adds two segments: the edge, then a unit-length segment from its start along the outward
     * normal, so callers read index 0 as the edge and index 1 as its normal. The window must fill
     * at least one opening, or next() throws NoSuchElementException.
     */
    private ArrayList<Segment2d> getOutsideOrInsideEdgeOfWindow(Window window, Component spaceComponent, String position)
    {
       ArrayList<Segment2d> segments = new ArrayList<>();
       // Only the largest polygon of the window footprint is examined; any other polygons of the
       // footprint are ignored.
       Polygon2d windowPolygon = window.getFootprint().getArea().getLargestPolygon(); //transform window to polygon
        Iterator<Segment2d> edgeIterator = windowPolygon.getEdgeIterator(); //create iterator for the edges
        ArrayList<Segment2d> edges = new ArrayList<>(); //create new arrayList and add the edges
        while (edgeIterator.hasNext()) //as long as there are further edges create new line
        {
            Segment2d edge = edgeIterator.next();
            edges.add(edge);
        }
        double segmentAngle = 0;

        // For a counterclockwise polygon the interior lies to the left of each edge, so turning
        // the edge direction by 270 degrees points outward; for a clockwise polygon, turning by 90
        // degrees does.
        if (windowPolygon.isCounterClockwise())
        {
            segmentAngle = 2 * Math.PI - Math.PI / 2; // if counter-clockwise orientation, normal is rotated by 270 deg
        }
        else if (!windowPolygon.isCounterClockwise())
        {
            segmentAngle = Math.PI / 2; // else window is clockwise, normal need to be rotated by 90deg
        }

        // Get openings of window
        Collection<Component> relatedOpenings = window.getRelated(Relation.of(Relation.Type.FILLS, Relation.Direction.FORWARD));
        // Only the first filled opening is used to find walls, so the wall test ignores walls of
        // any further openings.
        Component opening = relatedOpenings.iterator().next();
        // Get wall based on opening
        Collection<Component> relatedComponents = opening.getRelated(Relation.of(Relation.Type.VOIDS, Relation.Direction.FORWARD));

        double numberOfEdges = edges.size(); // check all edges for the needed one to mesh
        for (int i = 0; i < numberOfEdges; i++)
        {
            Segment2d edge = edges.get(i);
            double edgeLength = edge.getLength(); //get length of line
            Vector2d edgeStartPoint = edge.getStartPoint(); //get startPoint of line
            Vector2d edgeEndPoint = edge.getEndPoint(); // get endPoint of edge
            MVector2d edgeDirection = edgeEndPoint.subtract(edgeStartPoint);
            edgeDirection.normalizeInPlace(); // normalized direction vector of edge
            Vector2d edgeMiddlePoint = edgeStartPoint.add(edgeDirection.scale(edgeLength / 2)); // middle point of edge
            Vector2d segmentDirection = rotateVector(edgeDirection, segmentAngle);
            // For example, edge (0,0)-(2,0) of a clockwise polygon has direction (1,0), outward
            // normal (0,1) and test point (1, 0.02).
            Vector2d testPoint = edgeMiddlePoint.add(segmentDirection.scale(0.02)); // Scale with 0.02 because of numerics

            boolean wantedEdge = false;
            // An outside edge needs a test point in no wall the opening voids and not in the
            // space, so the side edges of a window set in a wall, whose test points land in the
            // wall, do not qualify.
            if (position.equals("outside"))
            {
                wantedEdge = true; // check if the test point is outside of all components
                for (Component relatedComponent : relatedComponents)
                {
                    if (relatedComponent.getFootprint().getOutline().contains(testPoint))
                    {
                        wantedEdge = false;
                    }
                }
                if (spaceComponent.getFootprint().getOutline().contains(testPoint))
                {
                    wantedEdge = false; // Window is still fitted into the wall
                }
            }
            else
            {
                // For inside, only the space outline matters; a side edge whose test point also
                // falls in the space would match too, and the caller would then reject the window.
                if (spaceComponent.getFootprint().getOutline().contains(testPoint)) // check if space is closed nearest to the window edge
                {
                    wantedEdge = true;
                }
            }

            if (wantedEdge) // wanted Edge is included + normal edge
            {
                // The normal segment has length 1 because the rotated direction is a unit vector;
                // its consumers normalise it again anyway.
                Segment2d normalEdge = Segment2d.create(edgeStartPoint, edgeStartPoint.add(segmentDirection));
                segments.add(edge);
                segments.add(normalEdge);
            }
        }
        return segments;
    }

    /**
     * Builds a closed box from six quadrilateral faces. Its footprint is the outside edge, widened
     * by offsetLeft before its start and offsetRight past its end, moved offsetFront along the
     * outward normal and extended offsetLength further. The top is at FBOK and the bottom at FBOK
     * minus meshHeight. segments must hold the edge at index 0 and its normal at index 1.
     */
    private TriangleMesh createCuboidTriangleMesh(ArrayList<Segment2d> segments, double FBOK, double offsetLeft,
                                                  double offsetRight, double offsetLength, double meshHeight, double offsetFront)
    {
        //segments.get(0) == outsideEdge
        //segments.get(1) == normalEdge
        Segment2d outsideEdge = segments.get(0);
        Segment2d normalEdge = segments.get(1);
        Vector2d normalEdgeStartPoint = normalEdge.getStartPoint();
        Vector2d normalEdgeEndPoint = normalEdge.getEndPoint();
        Vector2d normalEdgeDirection = normalEdgeEndPoint.subtract(normalEdgeStartPoint).normalize();

        Vector2d point1old = outsideEdge.getStartPoint();
        Vector2d point2old = outsideEdge.getEndPoint();
        Vector2d richtung = (point2old.subtract(point1old)).normalize();
        // For example, edge (0,0)-(2,0), normal (0,1), left and right offsets of 0.1, front 0.05
        // and length 1.0 give corners (-0.1,0.05), (2.1,0.05), (-0.1,1.05) and (2.1,1.05).
        Vector2d point1 = point1old.subtract(richtung.scale(offsetLeft)).add(normalEdgeDirection.scale(offsetFront));
        Vector2d point2 = point2old.add(richtung.scale(offsetRight)).add(normalEdgeDirection.scale(offsetFront));

        Vector2d point3 = point1.add(normalEdgeDirection.scale(offsetLength));
        Vector2d point4 = point2.add(normalEdgeDirection.scale(offsetLength));

        // Vertices 1 to 4 form the top face at FBOK, and vertices 5 to 8 are the same corners
        // meshHeight lower.
        Vector3d vertice1 = Vector3d.create(point1.getX(),point1.getY(),FBOK);
        Vector3d vertice2 = Vector3d.create(point2.getX(),point2.getY(),FBOK);
        Vector3d vertice3 = Vector3d.create(point3.getX(),point3.getY(),FBOK);
        Vector3d vertice4 = Vector3d.create(point4.getX(),point4.getY(),FBOK);

        Vector3d vertice5 = Vector3d.create(point1.getX(),point1.getY(),FBOK - meshHeight);
        Vector3d vertice6 = Vector3d.create(point2.getX(),point2.getY(),FBOK - meshHeight);
        Vector3d vertice7 = Vector3d.create(point3.getX(),point3.getY(),FBOK - meshHeight);
        Vector3d vertice8 = Vector3d.create(point4.getX(),point4.getY(),FBOK - meshHeight);

        // Faces in order: top, the face along the window edge, the side at the edge end, the far
        // face, the side at the edge start, and the bottom.
        ArrayList<Vector3d> verticeList1 = new ArrayList<>();
        verticeList1.add(vertice1);
        verticeList1.add(vertice2);
        verticeList1.add(vertice4);
        verticeList1.add(vertice3);

        ArrayList<Vector3d> verticeList2 = new ArrayList<>();
        verticeList2.add(vertice1);
        verticeList2.add(vertice2);
        verticeList2.add(vertice6);
        verticeList2.add(vertice5);

        ArrayList<Vector3d> verticeList3 = new ArrayList<>();
        verticeList3.add(vertice2);
        verticeList3.add(vertice4);
        verticeList3.add(vertice8);
        verticeList3.add(vertice6);

        ArrayList<Vector3d> verticeList4 = new ArrayList<>();
        verticeList4.add(vertice3);
        verticeList4.add(vertice4);
        verticeList4.add(vertice8);
        verticeList4.add(vertice7);

        ArrayList<Vector3d> verticeList5 = new ArrayList<>();
        verticeList5.add(vertice1);
        verticeList5.add(vertice3);
        verticeList5.add(vertice7);
        verticeList5.add(vertice5);

        ArrayList<Vector3d> verticeList6 = new ArrayList<>();
        verticeList6.add(vertice5);
        verticeList6.add(vertice6);
        verticeList6.add(vertice8);
        verticeList6.add(vertice7);

        Polygon3d polygon1 = Polygon3d.create(verticeList1);
        Polygon3d polygon2 = Polygon3d.create(verticeList2);
        Polygon3d polygon3 = Polygon3d.create(verticeList3);
        Polygon3d polygon4 = Polygon3d.create(verticeList4);
        Polygon3d polygon5 = Polygon3d.create(verticeList5);
        Polygon3d polygon6 = Polygon3d.create(verticeList6);

        ArrayList<Polygon3d> polygonList = new ArrayList<>();
        polygonList.add(polygon1);
        polygonList.add(polygon2);
        polygonList.add(polygon3);
        polygonList.add(polygon4);
        polygonList.add(polygon5);
        polygonList.add(polygon6);

        // The result is the mesh whose intersection volume with each obstacle decides the hit test
        // in check.
        TriangleMesh mesh = TriangleMesh.fromPolygons(polygonList);
        return mesh;
    }

    /**
     * Splits the cuboid footprint of createCuboidTriangleMesh into a grid of boxes of the same
     * height, each side at most edgeLength. Boxes are ordered row by row outward from the front
     * line and, within a row, from the widened edge start to its end. check relies on the grid
     * covering the same area as the cuboid, so a fully covered grid means the obstacle spans that
     * whole area.
     */
    private ArrayList<TriangleMesh> createLittleTriangleMeshes(ArrayList<Segment2d> segments, double FBOK, double offsetLeft,
                                                               double offsetRight, double offsetLength, double meshHeight,
                                                               double offsetFront, double edgeLength)
    {
        //segments.get(0) == outsideEdge
        //segments.get(1) == normalEdge
        Segment2d outsideEdge = segments.get(0);
        Segment2d normalEdge = segments.get(1);
        Vector2d normalEdgeStartPoint = normalEdge.getStartPoint();
        Vector2d normalEdgeEndPoint = normalEdge.getEndPoint();
        Vector2d normalEdgeDirection = normalEdgeEndPoint.subtract(normalEdgeStartPoint).normalize();

        Vector2d point1old = outsideEdge.getStartPoint();
        Vector2d point2old = outsideEdge.getEndPoint();
        Vector2d richtung = (point2old.subtract(point1old)).normalize();
        Vector2d point1 = point1old.subtract(richtung.scale(offsetLeft)).add(normalEdgeDirection.scale(offsetFront));
        Vector2d point2 = point2old.add(richtung.scale(offsetRight)).add(normalEdgeDirection.scale(offsetFront));

        Vector2d point3 = point1.add(normalEdgeDirection.scale(offsetLength));

        ArrayList<TriangleMesh> littleTriangleMeshes = new ArrayList<>();

        // Counts are rounded up so no cell is longer than edgeLength, and cell sizes then shrink
        // to fit exactly: a depth of 1.0 with edgeLength 0.3 gives ceil(3.33) = 4 rows of 0.25,
        // and a width of 2.2 gives 8 columns of 0.275, 32 cells in all.
        double numberOfMeshesPerpendicular = Math.ceil(point3.subtract(point1).getLength()/edgeLength); //number of meshes in perpendicular direction
        double edgeLengthPerpendicular = point3.subtract(point1).getLength()/numberOfMeshesPerpendicular; //modified side lengths of the new meshes in perpendicular direction
        double numberOfMeshesParallel = Math.ceil(point2.subtract(point1).getLength()/edgeLength); // number of meshes in parallel direction
        double edgeLengthParallel = point2.subtract(point1).getLength()/numberOfMeshesParallel; //modified side lengths of the new meshes in parallel direction

        // A depth or width of zero gives a count of zero, so the loops run no times and the list
        // is empty.
        for (int j = 0; j < numberOfMeshesPerpendicular; j++)
        {
            Vector2d point1b = point1.add(normalEdgeDirection.scale(j * edgeLengthPerpendicular)); //startpoint of valid row of 2-D-Mesh
            for (int i = 0; i < numberOfMeshesParallel; i++)
            {
                // Each cell starts from its row's start point, stepped i cells along the edge
                // direction; its other corners lie one cell length further in each direction.
                Vector2d point1a = point1b.add(richtung.scale(i * edgeLengthParallel)); //startpoint which is valid for all meshes
                Vector2d point2a = point1a.add(richtung.scale(edgeLengthParallel)); // from point1, direction richtung * edgeLength
                Vector2d point3a = point1a.add(normalEdgeDirection.scale(edgeLengthPerpendicular));
                Vector2d point4a = point2a.add(normalEdgeDirection.scale(edgeLengthPerpendicular));

                // Cell boxes share the cuboid's top at FBOK, its bottom at FBOK minus meshHeight
                // and its six-face layout.
                Vector3d vertice1 = Vector3d.create(point1a.getX(), point1a.getY(), FBOK);
                Vector3d vertice2 = Vector3d.create(point2a.getX(), point2a.getY(), FBOK);
                Vector3d vertice3 = Vector3d.create(point3a.getX(), point3a.getY(), FBOK);
                Vector3d vertice4 = Vector3d.create(point4a.getX(), point4a.getY(), FBOK);

                Vector3d vertice5 = Vector3d.create(point1a.getX(), point1a.getY(), FBOK - meshHeight);
                Vector3d vertice6 = Vector3d.create(point2a.getX(), point2a.getY(), FBOK - meshHeight);
                Vector3d vertice7 = Vector3d.create(point3a.getX(), point3a.getY(), FBOK - meshHeight);
                Vector3d vertice8 = Vector3d.create(point4a.getX(), point4a.getY(), FBOK - meshHeight);

                ArrayList<Vector3d> verticeList1 = new ArrayList<>();
                verticeList1.add(vertice1);
                verticeList1.add(vertice2);
                verticeList1.add(vertice4);
                verticeList1.add(vertice3);

                ArrayList<Vector3d> verticeList2 = new ArrayList<>();
                verticeList2.add(vertice1);
                verticeList2.add(vertice2);
                verticeList2.add(vertice6);
                verticeList2.add(vertice5);

                ArrayList<Vector3d> verticeList3 = new ArrayList<>();
                verticeList3.add(vertice2);
                verticeList3.add(vertice4);
                verticeList3.add(vertice8);
                verticeList3.add(vertice6);

                ArrayList<Vector3d> verticeList4 = new ArrayList<>();
                verticeList4.add(vertice3);
                verticeList4.add(vertice4);
                verticeList4.add(vertice8);
                verticeList4.add(vertice7);

                ArrayList<Vector3d> verticeList5 = new ArrayList<>();
                verticeList5.add(vertice1);
                verticeList5.add(vertice3);
                verticeList5.add(vertice7);
                verticeList5.add(vertice5);

                ArrayList<Vector3d> verticeList6 = new ArrayList<>();
                verticeList6.add(vertice5);
                verticeList6.add(vertice6);
                verticeList6.add(vertice8);
                verticeList6.add(vertice7);

                Polygon3d polygon1 = Polygon3d.create(verticeList1);
                Polygon3d polygon2 = Polygon3d.create(verticeList2);
                Polygon3d polygon3 = Polygon3d.create(verticeList3);
                Polygon3d polygon4 = Polygon3d.create(verticeList4);
                Polygon3d polygon5 = Polygon3d.create(verticeList5);
                Polygon3d polygon6 = Polygon3d.create(verticeList6);

                ArrayList<Polygon3d> polygonList = new ArrayList<>();
                polygonList.add(polygon1);
                polygonList.add(polygon2);
                polygonList.add(polygon3);
                polygonList.add(polygon4);
                polygonList.add(polygon5);
                polygonList.add(polygon6);

                TriangleMesh littleTriangleMesh = TriangleMesh.fromPolygons(polygonList);
                littleTriangleMeshes.add(littleTriangleMesh);
            }
        }
        return littleTriangleMeshes;
    }

	/**
	 * Builds the dialog from top to bottom: description, the default component filter, property
	 * selection, smin and smax with result-case labels and an image, the limit values, the wall
	 * options, and the obstacle and offset section.
	 */
	@Override
    public UIContainer getParametersUIDefinition()
    {
        UIContainer mainContainer = UIContainerVertical.create(resources.getString("UI.FallProtection.TITLE"), BorderType.LINE);
        mainContainer.addComponent(UILabel.create(resources.getString("UI.FallProtection.DESCRIPTION")));
        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
        mainContainer.addComponent(propertyCheck());
        mainContainer.addComponent(getTolerance());
        mainContainer.addComponent(getValues());
        mainContainer.addComponent(WallConsideration());
        mainContainer.addComponent(FallHeight());
        return mainContainer;
    }

    /**
     * Wraps the property parameter with its title and description label.
     */
    public UIContainer propertyCheck()
    {
        UIContainerVertical uiContainerVertical = UIContainerVertical.create(resources.getString("UI.propertyCheck.TITLE"), BorderType.LINE);
        uiContainerVertical.addComponent(UILabel.create(resources.getString("UI.propertyCheck.DESCRIPTION")));
        uiContainerVertical.addComponent(UIRuleParameter.create(rpPropertyParameter));
        return uiContainerVertical;
    }

    /**
     * Places smin, smax and the result-case labels beside an image whose URL comes from the
     * resource key UIParameterContainerImage.
     */
    public UIContainer getTolerance()
    {
        UIContainer uiContainerHorizontal = UIContainerHorizontal.create(resources.getString("UI.Tolerance.TITLE"), BorderType.LINE);
        UIContainer uiContainerVertical = UIContainerVertical.create();
        uiContainerVertical.addComponent(UILabel.create(resources.getString("UI.Tolerance.DESCRIPTION")));
        uiContainerVertical.addComponent(UIRuleParameter.create(rpSmin));
        uiContainerVertical.addComponent(UIRuleParameter.create(rpSmax));
        uiContainerVertical.addComponent(UILabel.create(resources.getString(" ")));
        uiContainerVertical.addComponent(UILabel.create(resources.getString("UI.ResultCases.DESCRIPTION")));
        uiContainerVertical.addComponent(UILabel.create(resources.getString("UI.ResultCase1.DESCRIPTION")));
        uiContainerVertical.addComponent(UILabel.create(resources.getString("UI.ResultCase2.DESCRIPTION")));
        uiContainerVertical.addComponent(UILabel.create(resources.getString("UI.ResultCase3.DESCRIPTION")));

        uiContainerHorizontal.addComponent(uiContainerVertical);
        UIImage image = UIImage.create(resources.getImageUrl(resources.getString("UIParameterContainerImage")));
        uiContainerHorizontal.addComponent(image);

        return uiContainerHorizontal;
    }

    /**
     * Groups rpHeight, rpV1, rpV2 and rpFallingHeightLimit in one bordered section.
     */
    public UIContainer getValues()
    {
        UIContainer uiContainerVertical = UIContainerVertical.create(resources.getString("UI.Values.TITLE"), BorderType.LINE);
        uiContainerVertical.addComponent(UIRuleParameter.create(rpHeight));
        uiContainerVertical.addComponent(UIRuleParameter.create(rpV1));
        uiContainerVertical.addComponent(UIRuleParameter.create(rpV2));
        UIRuleParameter FallingHeightLimit = UIRuleParameter.create(rpFallingHeightLimit);
        uiContainerVertical.addComponent(FallingHeightLimit);
        return uiContainerVertical;
    }

    public UIContainer WallConsideration()
    {
        UIContainer uiContainerVertical = UIContainerVertical.create(resources.getString("UI.WallConsideration.TITLE"),BorderType.LINE);
        UIRuleParameter WallConsideration = UIRuleParameter.create(rpWallConsideration);
        uiContainerVertical.addComponent(WallConsideration);
        UIRuleParameter WallThickness = UIRuleParameter.create(rpMinWallThickness);
        UIRuleParameter MinParapetHeight = UIRuleParameter.create(rpMinParapetHeight);
        // setEnabler links both wall fields to the rpWallConsideration control; check likewise
        // reads them only when that parameter is true.
        WallThickness.setEnabler(WallConsideration);
        MinParapetHeight.setEnabler(WallConsideration);
        uiContainerVertical.addComponent(WallThickness);
        uiContainerVertical.addComponent(MinParapetHeight);

        return uiContainerVertical;
    }

    /**
     * Puts the obstacle filter on top, then the offset and edge-length fields beside an image from
     * the resource key UIOffsetImage.
     */
    public UIContainer FallHeight()
    {
        UIContainer uiContainerVertical1 = UIContainerVertical.create(resources.getString("UI.FallHeight.TITLE"), BorderType.LINE);
        uiContainerVertical1.addComponent(UIRuleParameter.create(rpComponentFilter2));
        UIContainer uiContainerHorizontal = UIContainerHorizontal.create();

        UIContainer uiContainerVertical2 = UIContainerVertical.create();
        uiContainerVertical2.addComponent(UILabel.create(resources.getString("UI.DescriptionOffsetValues")));
        UIRuleParameter OffsetLeft = UIRuleParameter.create(rpOffsetLeft);
        uiContainerVertical2.addComponent(OffsetLeft);
        UIRuleParameter OffsetRight = UIRuleParameter.create(rpOffsetRight);
        uiContainerVertical2.addComponent(OffsetRight);
        UIRuleParameter OffsetFront = UIRuleParameter.create(rpOffsetFront);
        uiContainerVertical2.addComponent(OffsetFront);
        UIRuleParameter OffsetLength = UIRuleParameter.create(rpOffsetLength);
        uiContainerVertical2.addComponent(OffsetLength);
        UIRuleParameter edgeLength = UIRuleParameter.create(rpEdgeLength);
        uiContainerVertical2.addComponent(edgeLength);

        uiContainerVertical2.addComponent(UILabel.create("<html> <br> "));
        uiContainerVertical2.addComponent(UILabel.create(resources.getString("UI.DescriptionTriangleMesh")));

        uiContainerHorizontal.addComponent(uiContainerVertical2);

        UIImage image2 = UIImage.create(resources.getImageUrl(resources.getString("UIOffsetImage")));
        uiContainerHorizontal.addComponent(image2);

        uiContainerVertical1.addComponent(uiContainerHorizontal);

        return uiContainerVertical1;
    }
}
