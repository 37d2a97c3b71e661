package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.renlerex.geometry.linearalgebra.MVector2d;
import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.geometry.primitive2d.MArea;
import com.renlerex.geometry.primitive2d.Polygon2d;
import com.renlerex.geometry.primitive2d.Segment2d;
import com.renlerex.geometry.primitive3d.AABB3d;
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
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIComponent;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIImage;
import com.renlerex.smc.api.ui.UILabel;
import com.renlerex.smc.api.ui.UIRadioButtonPanelVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;
import com.renlerex.smc.api.visualization.ARGBColor;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

/**
 * This rule requires a freeSpaceWidth input from the user.
 * Based on the freeSpaceWidth input, the search space is defined.
 * Calls the licence service with {@link service.Licence#licenceMethod(String, String)}
 */
public final class FreeStandingRule extends OneByOneRule
{
	// Rule parameter id's
	private final static String COMPONENT_FILTER_PARAMETER_ID2 = "rpComponentFilter2";
	private final static String CUSTOM_HEIGHT_UP_PARAMETER_ID = "rpCustomHeightUp";
	private final static String CUSTOM_HEIGHT_DOWN_PARAMETER_ID = "rpCustomHeightDown";
	private final static String CUSTOM_WIDTH_PARAMETER_ID = "rpCustomWidth";
	private final static String EXCEL_OUTPUT_ROW_PARAMETER_ID = "rpExcelOutputRow";
	private final static String EXCEL_OUTPUT_COLUMN_PARAMETER_ID = "rpExcelOutputColumn";
	private final static String CHOOSE_COMPARISON_ELEMENT_LIMITATION_ID = "rpEnumerationParameterForLimitation";
	private final static String CHOOSE_COMPARISON_ELEMENT_LIMITATION_OPTION1_ID = "rpEnumerationParameterForLimitation.OPTION1";
	private final static String CHOOSE_COMPARISON_ELEMENT_LIMITATION_OPTION2_ID = "rpEnumerationParameterForLimitation.OPTION2";
	
	private final static String INDIVIDUAL_FILE_PATH_PARAMETER_ID = "rpIFilePath";
	private final static String INDIVIDUAL_FILE_NAME_PARAMETER_ID = "rpIFileName";
	private final static String INDIVIDUAL_SHEET_NAME_PARAMETER_ID = "rpISheetName";
	
	private final static String OVERALL_FILE_PATH_PARAMETER_ID = "rpOFilePath";
	private final static String OVERALL_FILE_NAME_PARAMETER_ID = "rpOFileName";
	private final static String OVERALL_SHEET_NAME_PARAMETER_ID = "rpOSheetName";
	private final static String OVERALL_EXPORT_TEXT_PARAMETER_ID = "rpOExportText";
	
	private final static String CUSTOM_HEIGHT_INPUT_BOOLEAN_PARAMETER_ID = "rpCustomHeightInputBoolean";
	private final static String DEFAULT_HEIGHT_INPUT_BOOLEAN_PARAMETER_ID = "rpDefaultHeightInputBoolean";
	private final static String CUSTOM_WIDTH_INPUT_BOOLEAN_PARAMETER_ID = "rpCustomWidthInputBoolean";
	private final static String PROPERTY_INPUT_BOOLEAN_PARAMETER_ID = "rpPropertyInputBoolean";
	
	private final static String COMPARISON_ELEMENT_LIMITATION = "rpComparisonElementLimitationBoolean";
	private final static String PROPERTY_IDIVIDUAL_EXCEL_OUTPUT_PARAMETER_ID = "rpIndividualExcelOutputBoolean";
	private final static String PROPERTY_OVERALL_EXCEL_OUTPUT_PARAMETER_ID = "rpOverallExcelOutputBoolean";
	private final static String PROPERTY_WIDTH_PARAMETER_ID = "rpPropertyWidth";
	private final static String PROPERTY_COMPARISON_ELEMENT_LIMITATION_PARAMETER_ID = "rpPropertyComparisonElementLimitation";

	private final RuleParameters params = RuleParameters.of(this);
	
