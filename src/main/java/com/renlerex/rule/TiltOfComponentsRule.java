package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.renlerex.geometry.linearalgebra.MVector3d;
import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive2d.Polygon2d;
import com.renlerex.geometry.primitive3d.Plane;
import com.renlerex.geometry.primitive3d.Triangle3d;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.BooleanParameter;
import com.renlerex.smc.api.checking.DoubleParameter;
import com.renlerex.smc.api.checking.EnumerationParameter;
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
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIImage;
import com.renlerex.smc.api.ui.UILabel;
import com.renlerex.smc.api.ui.UIRadioButtonPanelHorizontal;
import com.renlerex.smc.api.ui.UIRadioButtonPanelVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

public final class TiltOfComponentsRule extends OneByOneRule
{
    // rule parameter IDs for radiobutton
    private final static String CHOOSE_COMPARISON_METHOD_ID = "rpEnumerationParameterForComparison";
    private final static String CHOOSE_COMPARISON_METHOD_OPTION1_ID = CHOOSE_COMPARISON_METHOD_ID + ".OPTION1";
    private final static String CHOOSE_COMPARISON_METHOD_OPTION2_ID = CHOOSE_COMPARISON_METHOD_ID + ".OPTION2";
    private final static String CHOOSE_COMPARISON_METHOD_OPTION3_ID = CHOOSE_COMPARISON_METHOD_ID + ".OPTION3";
    private final static String CHOOSE_COMPARISON_METHOD_OPTION4_ID = CHOOSE_COMPARISON_METHOD_ID + ".OPTION4";

    private final static String CHOOSE_ELEMENT_ID = "rpEnumerationParameterForElement";
    private final static String CHOOSE_ELEMENT_OPTION1_ID = CHOOSE_ELEMENT_ID + ".OPTION1";
    private final static String CHOOSE_ELEMENT_OPTION2_ID = CHOOSE_ELEMENT_ID + ".OPTION2";

    // rule parameter IDs for fields to indicate angle intervals
    private final static String LOWER_LIMIT_ID = "rpLowerLimit";
    private final static String UPPER_LIMIT_ID = "rpUpperLimit";
    private final static String INTERVAL1_LOWER_LIMIT_ID = "rpInterval1LowerLimit";
    private final static String INTERVAL1_UPPER_LIMIT_ID = "rpInterval1UpperLimit";
    private final static String INTERVAL2_LOWER_LIMIT_ID = "rpInterval2LowerLimit";
    private final static String INTERVAL2_UPPER_LIMIT_ID = "rpInterval2UpperLimit";

    // ID for output property parameter
    private final static String OUTPUT_PROPERTY_PARAMETER_ID = "rpOutputPropertyReference";

    // rule parameter IDs for file path/name/sheet name/file title
    private static final String FILE_PATH_PARAMETER_ID = "rpFilePath";
    private static final String FILE_NAME_PARAMETER_ID = "rpFileName";
    private static final String SHEET_NAME_PARAMETER_ID = "rpSheetName";
    private static final String FILE_TITLE_PARAMETER_ID = "rpFileTitle";

    // parameter ID for CSV parameter
    private static final String CSV_OUTPUT_BOOLEAN_PARAMETER_ID = "rpCSVOutputBoolean";

    private final RuleParameters params = RuleParameters.of( this );

    /**
     * Selects which components the rule checks.
     */
    final FilterParameter rpComponentFilter = getDefaultFilterParameter();

    // parameter for radiobuttons for option and comparison
    private final EnumerationParameter enumerationParameterForComparison = params.createEnumeration( CHOOSE_COMPARISON_METHOD_ID,
            Arrays.asList( CHOOSE_COMPARISON_METHOD_OPTION1_ID, CHOOSE_COMPARISON_METHOD_OPTION2_ID,
            CHOOSE_COMPARISON_METHOD_OPTION3_ID, CHOOSE_COMPARISON_METHOD_OPTION4_ID ));

    private final EnumerationParameter enumerationParameterForElement = params.createEnumeration( CHOOSE_ELEMENT_ID,
            Arrays.asList( CHOOSE_ELEMENT_OPTION1_ID, CHOOSE_ELEMENT_OPTION2_ID) );

    // parameters for limits of angle intervals
    final DoubleParameter rpLowerLimit = params.createDouble( LOWER_LIMIT_ID, PropertyType.DOUBLE );
    final DoubleParameter rpUpperLimit = params.createDouble( UPPER_LIMIT_ID, PropertyType.DOUBLE );
    final DoubleParameter rpInterval1LowerLimit = params.createDouble( INTERVAL1_LOWER_LIMIT_ID, PropertyType.DOUBLE );
    final DoubleParameter rpInterval1UpperLimit = params.createDouble( INTERVAL1_UPPER_LIMIT_ID, PropertyType.DOUBLE );
    final DoubleParameter rpInterval2LowerLimit = params.createDouble( INTERVAL2_LOWER_LIMIT_ID, PropertyType.DOUBLE );
    final DoubleParameter rpInterval2UpperLimit = params.createDouble( INTERVAL2_UPPER_LIMIT_ID, PropertyType.DOUBLE );

    // property reference parameter and parameter for file path/name/sheetname/file title
    final PropertyReferenceParameter rpOutputPropertyReference = params.createPropertyReference( OUTPUT_PROPERTY_PARAMETER_ID );
    final StringParameter rpFilePath = params.createString( FILE_PATH_PARAMETER_ID );
    final StringParameter rpFileName = params.createString( FILE_NAME_PARAMETER_ID );
    final StringParameter rpSheetName = params.createString( SHEET_NAME_PARAMETER_ID );
    final StringParameter rpFileTitle = params.createString( FILE_TITLE_PARAMETER_ID );

    // CSV output boolean parameter
    final BooleanParameter rpCSVOutputBoolean = params.createBoolean( CSV_OUTPUT_BOOLEAN_PARAMETER_ID );

    // Strings used for printing the results
    String directory;
    /**
     * Property values of flagged components, in check order, written as one column in postCheck.
     */
    ArrayList<String> resultComponentsOverall = new ArrayList<>( );
    boolean resultCreated = false;


    private final RuleResources resources = RuleResources.of( this );