	// The default filter selects the components to be checked
	final FilterParameter rpComponentFilter = getDefaultFilterParameter();
	final FilterParameter rpComponentFilter2 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID2);
	final DoubleParameter rpCustomHeightUp = params.createDouble(CUSTOM_HEIGHT_UP_PARAMETER_ID, PropertyType.LENGTH);
	final DoubleParameter rpCustomHeightDown = params.createDouble(CUSTOM_HEIGHT_DOWN_PARAMETER_ID, PropertyType.LENGTH);
	final DoubleParameter rpCustomWidth = params.createDouble(CUSTOM_WIDTH_PARAMETER_ID, PropertyType.LENGTH);
	final DoubleParameter rpExcelOutputRow = params.createDouble(EXCEL_OUTPUT_ROW_PARAMETER_ID, PropertyType.DOUBLE);
	final DoubleParameter rpExcelOutputColumn = params.createDouble(EXCEL_OUTPUT_COLUMN_PARAMETER_ID, PropertyType.DOUBLE);
	
	private final EnumerationParameter enumerationParameterForLimitation = params.createEnumeration(
			CHOOSE_COMPARISON_ELEMENT_LIMITATION_ID, Arrays.asList(CHOOSE_COMPARISON_ELEMENT_LIMITATION_OPTION1_ID, CHOOSE_COMPARISON_ELEMENT_LIMITATION_OPTION2_ID));

	final StringParameter rpIFilePath = params.createString(INDIVIDUAL_FILE_PATH_PARAMETER_ID);
	final StringParameter rpIFileName = params.createString(INDIVIDUAL_FILE_NAME_PARAMETER_ID);
	final StringParameter rpISheetName = params.createString(INDIVIDUAL_SHEET_NAME_PARAMETER_ID);	
	final StringParameter rpOFilePath = params.createString(OVERALL_FILE_PATH_PARAMETER_ID);
	final StringParameter rpOFileName = params.createString(OVERALL_FILE_NAME_PARAMETER_ID);
	final StringParameter rpOSheetName = params.createString(OVERALL_SHEET_NAME_PARAMETER_ID);
	final StringParameter rpOExportText = params.createString(OVERALL_EXPORT_TEXT_PARAMETER_ID);
		
	final BooleanParameter rpCustomHeightInputBoolean = params.createBoolean(CUSTOM_HEIGHT_INPUT_BOOLEAN_PARAMETER_ID);
    final BooleanParameter rpDefaultHeightInputBoolean = params.createBoolean(DEFAULT_HEIGHT_INPUT_BOOLEAN_PARAMETER_ID);
    final BooleanParameter rpCustomWidthInputBoolean = params.createBoolean(CUSTOM_WIDTH_INPUT_BOOLEAN_PARAMETER_ID);
    final BooleanParameter rpPropertyInputBoolean = params.createBoolean(PROPERTY_INPUT_BOOLEAN_PARAMETER_ID);
	
	final BooleanParameter rpComparisonElementLimitationBoolean = params.createBoolean(COMPARISON_ELEMENT_LIMITATION);
	final BooleanParameter rpIndividualExcelOutputBoolean = params.createBoolean(PROPERTY_IDIVIDUAL_EXCEL_OUTPUT_PARAMETER_ID);
	final BooleanParameter rpOverallExcelOutputBoolean = params.createBoolean(PROPERTY_OVERALL_EXCEL_OUTPUT_PARAMETER_ID);
	
	final PropertyReferenceParameter rpPropertyWidth = params.createPropertyReference(PROPERTY_WIDTH_PARAMETER_ID);
	final PropertyReferenceParameter rpPropertyComparisonElementLimitation = params.createPropertyReference(PROPERTY_COMPARISON_ELEMENT_LIMITATION_PARAMETER_ID);	

	
	String directoryIndividual;
	String directoryOverall;
	String freeStandingValueOverall = RuleResources.of(this).getString("EX.CheckPositive.Name");
	
	ArrayList<String> freeStandingValuesIndividual = new ArrayList<String>();
	ArrayList<String> allComponents = new ArrayList<String>();
	
	
	private final RuleResources resources = RuleResources.of(this);

	@Override
	public PreCheckResult preCheck()
	{
		// The licence service decides whether the rule runs at all. Any failure of the call makes
		// every component irrelevant with the text "error".
		String name = SMC.getCurrentUser().getUsername();
		LicencingResult startRule;
		try {
			startRule = Licence.licenceMethod(name, this.getClass().getSimpleName());
			if (startRule.getStartRule() == true) {
				if (rpCustomWidth.getValue() < 0) {
					return PreCheckResult
						.createIrrelevant(
							resources.getString("RE.NegativeInput.Name")
						);
				}
				// Custom heights may individually be negative; only a negative total span makes
				// the rule irrelevant. Width below zero is rejected outright.
				if (rpCustomHeightInputBoolean.getValue() && rpCustomHeightUp.getValue() + rpCustomHeightDown.getValue() < 0) {
					return PreCheckResult
							.createIrrelevant(
								resources.getString("RE.NegativeObservationAreaHeight.Name") + " " + resources.getString("RE.NegativeObservationAreaHeight.DESCRIPTION")
							);
				}
			} else {
				String irrelevant = startRule.getResultText();
				return PreCheckResult
						.createIrrelevant(
								irrelevant
							);
			}
		} catch (ParseException | IOException | InterruptedException | ExecutionException e) {
			return PreCheckResult
					.createIrrelevant(
							"error"
					);
		}
		return PreCheckResult.createRelevant();
	}

	@Override
	public Collection<Result> check(Component component, ResultFactory resultFactory)
	{
		Collection<Result> results = new ArrayList<>();
		Collection<Component> targets = SMC.getModel().getComponents(rpComponentFilter2.getValue());
		
		// Add all relevant Components from the targets to a list
		ArrayList<Component> relevantTargetComponents = new ArrayList<Component>();
		
		// Limitation mode: a target is kept only if its limitation property is equal to the
		// component's (OPTION1) or different from it (OPTION2). With any other enumeration value,
		// no target is kept.
		if (rpComparisonElementLimitationBoolean.getValue() == true ) {
			// Get the first LimitationProperty of component
			String initialLimitationPropertyString = "";
			PropertyReference propertyReferenceElementLimitation = rpPropertyComparisonElementLimitation.getValue();
			try {
				// A missing property makes get() throw. The whole component then reports one
				// critical result instead of being checked.
				initialLimitationPropertyString = component.getPropertyValue(propertyReferenceElementLimitation).get().toString();
			} catch (Exception f) {
				Result wrongPropertyInput = resultFactory
						.create(
								resources.getString("RE.WrongLimitationProperty.Name"),
								resources.getString("RE.WrongLimitationProperty.Description1")
						)
						.withSeverity(Severity.CRITICAL);
				return Collections.singleton(wrongPropertyInput);
			}
			for (Component targetComponent : targets) {
				// Get the first LimitationProperty of target
				String targetLimitationPropertyString = "";
				try {
					targetLimitationPropertyString = targetComponent.getPropertyValue(propertyReferenceElementLimitation).get().toString();
				} catch (Exception f) {
					Result wrongPropertyInput = resultFactory
							.create(
									resources.getString("RE.WrongLimitationProperty.Name"),
									resources.getString("RE.WrongLimitationProperty.Description2")
							)
							.withSeverity(Severity.CRITICAL);
					return Collections.singleton(wrongPropertyInput);
				}
				
				// Compare both LimitationProperty Strings
				if (enumerationParameterForLimitation.getValue().equals(CHOOSE_COMPARISON_ELEMENT_LIMITATION_OPTION1_ID) && initialLimitationPropertyString.equals(targetLimitationPropertyString)) {
					relevantTargetComponents.add(targetComponent);
				} else if (enumerationParameterForLimitation.getValue().equals(CHOOSE_COMPARISON_ELEMENT_LIMITATION_OPTION2_ID) && !initialLimitationPropertyString.equals(targetLimitationPropertyString)) {
					relevantTargetComponents.add(targetComponent);
				}				
			}
		} else {
			relevantTargetComponents.addAll(targets);
		}
		

        
		// Get height dimension
        // Top/BottomElevation of component in m (Double)
		double freeSpaceTopElevation = 0;
		double freeSpaceBottomElevation = 0;
		
		// Exactly one of the two height checkboxes must be set. Custom mode measures both bounds
		// from the component's bottom; default mode measures the upper bound from its top.
		if (rpCustomHeightInputBoolean.getValue() == true && rpDefaultHeightInputBoolean.getValue() == false){
			freeSpaceTopElevation = component.getGlobalBottomElevation() + rpCustomHeightUp.getValue();
			freeSpaceBottomElevation = component.getGlobalBottomElevation() - rpCustomHeightDown.getValue();
		} else if (rpCustomHeightInputBoolean.getValue() == false && rpDefaultHeightInputBoolean.getValue() == true) {
			freeSpaceTopElevation = component.getGlobalTopElevation() + rpCustomHeightUp.getValue();
			freeSpaceBottomElevation = component.getGlobalBottomElevation() - rpCustomHeightDown.getValue();
		} else {
    		Result result = resultFactory
    				.create(
    						resources.getString("RE.WrongCheckBoxChoice.Name"),
    						resources.getString("RE.WrongCheckBoxChoice.Descritpion")
    						)
    				.withSeverity(Severity.CRITICAL);
    		return Collections.singleton(result);
		}
		
		// Can occur when a negative custom height shrinks the band below zero. Such a component
		// gets a critical result instead of a scan.
		if (freeSpaceTopElevation < freeSpaceBottomElevation) {
			Result result = resultFactory
				.create(
					component.getName() + ": " + resources.getString("RE.NegativeObservationAreaHeight.Name"),
					resources.getString("RE.NegativeObservationAreaHeight.DESCRIPTION") + " "
						+ String.format(Locale.US, "%.2f",freeSpaceTopElevation) + "m"
						+" &lt "
						+String.format(Locale.US, "%.2f",freeSpaceBottomElevation) + "m"
						)
				.withSeverity(Severity.CRITICAL);
			return Collections.singleton(result);
		}
	
		// Get width dimension of free space, built on space requirements of a component.
		// That free space will be used to search for free space intersections where a clash or
		// space intersection may exist. The observation area must be build by the free space rectangle.
		// (double)
		double freeSpaceWidth = 0;
		// Exactly one width source must be chosen. Both or neither yields a critical
		// configuration result.
		if (rpCustomWidthInputBoolean.getValue() == true && rpPropertyInputBoolean.getValue() == false) {
			freeSpaceWidth = rpCustomWidth.getValue();
		} else if (rpCustomWidthInputBoolean.getValue() == false && rpPropertyInputBoolean.getValue() == true) {
			PropertyReference propertyReferenceWidth = rpPropertyWidth.getValue();
			try {
				Optional<Double> propertyWidthOptional = component.getPropertyValue(propertyReferenceWidth);
				// A missing property, or a value that is not a Double, throws. This is reported as
				// a wrong width property.
				freeSpaceWidth = propertyWidthOptional.get();
				if (freeSpaceWidth<0) {
					Result wrongPropertyInput = resultFactory
							.create(
									resources.getString("RE.WrongWidthProperty.Name"),
									resources.getString("RE.NegativeInputProperty.Description")
							);
					return Collections.singleton(wrongPropertyInput);
				}
			} catch (Exception e) {
				Result wrongPropertyInput = resultFactory
						.create(
								resources.getString("RE.WrongWidthProperty.Name"),
								resources.getString("RE.WrongWidthProperty.Description")
						);
				return Collections.singleton(wrongPropertyInput);
			}
		} else {
    		Result result = resultFactory
    				.create(
    						resources.getString("RE.WrongCheckBoxChoice.Name"),
    						resources.getString("RE.WrongCheckBoxChoice.Descritpion")
    						)
    				.withSeverity(Severity.CRITICAL);
    		return Collections.singleton(result);
		}
		
		double componentBottomElevation = component.getGlobalBottomElevation();
		
		// Create the Segment-ArrayList of the edges
		// Create polygon object from component                        
		Polygon2d componentPolygon = component.getFootprint().getArea().getLargestPolygon();
		Iterator<Segment2d> edgeIterator = componentPolygon.getEdgeIterator();
		// A list is more useful than an Iterator
		ArrayList<Segment2d> edges = new ArrayList<Segment2d>();
		while (edgeIterator.hasNext()) { 
			Segment2d edge = edgeIterator.next();
			edges.add(edge);
		}
		
		double segmentAngle = 0.0;
		// The angle between edge and segments must be 90° (= pi*0.5). Depending on the polygon orientation the angle must be added or substracted
		if (componentPolygon.isCounterClockwise()) {
			segmentAngle = 3*(Math.PI *0.5); // 270° in rad
		} else if (!componentPolygon.isCounterClockwise()) {
			segmentAngle = Math.PI *0.5; // 90° in rad
		}
	
		double numberOfEdges = edges.size();
		
		// Iterate through all edges of the componentPolygon
		for (int i = 0; i < numberOfEdges; i++) {
			
			// Number the edges starting at 1
			int numberOfEdge = i+1;

			// Define edge of polygon
			Segment2d edge = edges.get(i);
			double edgeLength = edge.getLength();
			Vector2d edgeStartPoint = edge.getStartPoint();
			Vector2d edgeEndPoint = edge.getEndPoint();

			// Create vector of edge
			MVector2d edgeDirection = edgeEndPoint.subtract(edgeStartPoint);
			// Normalises the edge to unit length, so that startPointDistance in
			// createSegmentAlongEdge is measured in model length. A zero-length edge would divide
			// by zero here.
			edgeDirection.scaleInPlace(1/edgeLength);
			
			//  Define next edge of polygon to get the angle between them         
			//  Declare nextEdge out of if otherwise there will be problems with the access to outside parameters
			Segment2d  nextEdge  = Segment2d.create(Vector2d.ZERO, Vector2d.ZERO); 
			// The last edge pairs with the first, so the corner at the closing vertex is also
			// evaluated.
			if (i!= numberOfEdges-1) {
				nextEdge = edges.get(i+1);
			} else {
				// Looking for the intersecting angles between the first and last polygon line
				nextEdge = edges.get(0);
			}
			// Define edge of polygon
			double nextEdgeLength = nextEdge.getLength();
			Vector2d nextEdgeStartPoint = nextEdge.getStartPoint();
			Vector2d nextEdgeEndPoint = nextEdge.getEndPoint();
			
			// Create vector of edge
			MVector2d nextEdgeDirection = nextEdgeEndPoint.subtract(nextEdgeStartPoint);
			nextEdgeDirection.scaleInPlace(1/nextEdgeLength);
			
			// Get the outside angle between the two edges                                                    
			double angle = angleBetweenVectorsOfPolygon(componentPolygon, edgeEndPoint, edgeDirection, nextEdgeDirection, "outside");

			// Get direction vector
			MVector2d segmentDirection = rotateVector(edgeDirection, segmentAngle);
			
			// Get possible free segments (FS-Segments) along the edge in the direction away from the component
			// Get the possible number of parallel lines along the length of the edge direction
			// Example: The edge is 2.5m long and the segmentGap = 1. The segment lines will be at 0m, 1m, 2m, 2.5m
			// The segment gap gives the length of the shortest clash area.
			double segmentGap = 0.05;
			// Spacing between scan segments along an edge; the shortest clash area it can reliably
			// catch is about this long. Example: a 2.52 m edge gives 2.52/0.05 = 50.4, truncated
			// to 50, so segments start at 0, 0.05 ... 2.50 m and one more is added at 2.52 m.
			double numberOfSegmentsExactly = edgeLength/segmentGap;
			int numberOfSegments = (int) numberOfSegmentsExactly;
			
			List<Segment2d> segments = new ArrayList<Segment2d>();
			
			// numberOfSegments+1 so that the last loop adds the segment at the end point of the edge
			for (int j = 0; j < numberOfSegments+1; j++) {

				double startPointDistance = segmentGap * j;
				
				// Add segments along the edges to segment array
				segments.add(createSegmentAlongEdge(edgeStartPoint, edgeDirection, segmentDirection, freeSpaceWidth, startPointDistance)); 
				
				// If last segment along the edge -> add segment at the edge end and check the corner
				if (j == numberOfSegments) {
					// Extra segment at the exact edge end, because the truncated count stops up to
					// one gap short of it. When the edge length is an exact multiple of the gap,
					// this duplicates the last regular segment.
					segments.add(createSegmentAlongEdge(edgeStartPoint, edgeDirection, segmentDirection, freeSpaceWidth, edgeLength)); 
					
					// Only a corner whose outside angle exceeds pi (a convex corner) leaves a
					// wedge uncovered by the perpendicular segments of the two edges, so only
					// there is the corner fanned.
					if (angle > Math.PI) {
						// Create segments around the outer corner of the polygon
						// Fan out segments around the corner in 5° steps
						double rotationAngle = defineRotationAngle(angle, componentPolygon, "outside");
						// The fan starts at this edge's outward normal and turns toward the next
						// edge's normal. At a 90° convex corner (outside angle 270°) the rotation
						// angle is 90°, giving segments at 5°, 10° ... 85°.
						segments.addAll(createSegmentsAtCorner(edgeEndPoint,segmentDirection, freeSpaceWidth, rotationAngle, 5*(Math.PI/180)));
					}
				}
			}
			
			// Scan each target component in each segment
			for (Component targetComponent : relevantTargetComponents) {	
				// Get the intersections between each segment with the polygon of the target component
				results.addAll(distanceCheck(component, targetComponent, segments, resultFactory, componentBottomElevation, numberOfEdge, freeSpaceWidth, freeSpaceTopElevation, freeSpaceBottomElevation));	
			}
		}
		
		// Any result marks this component negative. Once any component fails, the overall text is
		// replaced by the user's export text for the whole run.
		if (!results.isEmpty()) {
			freeStandingValueOverall = rpOExportText.getValue();
			freeStandingValuesIndividual.add(resources.getString("EX.CheckNegative.Name"));
		} else {
			freeStandingValuesIndividual.add(resources.getString("EX.CheckPositive.Name"));
		}
		// Component names and pass/fail values are appended in the same order, so the two lists
		// stay aligned as rows in the individual sheet.
		allComponents.add(component.getName());
		return results;
	}
	
	@Override
	public void postCheck() {
		// The overall value starts at the positive text and is reset to it after each run, so the
		// overall export is always written, also after a first run where all components pass.
		if (rpOverallExcelOutputBoolean.getValue() == true && freeStandingValueOverall != null) {
			directoryOverall = ExcelMethods.directory(rpOFilePath.getValue(), rpOFileName.getValue(),
					"xlsx", this.getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
			// the file is just created, when running the rule for the first time
			if (!new File(directoryOverall).exists()) {
				ExcelMethods.createExcel(directoryOverall, rpOSheetName.getValue());
			}
			ExcelMethods.writeExcel(rpOSheetName.getValue(), directoryOverall,
					(rpExcelOutputRow.getValue().intValue() -1), (rpExcelOutputColumn.getValue().intValue() -1),
					freeStandingValueOverall);
		}
		if (rpIndividualExcelOutputBoolean.getValue() == true) {
			directoryIndividual = ExcelMethods.directory(rpIFilePath.getValue(), rpIFileName.getValue(),
					"xlsx", this.getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
			// The individual workbook is created on every run, unlike the overall one, which is
			// created only when missing.
			ExcelMethods.createExcel(directoryIndividual, rpISheetName.getValue());
			ExcelMethods.writeExcelHeading(false, rpISheetName.getValue(), directoryIndividual, 0, resources.getString("EX.Heading1.Name"));
			ExcelMethods.writeExcelHeading(false, rpISheetName.getValue(), directoryIndividual, 1, resources.getString("EX.Heading2.Name"));
			ExcelMethods.writeExcelFromArrayList(directoryIndividual, rpISheetName.getValue(), allComponents, "column", 1, 0);
			ExcelMethods.writeExcelFromArrayList(directoryIndividual, rpISheetName.getValue(), freeStandingValuesIndividual, "column", 1, 1);
		}
		// Resets the state shared across components, so the next run starts empty and defaults to
		// the positive overall value.
		freeStandingValueOverall = resources.getString("EX.CheckPositive.Name");
		freeStandingValuesIndividual.clear();
		allComponents.clear();
		directoryIndividual = "";
	}
	
	private MVector2d rotateVector(Vector2d inputVector, double angle)
	{
		// Standard counter-clockwise rotation by the angle in radians. A new vector is returned,
		// and the input is not modified.
		double newX = inputVector.getX() * Math.cos(angle) - inputVector.getY() * Math.sin(angle);
		double newY = inputVector.getX() * Math.sin(angle) + inputVector.getY() * Math.cos(angle);
		MVector2d vector = MVector2d.create(newX, newY);
		return vector;
	}
	
	private double angleBetweenVectorsOfPolygon(Polygon2d polygon, Vector2d point, Vector2d firstEdgeDirection, Vector2d secondEdgeDirection, String whichAngle) {
		// A test point slightly inside the angle decides whether the angle lies inside or outside the polygon
		double angle = firstEdgeDirection.scale(-1.0).angle(secondEdgeDirection);
		MVector2d angleDirection = firstEdgeDirection.scale(-1.0).add(secondEdgeDirection);
		// The test point sits 1/10000 of a unit along the bisector, so it stays close enough to
		// the vertex to fall in the correct wedge. When the two edge directions cancel, the length
		// is 0 and the division by zero yields NaN components.
		angleDirection.scaleInPlace(1/(10000*angleDirection.getLength()));
		Vector2d testPoint = point.add(angleDirection);
		if (whichAngle.equals("outside")) {
			if (polygon.contains(testPoint)) {
				angle = 2*Math.PI - angle;
			}
		} else if (whichAngle.equals("inside")) {
			if (!polygon.contains(testPoint)) {
				angle = 2*Math.PI - angle;
			}
		}
		return angle;
	}	
	
	private Segment2d createSegmentAlongEdge(Vector2d edgeStartPoint, Vector2d edgeDirection, Vector2d segmentDirection, double segmentLength, double startPointDistance) {
		// segment starts at the given distance along the edge and points in segmentDirection
		MVector2d segmentStartPoint = edgeStartPoint.add(edgeDirection.scale(startPointDistance));
		MVector2d segmentEndPoint = segmentStartPoint.add(segmentDirection.scale(segmentLength));		
		Segment2d segment = Segment2d.create(segmentStartPoint, segmentEndPoint);
		return segment;
	}
	
	private List<Segment2d> createSegmentsAtCorner(Vector2d segmentStartPoint, Vector2d segmentDirection, double segmentLength, double angle, double angleGap) {
		// Scan the corner with segments rotated from segmentDirection in steps of angleGap up to angle
		List<Segment2d> rotatedSegments = new ArrayList<Segment2d>();
		// Angles from one step up to, but excluding, the given angle. A zero or negative angle
		// produces no segments.
		for (double rotationAngle = angleGap; rotationAngle < angle; rotationAngle += angleGap) {
			MVector2d newSegmentDirection = rotateVector(segmentDirection, rotationAngle);
			MVector2d newSegmentEndPoint = segmentStartPoint.add(newSegmentDirection.scale(segmentLength));		
			Segment2d newSegment = Segment2d.create(segmentStartPoint, newSegmentEndPoint);
			rotatedSegments.add(newSegment);
		}
		return rotatedSegments;
	}
	
	private double defineRotationAngle(double angle, Polygon2d componentPolygon, String segmentPosition) {
		// Turn needed at a corner whose outside angle is above pi. Example: an outside angle of
		// 270° gives 90°. The sign is flipped so that rotateVector turns the correct way for the
		// polygon's orientation.
		double rotationAngle = angle-Math.PI;
		// Depending on the polygon orientation the rotation must go
		// in the opposite direction, so rotationAngle is made negative in some cases
		if (componentPolygon.isCounterClockwise() && segmentPosition== "inside") {
			rotationAngle *= (-1);
		} else if (!componentPolygon.isCounterClockwise() && segmentPosition== "outside") {
			rotationAngle *= (-1);
		}
		return rotationAngle;
	}
	
	private boolean clashCheck2d(Component sourceComponent, Component targetComponent, double freeSpaceTopElevation, double freeSpaceBottomElevation){
		boolean clashBoolean = false;
		// Footprints are compared only if the target's vertical range overlaps the open interval
		// between the free-space bottom and top elevations. Touching at a boundary does not count.
		if (targetComponent.getGlobalBottomElevation() < freeSpaceTopElevation
					&& targetComponent.getGlobalTopElevation() > freeSpaceBottomElevation) {
			
			// Create polygon from both footprints
			Polygon2d componentOutline = sourceComponent.getFootprint().getArea().getLargestPolygon();
			Polygon2d targetOutline = targetComponent.getFootprint().getArea().getLargestPolygon();
			MArea intersectionArea = MArea.create(sourceComponent.getFootprint().getArea());
			intersectionArea.intersect(targetComponent.getFootprint().getArea());
			
			// The containment checks cover outlines lying fully inside one another. The area
			// intersection also catches partial overlap.
			if (!intersectionArea.isEmpty() || componentOutline.contains(targetOutline) || targetOutline.contains(componentOutline)) {
				// Clash if the footprints intersect or contain each other
				clashBoolean = true;
			}
		}
		return clashBoolean;
	}
	
	private Collection<Result> distanceCheck(Component sourceComponent, Component targetComponent, List<Segment2d> segments, ResultFactory resultFactory, double elevation, int numberOfEdge, double freeSpaceWidth, double freeSpaceTopElevation, double freeSpaceBottomElevation){

		// create result category of component
		ResultCategory componentResult = resultFactory.createCategory(
					sourceComponent.getName() + resources.getString("RC.ComponentResult.Name"),
					sourceComponent.getName() + resources.getString("RC.ComponentResult.Name")
				);
		// create result category of target-component in the component result category of component
		ResultCategory targetComponentResult = resultFactory.createCategory(
					resources.getString("RC.TargetComponentResult.Name1") + sourceComponent.getName() + " "+
					resources.getString("RC.TargetComponentResult.Name2") + targetComponent.getName(),
					resources.getString("RC.TargetComponentResult.Name1") + sourceComponent.getName() + " "+
					resources.getString("RC.TargetComponentResult.Name2") + targetComponent.getName(),
					componentResult
				);
		Collection<Result> results = new ArrayList<>();


		
		// Reference comparison. The component being checked can also be among the targets, and it
		// must not be tested against itself.
		if (sourceComponent != targetComponent) { 
			
			boolean clashBoolean = clashCheck2d(sourceComponent, targetComponent, freeSpaceTopElevation, freeSpaceBottomElevation);
			
			// A footprint clash produces one result (at the first edge, as it does not depend on the
			// edge) and skips segment scanning for this target.
			if (clashBoolean == true) {
				VisualizationItem visualtargetArea = VisualizationItem.createArea(targetComponent.getFootprint().getArea(), sourceComponent.getGlobalBottomElevation()).withColor(ARGBColor.create(255, 0, 0,255));
				VisualizationItem visualSourceComponentArea = VisualizationItem.createArea(sourceComponent.getFootprint().getArea(), sourceComponent.getGlobalBottomElevation());

				String name = sourceComponent.getName() + " " + resources.getString("RE.Clash.Name") + targetComponent.getName();
				String description = sourceComponent.getName() + " " + resources.getString("RE.Clash.Name") + targetComponent.getName();

				Result result = resultFactory
						.create(name, description)
						.withInvolvedComponent(targetComponent)
						.withVisualization(visualization -> {
							visualization.addVisualizationItem(visualtargetArea);
							visualization.addVisualizationItem(visualSourceComponentArea);
						}).withCategory(targetComponentResult);
				
				if (numberOfEdge == 1) {
					results.add(result);
				}
					
			} else { // find the segment intersection with the target component for free space scanning (nonclash state)
				
			    // Get the bounding box data of the current target component for free space scanning
			    AABB3d targetBoundingBox = targetComponent.getBoundingBox();
			    // The bounding-box z range is used here, whereas clashCheck2d uses the global
			    // elevations.
			    Double zTargetLowerBound = targetBoundingBox.getLowerBound().getZ();
			    Double zTargetUpperBound = targetBoundingBox.getUpperBound().getZ();
			    
				// Only target components reaching into the observed height range are scanned
				if (zTargetLowerBound < freeSpaceTopElevation
						&& zTargetUpperBound > freeSpaceBottomElevation) {
					// Create targetOutline from actual targetComponent
					Polygon2d targetOutline = targetComponent.getFootprint().getArea().getLargestPolygon();
					
					// Start with the full free space width; only the result for the shortest
					// distance to the target is kept.
				    double shortestDistanceToIntersection = freeSpaceWidth;

				   
					for (Segment2d segment : segments) { 
						
						Collection<MVector2d> intersections = targetOutline.intersectEdges(segment); 
						
					    // Get the segment parameter
						Vector2d segmentStartPoint = segment.getStartPoint();
						Vector2d segmentEndPoint = segment.getEndPoint();
						
						// Create vector of segment and vector of segment direction rotated by 90°
				        MVector2d segmentDirection = segmentEndPoint.subtract(segmentStartPoint);
				        // Perpendicular to the segment. It is used to shift the required-distance
				        // dimension sideways by 0.2 model units, so it does not overlap the
				        // available-distance dimension.
				        MVector2d segmentDirection90 = rotateVector(segmentDirection, -1*(Math.PI*0.5)); // -1 to rotate in the opposite sense
						
				        
					    for (MVector2d intersection : intersections) { 
					    // Iterate through each intersection to search for segments with smaller distance than the default distance
					    	
					    	double distanceToIntersection = segmentStartPoint.distance(intersection);
					        
					        // Compare with the previously saved shortest distance. If a smaller one is found, the previous one will be replaced.
					        if (distanceToIntersection != freeSpaceWidth && distanceToIntersection < shortestDistanceToIntersection) {
					        	
					            // Set the current shortest segment distance so that we can compare that
					            shortestDistanceToIntersection = distanceToIntersection;
					        	
								// Create dimension along the vector from segmentStartPoint to intersection.
								// The dimension indicates, if a scanned target element intersects with a free space.
					            List<VisualizationItem> availableDistance = VisualizationItem.createDimension(
						    			segmentStartPoint.to3dVector().add(Vector3d.UNIT_Z.scale(elevation)), intersection.to3dVector().add(Vector3d.UNIT_Z.scale(elevation))
					    		);

								// If the created dimension has fewer than two items, recolouring
								// is skipped and the items are used as returned.
								try {
									VisualizationItem availableDistanceLine = availableDistance.get(0).withColor(ARGBColor.create(255,0,0,255));
									VisualizationItem availableDistanceText = availableDistance.get(1).withColor(ARGBColor.create(255,0,0,255));
									availableDistance.set(0, availableDistanceLine);
									availableDistance.set(1, availableDistanceText);
								} catch (Exception e) {
								}
								
								// The required distance (freeSpaceWidth value by user) is also visually represented. To avoid overlapping visualization items
								// a parallel dimension is created.
								List<VisualizationItem> requiredDistance = VisualizationItem.createDimension(
										segmentStartPoint.to3dVector().add(Vector3d.UNIT_Z.scale(elevation).add(segmentDirection90.to3dVector().scale(-0.2))), 
										segmentEndPoint.to3dVector().add(Vector3d.UNIT_Z.scale(elevation).add(segmentDirection90.to3dVector().scale(-0.2)))
								);
								// These lines assume createDimension returns at least two items;
								// unlike the block above, they are not guarded.
								VisualizationItem requiredDistanceLine = requiredDistance.get(0).withColor(ARGBColor.create(0,139,0,255));
								VisualizationItem requiredDistanceText = requiredDistance.get(1).withColor(ARGBColor.create(0,139,0,255));
								requiredDistance.set(0, requiredDistanceLine);
								requiredDistance.set(1, requiredDistanceText);
								
								
							// Without an available distance dimension, the required distance is not shown either
								if (availableDistance.isEmpty()) {
									requiredDistance.clear();
								}
																
								// Create visual area for visualization
								// targetComponentFootprintArea
								// sourceComponentFootprintArea
								Area sourceComponentArea = sourceComponent.getFootprint().getArea();
								

								VisualizationItem visualtargetArea = VisualizationItem.createArea(targetOutline.toArea(), elevation);
								VisualizationItem visualSourceComponentArea = VisualizationItem.createArea(sourceComponentArea, elevation);

								String name = resources.getString("RE.NotEnougSpace.Name1") + numberOfEdge
										+" " + resources.getString("RE.NotEnougSpace.Name2") + sourceComponent.getName() +" "
										+ resources.getString("RE.NotEnougSpace.Name3") + targetComponent.getName();								
								String description = resources.getString("RE.NotEnougSpace.Name1") + numberOfEdge
										+" " + resources.getString("RE.NotEnougSpace.Name2") + sourceComponent.getName() +" "
										+resources.getString("RE.NotEnougSpace.Name3") + targetComponent.getName();

								Result result = resultFactory
										.create(name, description)
										.withInvolvedComponent(targetComponent)
										.withVisualization(
												visualization -> {
													visualization.addVisualizationItem(visualtargetArea);
													visualization.addVisualizationItems(requiredDistance);
													visualization.addVisualizationItems(availableDistance);
													visualization.addVisualizationItem(visualSourceComponentArea);
												}
										).withCategory(targetComponentResult);
								
								results.clear();
								results.add(result);
					        }				
					    }
					}
				}
			}	
		}
		return results;				
	}
	
	
    // User Interface
    
	public UIContainer getParametersUIDefinition() {
		
		UIContainer mainContainer = UIContainerVertical.create(
			    resources.getString("UI.FreeStandingRule.TITLE"),
			    BorderType.LINE
			);
			
		mainContainer.addComponent(UILabel.create(resources.getString("UI.FreeStandingRule.DESCRIPTION")));
			
		mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
		mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter2));

		mainContainer.addComponent(getComparisonElementLimitationContainer());
		mainContainer.addComponent(getSpaceDimensionContainer());
		mainContainer.addComponent(getExcelContainer());
		
		return mainContainer;
	}
	
	public UIComponent getComparisonElementLimitationContainer() {
		UIContainer uiContainer = UIContainerVertical.create(
				resources.getString("UI.ComparisonElementLimitationContainer.TITLE"),
				BorderType.LINE);
		
		uiContainer.addComponent(UILabel.create(resources.getString("UI.ComparisonElementLimitationContainer.DESCRIPTION")));
		uiContainer.addComponent(UIRuleParameter.create(rpComparisonElementLimitationBoolean));
		uiContainer.addComponent(UIRuleParameter.create(rpPropertyComparisonElementLimitation));

		uiContainer.addComponent(UILabel.create(resources.getString("UI.enumerationParameterForLimitation.DESCRIPTION")));
		uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForLimitation));
		
		return uiContainer;
	}
	
    public UIComponent getSpaceDimensionContainer()
    {
        UIContainer uiContainer = UIContainerVertical.create(
        		resources.getString("UI.SpaceDimensionContainer.TITLE"),
                BorderType.LINE
        );
	
		uiContainer.addComponent(UILabel.create(resources.getString("UI.SpaceHeightContainer.DESCRIPTION")));
		uiContainer.addComponent(getSpaceHeightContainer());

		uiContainer.addComponent(UILabel.create(resources.getString("UI.SpaceWidthContainer.DESCRIPTION")));
		uiContainer.addComponent(getSpaceWidthContainer());
        return uiContainer;
    }
    
    public UIComponent getSpaceHeightContainer()
    {
        UIContainer uiContainer = UIContainerHorizontal.create();

        UIContainer uiContainerV = UIContainerVertical.create();
        uiContainerV.addComponent(UIRuleParameter.create(rpDefaultHeightInputBoolean));
        uiContainerV.addComponent(UIRuleParameter.create(rpCustomHeightInputBoolean));
        uiContainerV.addComponent(UIRuleParameter.create(rpCustomHeightUp));
        uiContainerV.addComponent(UIRuleParameter.create(rpCustomHeightDown));
        uiContainer.addComponent(uiContainerV);
		
        uiContainer.addComponent(UIImage.create(resources.getImageUrl(
    			resources.getString("UI.HorizontalDistanceCheckObservationHeightImage"))));
       
        return uiContainer;
    }

    public UIComponent getSpaceWidthContainer()
    {
        UIContainer uiContainer = UIContainerVertical.create();
        
        uiContainer.addComponent(getPropertyInputContainer());
        uiContainer.addComponent(getWidthUserInputContainer());
        
        return uiContainer;
    }

    public UIComponent getWidthUserInputContainer()
    {
        UIContainer uiContainer = UIContainerHorizontal.create();

        uiContainer.addComponent(UIRuleParameter.create(rpCustomWidthInputBoolean));
        uiContainer.addComponent(UIRuleParameter.create(rpCustomWidth));
       
        return uiContainer;
    }
    
    public UIComponent getPropertyInputContainer()
    {
        UIContainer uiContainer = UIContainerHorizontal.create();
        
        uiContainer.addComponent(UIRuleParameter.create(rpPropertyInputBoolean));
        uiContainer.addComponent(UIRuleParameter.create(rpPropertyWidth));
       
        return uiContainer;
    }
	
	public UIComponent getExcelContainer() {
		
		UIContainer uiContainer = UIContainerVertical.create(
				resources.getString("UI.ExcelContainer.TITLE"),
				BorderType.LINE);

		uiContainer.addComponent(UILabel.create(resources.getString("UI.ExcelContainer.DESCRIPTION")));
		uiContainer.addComponent(UIRuleParameter.create(rpIndividualExcelOutputBoolean));
		uiContainer.addComponent(UIRuleParameter.create(rpIFilePath));
		uiContainer.addComponent(UIRuleParameter.create(rpIFileName));
		uiContainer.addComponent(UIRuleParameter.create(rpISheetName));
		uiContainer.addComponent(UIRuleParameter.create(rpOverallExcelOutputBoolean));
		uiContainer.addComponent(UIRuleParameter.create(rpOFilePath));
		uiContainer.addComponent(UIRuleParameter.create(rpOFileName));
		uiContainer.addComponent(UIRuleParameter.create(rpOSheetName));
		uiContainer.addComponent(UILabel.create(resources.getString("rpChooseCell.DESCRIPTION")));
		uiContainer.addComponent(UIRuleParameter.create(rpExcelOutputRow));
		uiContainer.addComponent(UIRuleParameter.create(rpExcelOutputColumn));
		uiContainer.addComponent(UILabel.create(resources.getString("rpOExportText.DESCRIPTION")));
		uiContainer.addComponent(UIRuleParameter.create(rpOExportText));

		return uiContainer;
	}
}