    @Override
    public PreCheckResult preCheck()
    {
        String name = SMC.getCurrentUser().getUsername();

        try {
            // The rule runs only when the licence check for this user and class name allows a
            // start. Its result text is passed on as the pre-check message.
            LicencingResult startRule = Licence.licenceMethod( name, getClass().getSimpleName() );
            if ( startRule.getStartRule() )
            {
                // reject negative or inverted angle limits
                if ( (enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION1_ID )
                        && rpLowerLimit.getValue() < 0) ||
                        (enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION2_ID )
                                && rpUpperLimit.getValue() < 0) )
                {
                    return PreCheckResult.createIrrelevant( resources.getString( "RE.InvalidAngleLimits.NAME" ) );
                }
                else if ( (enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION3_ID )
                        && (rpInterval1LowerLimit.getValue() < 0 || rpInterval1UpperLimit.getValue() < 0 ||
                        rpInterval1LowerLimit.getValue() > rpInterval1UpperLimit.getValue())) ||
                        (enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION4_ID )
                                && (rpInterval2LowerLimit.getValue() < 0 || rpInterval2UpperLimit.getValue() < 0 ||
                        rpInterval2LowerLimit.getValue() > rpInterval2UpperLimit.getValue())) )
                {
                    return PreCheckResult.createIrrelevant( resources.getString( "RE.InvalidAngleIntervalls.NAME" ) );
                }
                else
                {
                    return PreCheckResult.createRelevant(startRule.getResultText());
                }

            }
            else {
                String irrelevant = startRule.getResultText();
                return PreCheckResult.createIrrelevant(irrelevant);

            }
        }
        catch (ParseException | IOException | InterruptedException | ExecutionException e) {
            String irrelevant = "error";
            return PreCheckResult.createIrrelevant(irrelevant);
        }
    }

    @Override
    public Collection<Result> check( Component component, ResultFactory resultFactory )
    {
        Collection<Result> results = new ArrayList<>();

        // result flag applies to the current component only
        resultCreated = false;

        // Create result categories
        ResultCategory tiltedComponents = resultFactory.createCategory( "TiltedComponents", "TiltedComponents");
        // A per-component subcategory nested under a shared top-level category. The category names
        // include the component name.
        ResultCategory componentCategory = resultFactory.createCategory(component.getName() + " is tilted", component.getName() + " is tilted", tiltedComponents);
        // Passed to groupTriangles, which does not use it.
        ResultCategory testCategory = resultFactory.createCategory("TestCategory", "TestCategory");

        // create triangle mesh (with 3d triangles)
        TriangleMesh componentTriangleMesh = component.getTriangleMesh();
        // convert into collection
        Collection<Triangle3d> allComponentTriangles = componentTriangleMesh.toTriangleCollection();


        // Rule for surfaces
        if(enumerationParameterForElement.getValue().equals( CHOOSE_ELEMENT_OPTION1_ID )) {

            // get related openings
            Collection<Component> relatedOpenings = component.getRelated( Relation.of( Relation.Type.VOIDS, Relation.Direction.BACKWARD ) );

            // Without openings, the two largest same-orientation faces of the component itself are
            // checked. With openings, faces of the openings that stay clear of the footprint are
            // checked instead.
            if(relatedOpenings.isEmpty()) {
                // group all triangles to triangle sets with same normal orientation
                ArrayList<Set<Triangle3d>> triangleSets = groupTriangles(allComponentTriangles, component, resultFactory, results, testCategory);

                // calculate the sum of the areas on all triangle sets
                ArrayList<Double> triangleSetAreas = new ArrayList<Double>();
                for (Set<Triangle3d> triangleSet : triangleSets)
                {
                    Double areaSumOfSet = 0.0;
                    for (Triangle3d triangle : triangleSet)
                    {
                        double triangleArea = triangle.getArea();
                        areaSumOfSet = areaSumOfSet + triangleArea;
                    }
                    triangleSetAreas.add(areaSumOfSet);
                }

                // Search the two triangle sets with the greatest area
                ArrayList<Set<Triangle3d>> resultTriangleSets = new ArrayList<>();
                // Position of max value in triangleSetAreas
                int index = getIndexOfMaxValue(triangleSetAreas);
                // add maxValue triangle set to result triangle sets (triangle sets with biggest area of a comoponent)
                // a mesh of fewer than two orientations gives fewer sets to check
                if (!triangleSets.isEmpty()) {
                    resultTriangleSets.add(triangleSets.get(index));

                    // remove max value from arrays to get second max value
                    triangleSetAreas.remove(index);
                    triangleSets.remove(index);
                }
                // do the same procedure again to get second max value
                index = getIndexOfMaxValue(triangleSetAreas);
                if (!triangleSets.isEmpty()) {
                    resultTriangleSets.add(triangleSets.get(index));
                }

                results.addAll(angleCheck(resultTriangleSets, component, resultFactory, componentCategory, relatedOpenings));

            }

            else if(!relatedOpenings.isEmpty()) {
                //all triangles of the openings
                Collection<Triangle3d> allOpeningTriangles = new ArrayList<>();

                //get mesh of opening and save their triangles in allOpeningTriangles
                for(Component relatedOpening : relatedOpenings) {
                    // create triangle mesh (with 3d triangles)
                    TriangleMesh openingTriangleMesh = relatedOpening.getTriangleMesh();
                    // convert into collection
                    Collection<Triangle3d> openingTriangles = openingTriangleMesh.toTriangleCollection();

                    allOpeningTriangles.addAll(openingTriangles);
                }

                // group all triangles to triangle sets with same normal orientation
                ArrayList<Set<Triangle3d>> triangleSets = groupTriangles(allOpeningTriangles, component, resultFactory, results, testCategory);

                ArrayList<Set<Triangle3d>> resultTriangleSets = new ArrayList<>();
                // keep only the triangle sets of which no triangle intersects the footprint of the component
                for(Set<Triangle3d> triangleSet: triangleSets) {
                    boolean test = true;
                    for(Triangle3d triangle : triangleSet) {
                        if(openingTriangleIntersectsComponent(triangle, component)) {
                            test = false;
                        }
                    }
                    if (test) {
                        resultTriangleSets.add(triangleSet);
                    }
                }

                results.addAll(angleCheck(resultTriangleSets, component, resultFactory, componentCategory, relatedOpenings));
            }
        //Rule for lines
        }
        else if(enumerationParameterForElement.getValue().equals( CHOOSE_ELEMENT_OPTION2_ID)) {
            // group all triangles to triangle sets with same normal orientation
            ArrayList<Set<Triangle3d>> triangleSets = groupTriangles(allComponentTriangles, component, resultFactory, results, testCategory);

            // go through all triangle sets and calculate their central points; save all points in surfaceCentroids
            ArrayList<Vector3d> surfaceCentroids = new ArrayList<>();
            for(Set<Triangle3d> triangleSet :triangleSets){
                Vector3d triangleSetCentroid = centroidOfTrianlgeSetArea(triangleSet);
                surfaceCentroids.add(triangleSetCentroid);
            }

            // go through all surfaceCentroids to search for the surfaceCentroids with the biggest distance to each other
            Vector3d centroid1 = Vector3d.ZERO;
            Vector3d centroid2 = Vector3d.ZERO;
            double centroidDistance = 0;

            // go through all elements two times (nested)
            for (int i = 0; i < surfaceCentroids.size(); i++) {
                Vector3d vector1 = surfaceCentroids.get(i);
                // Every ordered pair is compared, including i == j. The pair with the largest
                // squared distance wins, and squared length avoids a square root while keeping the
                // same order.
                for (int j = 0; j < surfaceCentroids.size(); j++) {
                    Vector3d vector2 = surfaceCentroids.get(j);
                    // creates new vector and subtracts vector 2 from vector 1
                    Vector3d vectorDistance = vector1.subtract( vector2 );
                    // calculate the squared length
                    double length = vectorDistance.getLengthSquared();

                    // save the current biggest distance
                    if (length > centroidDistance) {
                        centroid1 = vector1;
                        centroid2 = vector2;
                        centroidDistance = length;
                    }
                }
            }

            // create a vector with centroid1 and centroid2 (direction matters)
            Vector3d tiltVector = centroid1.subtract(centroid2);
            // angle between z direction and the tilt vector
            Double angle = tiltVector.angle( Vector3d.NEG_UNIT_Z) - Math.PI/2;
                if(angle < 0) {
                    angle = angle * -1;
                }
            results.addAll(create1dResult( angle, component, resultFactory, componentCategory));
        }

        // CSV EXPORT (flagged components only) ---------------------------------
        if (rpCSVOutputBoolean.getValue() && resultCreated)
        {
            // Property Reference for Output value - it is chosen in the parameter settings
            PropertyReference propertyReferenceValueOutput = rpOutputPropertyReference.getValue();

            // output-value to get the source property value
            String sourcePropertyOutputValue = "";

            try
            {
                // get source property value of component
                Optional<String> sourcePropertyOutputValueOptional = component.getPropertyValue( propertyReferenceValueOutput );
                // An empty Optional makes get() throw. The catch then replaces all results for
                // this flagged component with a single critical error.
                sourcePropertyOutputValue = sourcePropertyOutputValueOptional.get();
            }
            catch ( Exception e )
            {
                Result wrongPropertyInput = resultFactory.create("Wrong output property", "The chosen property has to be from the type String" )
                        .withSeverity( Severity.CRITICAL );
                return Collections.singleton( wrongPropertyInput );

            }
            // the source property value of the flagged component is added to the export list.
            // The export list accumulates over the whole check run and is written and cleared
            // in postCheck.
            resultComponentsOverall.add ( sourcePropertyOutputValue);
        }
        return results;
    }


    @Override
    public void postCheck() {
        // CSV EXPORT ---------------------------------------------
        if ( rpCSVOutputBoolean.getValue() )
        {
            // get path for file
            directory = ExcelMethods.directory( rpFilePath.getValue(), rpFileName.getValue(), "xlsx", getName(), ExcelMethods.getFileName( SMC.getProject().getFile() ) );

            // create Excel file
            ExcelMethods.createExcel( directory, rpSheetName.getValue() );

            // write heading
            ExcelMethods.writeExcelHeading( false, rpSheetName.getValue(), directory, 0, rpFileTitle.getValue() );

            //write resultComponents into excel sheet
            ExcelMethods.writeExcelFromArrayList( directory, rpSheetName.getValue(), resultComponentsOverall, "column", 1, 0 );
        }
        // reset
        resultComponentsOverall.clear();
        resultCreated = false;
        directory = "";
    }

    // Group all triangles to triangle sets with same normal orientation
    private ArrayList<Set<Triangle3d>> groupTriangles(Collection<Triangle3d> triangles, Component component,
                                                      ResultFactory resultFactory, Collection<Result> results, ResultCategory testCategory) {
        // triangle sets for the triangles of the component
        ArrayList<Set<Triangle3d>> triangleSets = new ArrayList<Set<Triangle3d>>();

        // go through all triangles
        for (Triangle3d triangle : triangles) {
            // check if triangle is already stored in a triangle set
            boolean alreadyStored = false;
            // Each triangle seeds at most one set, but a later seed can still collect triangles
            // already held by an earlier set. Sets may therefore overlap, and their summed areas
            // can count one triangle twice.
            for(Set<Triangle3d> triangleSetTest : triangleSets) {
                if(triangleSetTest.contains(triangle)) {
                    alreadyStored = true;
                }
            }
            if(!alreadyStored) {
                // new set
                Set<Triangle3d> triangleSet = new HashSet<>();
                // add actual triangle to triangle set
                triangleSet.add(triangle);

                // normal vector of current triangle (normalized)
                MVector3d normalVector = triangle.getCrossProduct().normalize();

                // The reference plane passes through the seed's first vertex with the seed's unit
                // normal. Membership is measured against the seed, not against a running average
                // of the set.
                Vector3d firstPoint = triangle.getFirstPoint();
                Plane trianglePlane = Plane.create( firstPoint, normalVector);

                // search for triangles with same normal vector
                for (Triangle3d nextTriangle : triangles) {
                    // normal vector of next triangle
                    MVector3d nextNormalVector = nextTriangle.getCrossProduct().normalize();

                    // check if angle between both normal vectors and distance of next point to current triangle plane is smaller than an epsilon
                    double angleDifference = normalVector.angle(nextNormalVector);

                    Vector3d nextFirstPoint = nextTriangle.getFirstPoint();

                    // Two triangles join a set only if their unit normals differ by less than this
                    // many radians (pi/180, one degree) and the other triangle's first point lies
                    // within 0.01 of this triangle's plane. Both tests are needed: parallel faces
                    // on opposite sides of a slab share a normal but not a plane.
                    double tolerance = 0.017453292519943295; // 1 degree

                    if (angleDifference < tolerance &&
                            trianglePlane.contains(nextFirstPoint, 0.01)) { //epsilon
                        // add triangle to triangle set
                        triangleSet.add(nextTriangle);
                    }
                }
                triangleSets.add(triangleSet);
            }
        }
        return triangleSets;
    }

    // check if an opening triangle intersects with the footprint of the component
    private boolean openingTriangleIntersectsComponent(Triangle3d triangle, Component component) {
        // save triangle points inside an arraylist
        ArrayList<Vector2d> trianglePoints = new ArrayList<Vector2d>();
        // convert to 2dVector
        trianglePoints.add(triangle.getFirstPoint().to2dVector());
        trianglePoints.add(triangle.getSecondPoint().to2dVector());
        trianglePoints.add(triangle.getThirdPoint().to2dVector());
        // create 2d polygon from triangle
        Polygon2d trianglePolygon2d = Polygon2d.create(trianglePoints);

        // Only the largest polygon of the footprint area is tested. Other disjoint parts of the
        // footprint do not count.
        Polygon2d componentFootprintPolygon = component.getFootprint().getArea().getLargestPolygon();

        if(trianglePolygon2d.intersects(componentFootprintPolygon)) {
            return true;
        }
        else {
            return false;
        }
    }

    //get the index of the highest value of an arrayList<Double>
    private int getIndexOfMaxValue(ArrayList<Double> doubleList) {
        // go through all elements
        for(int i = 0; i < doubleList.size(); i++ )
        {
            // compare each element with all other elements
            double area = doubleList.get(i);
            // check if element is biggest
            boolean biggestArea = true;
            for (int j = 0; j < doubleList.size(); j++)
            {
                double otherArea = doubleList.get(j);
                if (otherArea > area)
                {
                    biggestArea = false;
                }
            }
            if (biggestArea)
            {
                return i;
            }
        }
        return 0;
    }


    private Collection<Result> angleCheck(ArrayList<Set<Triangle3d>> triangleSets, Component component, ResultFactory resultFactory, ResultCategory resultCategory, Collection<Component> relatedComponents) {

        Collection<Result> results = new ArrayList<>();

        for(Set<Triangle3d> triangleSet : triangleSets) {

            Vector3d normalVector = Vector3d.create(0,0,0);
            Vector3d triangleCentroid = Vector3d.create(0,0,0);
            double angleSumOfSet = 0;

            // for each triangle of a triangle set
            for(Triangle3d triangle : triangleSet) {
                // normalized normal vector of actual triangle
                normalVector = triangle.getCrossProduct().normalize();
                triangleCentroid = triangle.getCentroid();

                // calculate the angle between the normal vector of the current triangle and the z axis
                double angle = normalVector.angle(Vector3d.NEG_UNIT_Z);

                angleSumOfSet = angleSumOfSet + angle;
            }

            // calculate the average of the angles of all triangles from a triangle set
            double averageAngle =  angleSumOfSet /triangleSet.size();

            // Converts radians to degrees. Angles above 90.1° are folded to their supplement, so a
            // normal pointing up or down gives the same tilt. For example, 170° becomes 10°. The
            // 0.1° margin keeps values near 90° from flipping.
            averageAngle = averageAngle/Math.PI*180;
            if (averageAngle>90.1)
            {
                averageAngle = 180 -averageAngle;
            }

            // Rounds to two decimals before comparing, so limits are matched against the value
            // shown in the result text. For example, 12.3456 becomes 12.35.
            averageAngle = Math.round(averageAngle * 100.0)/100.0;

            boolean createResult = false;

            // The tolerance narrows the interval in option 3, widens it in option 4 and shifts the
            // one-sided limits in options 1 and 2, always in favour of not flagging. For example,
            // with a lower limit of 5 and option 1, an angle of 5.05 is not flagged.
            double tolerance = 0.1; // tolerance of 0.1 degrees

            if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION1_ID )) {
                if (averageAngle > rpLowerLimit.getValue() + tolerance ) {
                    createResult = true;
                }
            }
            else if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION2_ID )) {
                if (averageAngle < rpUpperLimit.getValue() - tolerance ) {
                    createResult = true;
                }
            }
            else if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION3_ID )) {
                // The non-short-circuit & evaluates both sides. With plain booleans the result
                // equals &&.
                if ( (averageAngle > rpInterval1LowerLimit.getValue() + tolerance) &
                        (averageAngle < rpInterval1UpperLimit.getValue() - tolerance) ) {
                    createResult = true;
                }
            }
            else if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION4_ID )) {
                if ( (averageAngle < rpInterval2LowerLimit.getValue() - tolerance) ||
                        (averageAngle > rpInterval2UpperLimit.getValue() + tolerance) ) {
                    createResult = true;
                }
            }

            // only create a result for the visualization of the vector if the tilt is out of bounds
            if(createResult) {

                // The marker runs from the chosen triangle's centroid along its unit normal, so
                // its length is one model unit.
                List<VisualizationItem> visualVector = VisualizationItem.createDimension(triangleCentroid, triangleCentroid.add(normalVector));

                // create result with the angleresult
                Result result = resultFactory.create("Tilt of " + component.getName() + " surface is " + averageAngle + "°",
                        "The tilt always represents the smaller angle between the surface and the horizontal plane")
                        .withCategory(resultCategory)
                        .withInvolvedComponents(relatedComponents)
                        .withVisualization(visualization -> visualization.addVisualizationItems(visualVector));
                results.add(result);

                resultCreated = true;

            }
        }
        return results;
    }

    // get the centroid of a triangle set taking into account the size of each triangle
    Vector3d centroidOfTrianlgeSetArea(Set<Triangle3d> triangles) {
        double totalArea = 0;
        double totalX = 0;
        double totalY = 0;
        double totalZ = 0;

        for (Triangle3d triangle : triangles) {
            totalArea = totalArea + triangle.getArea();
            totalX = totalX + triangle.getCentroid().getX() * triangle.getArea();
            totalY = totalY + triangle.getCentroid().getY() * triangle.getArea();
            totalZ = totalZ + triangle.getCentroid().getZ() * triangle.getArea();
        }

        // Area-weighted mean of the triangle centroids. If the set's total area is 0, the division
        // yields NaN coordinates.
        double averageX = totalX/totalArea;
        double averageY = totalY/totalArea;
        double averageZ = totalZ/totalArea;

        Vector3d centroid = Vector3d.create(averageX, averageY, averageZ);

        return centroid;
    }


    // creates the result that makes an object tilted only in one direction -> just the angle, no direction
    private Collection<Result> create1dResult(double angle, Component component, ResultFactory resultFactory, ResultCategory resultCategory) {
        Collection<Result> results = new ArrayList<>();

        // Converts radians to degrees, then rounds to two decimals, so 0.1745 rad becomes 10.0°.
        angle = angle/Math.PI*180;

        angle = Math.round(angle * 100.0)/100.0;

        boolean createResult = false;

        double tolerance = 0.1; // tolerance of 0.1 degrees

        if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION1_ID )) {
            if (angle > rpLowerLimit.getValue() + tolerance) {
                createResult = true;
            }
        }
        else if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION2_ID )) {
            if (angle < rpUpperLimit.getValue() - tolerance) {
                createResult = true;
            }
        }
        else if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION3_ID )) {
            if ( (angle > rpInterval1LowerLimit.getValue() + tolerance) &
                    (angle < rpInterval1UpperLimit.getValue() - tolerance) ) {
                createResult = true;
            }
        }
        else if(enumerationParameterForComparison.getValue().equals( CHOOSE_COMPARISON_METHOD_OPTION4_ID )) {
            if ( (angle < rpInterval2LowerLimit.getValue() - tolerance) ||
                    (angle > rpInterval2UpperLimit.getValue() + tolerance) ) {
                createResult = true;
            }
        }

        if(createResult) {
            // create result
            Result result = resultFactory.create("Tilt of " + component.getName() + " is " + angle + "°",
                    "The tilt always represents the smaller angle between the surface and the horizontal plane")
                    .withCategory(resultCategory);
            results.add(result);
            resultCreated = true;
        }

        return results;
    }

    @Override
    public UIContainer getParametersUIDefinition()
    {

        UIContainer mainContainer = UIContainerVertical.create( resources.getString( "UI.TiltOfComponentsRule.TITLE" ),
                BorderType.LINE );
        mainContainer.addComponent( UILabel.create(resources.getString( "UI.TiltOfComponentsRule.DESCRIPTION" )) );

        mainContainer.addComponent( UIRadioButtonPanelHorizontal.create(enumerationParameterForElement) );

        mainContainer.addComponent( getImageContainer() );

        mainContainer.addComponent( UIRuleParameter.create(rpComponentFilter) );

        mainContainer.addComponent( getComparisonContainer());

        mainContainer.addComponent( getCSVExportContainer() );

        return mainContainer;
    }

    public UIContainer getImageContainer() {
        UIContainer uiContainer = UIContainerHorizontal.create("", BorderType.LINE );

        uiContainer.addComponent( UIImage.create(resources.getImageUrl(resources.getString( "UI.TiltOfComponentImage1" ) )));
        uiContainer.addComponent( UIImage.create(resources.getImageUrl(resources.getString( "UI.TiltOfComponentImage2" ) )));

        return uiContainer;
    }

    public UIContainer getComparisonContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString( "UI.ComparisonContainer.TITLE" ),BorderType.LINE);

        uiContainer.addComponent( UILabel.create(resources.getString( "UI.ComparisonContainer.DESCRIPTION" )));

        UIContainer uiContainer1 = UIContainerHorizontal.create();
        uiContainer1.addComponent( getCompareOptionContainer());
        uiContainer1.addComponent(getComparedValuesContainer());


        uiContainer.addComponent( uiContainer1 );


        return uiContainer;
    }

    public UIContainer getCompareOptionContainer() {
        UIContainer uiContainer = UIContainerVertical.create();
        uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForComparison));

        return uiContainer;
    }

    public UIContainer getComparedValuesContainer() {
        UIContainer uiContainer = UIContainerVertical.create();

        uiContainer.addComponent( UIRuleParameter.create(rpLowerLimit));
        uiContainer.addComponent( UIRuleParameter.create(rpUpperLimit));

        UIContainer intervall1Container = UIContainerHorizontal.create();
        intervall1Container.addComponent( UIRuleParameter.create(rpInterval1LowerLimit));
        intervall1Container.addComponent( UIRuleParameter.create(rpInterval1UpperLimit));
        uiContainer.addComponent(intervall1Container);

        UIContainer intervall2Container = UIContainerHorizontal.create();
        intervall2Container.addComponent( UIRuleParameter.create(rpInterval2LowerLimit));
        intervall2Container.addComponent( UIRuleParameter.create(rpInterval2UpperLimit));
        uiContainer.addComponent(intervall2Container);

        return uiContainer;
    }

    public UIContainer getCSVExportContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString( "UI.CSVExportContainer.TITLE" ),BorderType.LINE);

        uiContainer.addComponent( UILabel.create(resources.getString( "UI.CSVExportContainer.DESCRIPTION" )));

        uiContainer.addComponent( UIRuleParameter.create(rpCSVOutputBoolean));

        uiContainer.addComponent(UIRuleParameter.create(rpFilePath));

        uiContainer.addComponent(UIRuleParameter.create(rpFileName));

        uiContainer.addComponent(UIRuleParameter.create(rpSheetName));

        uiContainer.addComponent(UIRuleParameter.create(rpFileTitle));

        uiContainer.addComponent( UILabel.create(resources.getString( "rpOutputPropertyReference.DESCRIPTION" )));
        uiContainer.addComponent( UIRuleParameter.create(rpOutputPropertyReference));

        return uiContainer;
    }

}
