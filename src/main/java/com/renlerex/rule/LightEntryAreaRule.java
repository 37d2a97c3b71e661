/*
 * Checks whether each room, formed from connected spaces, gets enough daylight. The net glazed
 * area of its openings, taken in sorted order, must reach a required share of the room area, and
 * the room can also be flagged for an irregular shape. preCheck clears and refills the shared
 * collections from the component filters and can read GUID-to-category pairs from an Excel sheet.
 * check runs per space: it builds a Room, measures each opening's free distance by casting rays
 * against obstacle footprints, returns results and parks wintergarden rooms. manualComponentsFail
 * then merges each parked wintergarden with its neighbouring rooms from initialRooms and reports
 * on it.
 */
package com.renlerex.rule;

import com.PelvoLix.ExcelMethods.ExcelMethods;
import com.PelvoLix.LightEntryAreaRule.LightEntryObject;
import com.PelvoLix.LightEntryAreaRule.Room;
import com.PelvoLix.RuleClassChanges.OneByOneRuleTUWien;
import com.renlerex.geometry.linearalgebra.MVector2d;
import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.primitive2d.MArea;
import com.renlerex.geometry.primitive2d.Polygon2d;
import com.renlerex.geometry.primitive2d.Segment2d;
import com.renlerex.geometry.primitive3d.AABB3d;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.BooleanParameter;
import com.renlerex.smc.api.checking.CheckingSelection;
import com.renlerex.smc.api.checking.DoubleParameter;
import com.renlerex.smc.api.checking.FilterParameter;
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
import com.renlerex.smc.api.model.Quantities;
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
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

/**
 * check receives one component per call. All per-run state sits in the package-private collections
 * below, so a single instance carries data from preCheck through every check call into
 * manualComponentsFail.
 */
public final class LightEntryAreaRule extends OneByOneRuleTUWien
{
	/**
	 * Keys under which each parameter is registered with RuleParameters; some of the same texts
	 * reappear in resource keys such as rpBooleanCSVWindowCategory.DESCRIPTION.
	 */
	private static final String COMPONENT_FILTER_OBSTACLES_ID = "rpComponentFilter2"; //$NON-NLS-1$
	private static final String COMPONENT_FILTER_WINDOWS_DOORS_ID = "rpComponentFilterWindowsDoors"; //$NON-NLS-1$
	private static final String COMPONENT_FILTER_WINTERGARDEN_ID = "rpComponentFilterWintergarden";

	private static final String DOUBLE_WINDOW_AREA_RATIO_BOUND1_ID = "rpDoubleWindowAreaRatioBound1"; //$NON-NLS-1$
	private static final String DOUBLE_WINDOW_AREA_RATIO_BOUND2_ID = "rpDoubleWindowAreaRatioBound2"; //$NON-NLS-1$
	private static final String DOUBLE_WINDOW_AREA_EXTRA_ID = "rpDoubleWindowAreaExtra"; //$NON-NLS-1$
	private static final String DOUBLE_WINDOW_AREA_EXTRA_INTERVALL_ID = "rpDoubleWindowAreaExtraIntervall"; //$NON-NLS-1$
	private static final String DEFAULT_FRAME_PARAMETER_ID = "rpDoubleDefaultFrameWidth"; //$NON-NLS-1$
	private static final String DOUBLE_ROOM_DEPTH_LIMIT_ID = "rpDoubleRoomDepthLimit";// $NON-NLS-1$
	private static final String DOUBLE_ROOM_SHAPE_COEFFICIENT_ID = "rpDoubleRoomShapeCoefficient"; //$NON-NLS-1$
	private static final String DOUBLE_COLUMN_NUMBER_IN_GUID_ID = "rpDoubleColumnNumberInGUID"; //$NON-NLS-1$
	private static final String DOUBLE_COLUMN_NUMBER_IN_CLASS_ID = "rpDoubleColumnNumberInClass"; //$NON-NLS-1$
	private static final String DOUBLE_ROW_NUMER_IN_ID = "rpDoubleRowNumberIn"; //$NON-NLS-1$
	private static final String WINDOW_COMPARISON_PARAMETER_ID = "rpWindowComparisonValue";// $NON-NLS-1$
	private static final String SKYLIGHT_COMPARISON_PARAMETER_ID = "rpSkylightComparisonValue";// $NON-NLS-1$
	private static final String LIGHTDOME_COMPARISON_PARAMETER_ID = "rpLightdomeComparisonValue";// $NON-NLS-1$
	private static final String STRING_FILE_PATH_IN_ID = "rpStringFilePathIn"; //$NON-NLS-1$
	private static final String STRING_FILE_NAME_IN_ID = "rpStringFileNameIn"; //$NON-NLS-1$
	private static final String STRING_SHEET_NAME_IN_ID = "rpStringSheetNameIn"; //$NON-NLS-1$
	private static final String BOOLEAN_WINDOWTYPEDIFFERENTIATION_ID = "rpBooleanWindowTypeDifferentiation";// $NON-NLS-1$
	private static final String BOOLEAN_CSV_WINDOW_CATEGORY_INPUT_ID = "rpBooleanCSVWindowCategory"; //$NON-NLS-1$
	private static final String BOOLEAN_INCREASE_WINDOW_AREA_RATIO_ID = "rpBooleanIncreaseWindowAreaRatio"; //$NON-NLS-1$
	private static final String BOOLEAN_ROOM_SHAPE_COEFFICIENT_ID = "rpBooleanRoomShapeCoefficient"; //$NON-NLS-1$
	private static final String PROPERTY_WINDOWTYPE_ID = "rpPropertyWindowType";// $NON-NLS-1$
	private static final String PROPERTY_FRAME_WIDTH_ID = "rpPropertyFrameWidth"; //$NON-NLS-1$

	/**
	 * Must stay above the parameter fields, because Java runs field initializers in textual order
	 * and each of them calls params.
	 */
	private final RuleParameters params = RuleParameters.of(this);

	/**
	 * Selects the spaces; check returns a critical selection error for any component that is not a
	 * Space.
	 */
	private final FilterParameter rpComponentFilter = getDefaultFilterParameter();
	/**
	 * Read only in preCheck when the Excel import is on. Every wintergarden it selects must also
	 * be in the space filter, or the rule becomes irrelevant.
	 */
	private final FilterParameter rpComponentFilterWintergarden = params.createFilter(COMPONENT_FILTER_WINTERGARDEN_ID);
	/**
	 * Obstacles whose footprint outlines stop the distance rays; preCheck marks the rule
	 * irrelevant when it finds none.
	 */
	private final FilterParameter rpComponentFilterObstacles = params.createFilter(COMPONENT_FILTER_OBSTACLES_ID);
	/**
	 * Candidate openings, handed with the imported classifications to Room.groupLightEntryObjects
	 * for each room.
	 */
	private final FilterParameter rpComponentFilterWindowsDoors = params.createFilter(COMPONENT_FILTER_WINDOWS_DOORS_ID);

	/**
	 * Bound1 is the required ratio of the first pass. Bound2 applies to a second pass, which runs
	 * only with the Excel import, only when the first pass falls short and only when
	 * overhang-obstructed objects exist. Results print ratios times 100, so these hold fractions
	 * such as 0.1 for 10 percent.
	 */
	private final DoubleParameter rpDoubleWindowAreaRatioBound1 = params.createDouble(DOUBLE_WINDOW_AREA_RATIO_BOUND1_ID, PropertyType.PERCENTAGE);
	private final DoubleParameter rpDoubleWindowAreaRatioBound2 = params.createDouble(DOUBLE_WINDOW_AREA_RATIO_BOUND2_ID, PropertyType.PERCENTAGE);
	/**
	 * Increment and depth step used by newLightEntryAreaRatio to raise the requirement for deep
	 * rooms when rpBooleanIncreaseWindowAreaRatio is on.
	 */
	private final DoubleParameter rpDoubleWindowAreaExtra = params.createDouble(DOUBLE_WINDOW_AREA_EXTRA_ID, PropertyType.PERCENTAGE);
	private final DoubleParameter rpDoubleWindowAreaExtraIntervall = params.createDouble(DOUBLE_WINDOW_AREA_EXTRA_INTERVALL_ID, PropertyType.LENGTH);
	/**
	 * Frame width used for components that lack the property chosen by rpPropertyFrameWidth.
	 */
	private final DoubleParameter rpDoubleDefaultFrameWidth = params.createDouble(DEFAULT_FRAME_PARAMETER_ID, PropertyType.LENGTH);
	/**
	 * Relevant room depth above which the requirement is raised.
	 */
	private final DoubleParameter rpDoubleRoomDepthLimit = params.createDouble(DOUBLE_ROOM_DEPTH_LIMIT_ID, PropertyType.LENGTH);
	/**
	 * Largest accepted shape coefficient, the longest vertex span divided by the relevant depth;
	 * tested only when rpBooleanRoomShapeCoefficient is on.
	 */
	private final DoubleParameter rpDoubleRoomShapeCoefficient = params.createDouble(DOUBLE_ROOM_SHAPE_COEFFICIENT_ID, PropertyType.DOUBLE);
	/**
	 * Column and row numbers counted from 1, as a user reads the sheet; preCheck subtracts 1
	 * before reading.
	 */
	private final DoubleParameter rpDoubleColumnNumberInGUID = params.createDouble(DOUBLE_COLUMN_NUMBER_IN_GUID_ID, PropertyType.DOUBLE);
	private final DoubleParameter rpDoubleColumnNumberInClass = params.createDouble(DOUBLE_COLUMN_NUMBER_IN_CLASS_ID, PropertyType.DOUBLE);
	private final DoubleParameter rpDoubleRowNumberIn = params.createDouble(DOUBLE_ROW_NUMER_IN_ID, PropertyType.DOUBLE);
	/**
	 * Texts compared with each window's type: the first selects the plain distance method, and the
	 * other two select the tilted-window method.
	 */
	private final StringParameter rpWindowComparisonValue = params.createString(WINDOW_COMPARISON_PARAMETER_ID);
	private final StringParameter rpSkylightComparisonValue = params.createString(SKYLIGHT_COMPARISON_PARAMETER_ID);
	private final StringParameter rpLightdomeComparisonValue = params.createString(LIGHTDOME_COMPARISON_PARAMETER_ID);
	/**
	 * Folder, file name and sheet of the workbook read when rpBooleanCSVWindowCategory is on.
	 */
	private final StringParameter rpStringFilePathIn = params.createString(STRING_FILE_PATH_IN_ID);
	private final StringParameter rpStringFileNameIn = params.createString(STRING_FILE_NAME_IN_ID);
	private final StringParameter rpStringSheetNameIn = params.createString(STRING_SHEET_NAME_IN_ID);
	private final BooleanParameter rpBooleanWindowTypeDifferentiation = params.createBoolean(BOOLEAN_WINDOWTYPEDIFFERENTIATION_ID);
	private final BooleanParameter rpBooleanCSVWindowCategory = params.createBoolean(BOOLEAN_CSV_WINDOW_CATEGORY_INPUT_ID);
	private final BooleanParameter rpBooleanIncreaseWindowAreaRatio = params.createBoolean(BOOLEAN_INCREASE_WINDOW_AREA_RATIO_ID);
	private final BooleanParameter rpBooleanRoomShapeCoefficient = params.createBoolean(BOOLEAN_ROOM_SHAPE_COEFFICIENT_ID);
	/**
	 * Property whose value, as text, becomes each window's type when type differentiation is on. A
	 * window lacking it ends check with a critical result.
	 */
	final PropertyReferenceParameter rpPropertyWindowType = params.createPropertyReference(PROPERTY_WINDOWTYPE_ID);
	private final PropertyReferenceParameter rpPropertyFrameWidth = params.createPropertyReference(PROPERTY_FRAME_WIDTH_ID);

	private final RuleResources resources = RuleResources.of(this);

	/**
	 * GUID-to-category pairs from the sheet; a GUID listed twice keeps its last category.
	 */
	Map<String, String> windowClassifications = new HashMap<>();
	/**
	 * Replaced, not filled, in preCheck; here it serves only the wintergarden containment test.
	 */
	Collection<Component> initialSpaceList = new ArrayList<>();
	Collection<Component> wintergardenList = new ArrayList<>();
	/**
	 * Filled with addAll because its declared type is ArrayList, while the model returns a
	 * Collection.
	 */
	ArrayList<Component> targetComponents = new ArrayList<>();
	Collection<Component> windowsAndDoorsOverall = new ArrayList<>();
	/**
	 * Spaces already assigned to a room, so each room is built and reported only once, by
	 * whichever of its spaces check meets first.
	 */
	List<Space> checkedSpaces = new ArrayList<>();
	/**
	 * Every room built by check, wintergardens included; manualComponentsFail searches it for
	 * wintergarden neighbours and skips the wintergardens themselves.
	 */
	List<Room> initialRooms = new ArrayList<>();
	List<Room> wintergardenRooms = new ArrayList<>();
	/**
	 * Distance by which each ray origin is moved along the ray direction in
	 * createSegmentsAlongEdge; at 0 the rays start on the edge itself.
	 */
	double toleranceGap = 0;

	/**
	 * Goes on only when the licence service, asked with the current user name and this class's
	 * simple name, allows it; otherwise its result text becomes the irrelevance reason.
	 */
	@Override
	public PreCheckResult preCheck()
	{
		final String name = SMC.getCurrentUser().getUsername();
		try
		{
			final LicencingResult startRule = Licence.licenceMethod(name, getClass().getSimpleName());

			if (startRule.getStartRule()) //checks if the user has been granted access
			{
				// The collections outlive a run. Without clearing, checkedSpaces would silence
				// spaces in the next run and stale rooms would feed manualComponentsFail.
				windowClassifications.clear();
				initialSpaceList.clear();
				wintergardenList.clear();
				targetComponents.clear();
				windowsAndDoorsOverall.clear();
				checkedSpaces.clear();
				initialRooms.clear();
				wintergardenRooms.clear();

				// The space and opening collections take the model's returned collections,
				// replacing the lists just cleared.
				initialSpaceList = SMC.getModel().getComponents(rpComponentFilter.getValue());
				targetComponents.addAll(SMC.getModel().getComponents(rpComponentFilterObstacles.getValue()));
				windowsAndDoorsOverall = SMC.getModel().getComponents(rpComponentFilterWindowsDoors.getValue());

				if (targetComponents.isEmpty()) { return PreCheckResult.createIrrelevant(resources.getString("RE.MissingObstacles.NAME")); } //$NON-NLS-1$

				// Both columns are read from the same start row, so GUID i pairs with category i.
				// Example: row 2, GUID column 1 and class column 3 become start index 1 and column
				// indices 0 and 2.
				if (rpBooleanCSVWindowCategory.getValue())
				{
					// ExcelMethods.directory assembles the workbook path from the path and name
					// parameters, the xlsx extension, the rule name and the project file's name.
					final String inputDirectory = ExcelMethods.directory(rpStringFilePathIn.getValue(), rpStringFileNameIn.getValue(), "xlsx", //$NON-NLS-1$
							this.getName(), ExcelMethods.getFileName(SMC.getProject().getFile()));
					final List<String> gUIDs = ExcelMethods.readExcelOnlyOneCol(inputDirectory, rpStringSheetNameIn.getValue(),
							rpDoubleRowNumberIn.getValue().intValue() - 1, rpDoubleColumnNumberInGUID.getValue().intValue() - 1);
					final List<String> categories = ExcelMethods.readExcelOnlyOneCol(inputDirectory, rpStringSheetNameIn.getValue(),
							rpDoubleRowNumberIn.getValue().intValue() - 1, rpDoubleColumnNumberInClass.getValue().intValue() - 1);

					// Relies on the two columns having the same number of entries.
					for (int i = 0; i < gUIDs.size(); i++)
					{
						windowClassifications.put(gUIDs.get(i), categories.get(i));
					}

					// An empty table makes the rule irrelevant instead of leaving every opening
					// unclassified.
					if (windowClassifications.isEmpty()) { return PreCheckResult.createIrrelevant(resources.getString("RE.ImportError.NAME")); } //$NON-NLS-1$

					wintergardenList = SMC.getModel().getComponents(rpComponentFilterWintergarden.getValue());
					// containsAll on an empty wintergarden selection is true, so that case passes.
					if (!initialSpaceList.containsAll(wintergardenList)) { return PreCheckResult.createIrrelevant(resources.getString("RE.ErrorWintergardens.NAME")); } //$NON-NLS-1$
				}
				return PreCheckResult.createRelevant();
			}
			else
			{
				final String irrelevant = startRule.getResultText();
				return PreCheckResult.createIrrelevant(irrelevant);
			}

		}
		catch (final ParseException | IOException | InterruptedException | ExecutionException e)
		{
			return PreCheckResult.createIrrelevant("error"); //$NON-NLS-1$ 
		}
	}

	/**
	 * Builds the space's Room, gives each opening a type, measures its horizontal distance and net
	 * area, and sorts the openings. It then either parks a wintergarden room for
	 * manualComponentsFail or computes and checks the ratio at once. A later space of a room
	 * already handled yields no results.
	 */
	@Override
	public Collection<Result> check(final Component component, final ResultFactory resultFactory)
	{
		// The three top categories are rebuilt from the same resource texts on every call and
		// passed down to checkLightEntryAreaRatio.
		final ResultCategory spacesWithTooLittleWindowArea = resultFactory.createCategory(resources.getString("RC.SpacesWithToLittleWindowArea.NAME"),//$NON-NLS-1$
				resources.getString("RC.SpacesWithToLittleWindowArea.DESCRIPTION")); //$NON-NLS-1$
		final ResultCategory spacesWithIrregularShape = resultFactory.createCategory(resources.getString("RC.SpacesWithIrregularShape.NAME"),//$NON-NLS-1$
				resources.getString("RC.SpacesWithIrregularShape.DESCRIPTION")); //$NON-NLS-1$
		final ResultCategory spacesWithEnoughWindowArea = resultFactory.createCategory(resources.getString("RC.spacesWithEnoughWindoArea.NAME"),//$NON-NLS-1$
				resources.getString("RC.spacesWithEnoughWindoArea.DESCRIPTION")); //$NON-NLS-1$

		final Collection<Result> results = new ArrayList<>();
		if (component instanceof Space)
		{
			final Space space = (Space) component;

			if (checkedSpaces.contains(space)) { return results; }

			// The Room gathers the space and its interconnected spaces, sets its type from
			// wintergardenList, computes its quantities and collects its openings with their
			// imported categories, in that order.
			final Room room = new Room();
			room.groupInterconnectedSpaces(space);
			room.defineRoomType(wintergardenList);
			room.calculateRoomQuantities();
			room.groupLightEntryObjects(windowsAndDoorsOverall, windowClassifications);
			// Marking every space of the room here is what makes the early return above skip the
			// room's other spaces.
			checkedSpaces.addAll(room.getSpaces());
			initialRooms.add(room);

			// First loop sets each opening's type. With differentiation on, windows take the text
			// of the referenced property; doors get "undefined", and so does everything when
			// differentiation is off.
			for (final LightEntryObject lightEntryObject : room.getAllLightEntryObjects())
			{
				Component lightEntryComponent = lightEntryObject.getComponent();

				if (rpBooleanWindowTypeDifferentiation.getValue() && lightEntryComponent instanceof Window)
				{
					final PropertyReference propertyReferenceValueIdenitfication = rpPropertyWindowType.getValue();
					// A missing value makes Optional.get throw, and the whole check returns one
					// critical result. By then the room's spaces are already marked as checked and
					// the room is in initialRooms, so the room is not retried.
					try
					{
						lightEntryObject.setWindowType((lightEntryComponent.getPropertyValue(propertyReferenceValueIdenitfication).get()).toString());
					}
					catch (final Exception e)
					{
						final Result wrongPropertyInput = resultFactory.create(resources.getString("RE.IdentificationPropertyError.NAME"), //$NON-NLS-1$
								resources.getString("RE.IdentificationPropertyError.DESCRIPTION")).withSeverity(Severity.CRITICAL); //$NON-NLS-1$
						return Collections.singleton(wrongPropertyInput);
					}
				}
				else
				{
					lightEntryObject.setWindowType("undefined"); //$NON-NLS-1$
				}
			}
			// Chooses the distance method. horizontalDistance runs when differentiation is off,
			// for doors, or when the type equals the window value. horizontalDistanceTiltedWindows
			// runs when the type equals the skylight or lightdome value. Any other type gets no
			// distance here and keeps the one its LightEntryObject already holds.
			for (final LightEntryObject lightEntryObject : room.getAllLightEntryObjects())
			{

				if (rpBooleanWindowTypeDifferentiation.getValue() && !lightEntryObject.getWindowType().equals(rpWindowComparisonValue.getValue())
						&& !(lightEntryObject.getComponent() instanceof Door))
				{
					if (lightEntryObject.getWindowType().equals(rpSkylightComparisonValue.getValue())
							|| lightEntryObject.getWindowType().equals(rpLightdomeComparisonValue.getValue()))
					{
						// calculate horizontal distance if the window is skylight or lightdome
						horizontalDistanceTiltedWindows(room, lightEntryObject);
					}
				}
				else
				{
					horizontalDistance(room, lightEntryObject);
				}
				// Net area is set for every opening, whichever distance method ran.
				lightEntryObject.setLightEntryArea(lightEntryAreaOfObject(lightEntryObject.getComponent()));
			}

			// The sort order, defined by LightEntryObject, decides which openings
			// defineLightEntryAreaRatio counts first, because that method stops once the ratio is
			// met. With the import, the two category lists are sorted separately because they feed
			// separate passes.
			if (rpBooleanCSVWindowCategory.getValue())
			{
				Collections.sort(room.getNoObstructionObjects());
				Collections.sort(room.getOverhangObstructedObjects());
			}
			else
			{
				Collections.sort(room.getAllLightEntryObjects());
			}
			if (room.isWintergarden())
			{
				wintergardenRooms.add(room);
				return results; // checking of wintergardens is done after all other rooms are checked
			}
			else
			{
				calculateLightEntryAreaRatioOfRoom(room);
				// No neighbouring rooms here, so the visualization list starts empty and receives
				// only the room's own spaces.
				results.addAll(checkLightEntryAreaRatio(room, new ArrayList<>(), resultFactory, spacesWithTooLittleWindowArea, spacesWithIrregularShape,
						spacesWithEnoughWindowArea));
			}
		}
		else
		{
			// Any component that is not a Space gets a critical selection error result.
			final Result result = resultFactory.create(resources.getString("RE.SpaceSelectionError.NAME"),//$NON-NLS-1$
					resources.getString("RE.SpaceSelectionError.DESCRIPTION")).withSeverity(Severity.CRITICAL);//$NON-NLS-1$
			results.add(result);
		}
		return results;
	}

	/**
	 * For each parked wintergarden, finds the non-wintergarden rooms that hold a nearest space of
	 * any connecting opening and adds their areas to the wintergarden's area. It takes the deepest
	 * neighbour's depth opening for display, then runs the same ratio calculation and check. Its
	 * results are failed on the wintergarden's first space.
	 */
	@Override
	public void manualComponentsFail(final CheckingSelection components, final ResultFactory resultFactory)
	{
		final ResultCategory spacesWithTooLittleWindowArea = resultFactory.createCategory(resources.getString("RC.SpacesWithToLittleWindowArea.NAME"),//$NON-NLS-1$
				resources.getString("RC.SpacesWithToLittleWindowArea.DESCRIPTION")); //$NON-NLS-1$
		final ResultCategory spacesWithIrregularShape = resultFactory.createCategory(resources.getString("RC.SpacesWithIrregularShape.NAME"),//$NON-NLS-1$
				resources.getString("RC.SpacesWithIrregularShape.DESCRIPTION")); //$NON-NLS-1$
		final ResultCategory spacesWithEnoughWindowArea = resultFactory.createCategory(resources.getString("RC.spacesWithEnoughWindoArea.NAME"),//$NON-NLS-1$
				resources.getString("RC.spacesWithEnoughWindoArea.DESCRIPTION")); //$NON-NLS-1$

		for (final Room room : wintergardenRooms)
		{
			// connectedRooms is list of the adjacent Rooms
			final List<Room> connectedRooms = new ArrayList<>();
			final List<Component> componentVisualization = new ArrayList<>();
			final List<LightEntryObject> connectingLightEntryObjects = room.getWintergardenConnectingObjects();

			// get adjacent room or rooms
			for (final LightEntryObject connectingObject : connectingLightEntryObjects)
			{
				// Spaces nearest to the connecting opening in both directions; a neighbour room
				// qualifies when any of its spaces is among them.
				Collection<Component> nearestSpacesCollection = connectingObject.getComponent().getRelated(Relation.of(Relation.Type.NEAREST_SPACES, Relation.Direction.BOTH));

				for (final Room initialRoom : initialRooms)
				{
					if (!wintergardenRooms.contains(initialRoom))
					{
						if (!connectedRooms.contains(initialRoom)) // avoids adding to Room twice
						{
							for (final Space initialSpace : initialRoom.getSpaces())
							{
								if (nearestSpacesCollection.contains(initialSpace))
								{
									connectedRooms.add(initialRoom);
									componentVisualization.addAll(initialRoom.getSpaces());
									// One matching space is enough, so break stops scanning this
									// room's spaces.
									break;
								}
							}
						}
					}
				}
			}

			// Now calculating Data with added up connectedRooms
			MArea roomAreaObjectOverall = room.getRoomAreaObject();
			// The deepest neighbour wins. With >, the first among equal depths stays, and when no
			// neighbour is deeper than 0 the object stays null and no neighbour distance is drawn.
			double relevantDepthConnectedRooms = 0;
			LightEntryObject relevantRoomDepthLightEntryObject = null;

			// Each neighbour's area is added to the wintergarden's area object, which is then
			// stored back on the room.
			for (final Room connectedRoom : connectedRooms)
			{
				// add MArea up
				roomAreaObjectOverall.add(connectedRoom.getRoomAreaObject());
				// getting relevant room depth
				if (connectedRoom.getRelevantRoomDepth() > relevantDepthConnectedRooms)
				{
					relevantDepthConnectedRooms = connectedRoom.getRelevantRoomDepth();
					relevantRoomDepthLightEntryObject = connectedRoom.getRelevantLightEntryObject();
				}
			}
			room.setRoomAreaObject(roomAreaObjectOverall);
			room.setRelevantRoomDepthObjectConnectedRooms(relevantRoomDepthLightEntryObject);

			// Calculate and Check
			calculateLightEntryAreaRatioOfRoom(room);

			final Collection<Result> results = new ArrayList<>();
			results.addAll(checkLightEntryAreaRatio(room, componentVisualization, resultFactory, spacesWithTooLittleWindowArea, spacesWithIrregularShape,
					spacesWithEnoughWindowArea));

			for (final Result result : results)
			{
				// Every result of a wintergarden attaches to its first space;
				// componentVisualization carries the neighbours' spaces into the room result.
				components.fail(room.getSpaces().get(0), result);
			}
		}
	}

	/**
	 * Net glazed area is the component area minus a frame band of (frameLength − 4·w)·w. For a
	 * rectangle with outline length L, that band is exactly the ring of width w inside it.
	 * Example: a 1.2 × 1.5 window with L 5.4 and w 0.1 gives (5.4 − 0.4)·0.1 = 0.5, so 1.8 − 0.5 =
	 * 1.3. Both quantities must be present, since Optional.get throws otherwise.
	 */
	private double lightEntryAreaOfObject(final Component lightEntryComponent) // returns the publicly accessible area of passed object
	{
		final Optional<Double> area = Quantities.of(lightEntryComponent).get(Quantities.Type.AREA);
		final Optional<Double> frameLength = Quantities.of(lightEntryComponent).get(Quantities.Type.FRAME_LENGTH);
		final Double areaValue = area.get();
		Double frameArea = 0D;

		final Optional<?> frameWidth = lightEntryComponent.getPropertyValue(rpPropertyFrameWidth.getValue());

		if (frameWidth.isPresent())
		{
			try
			{
				// A property value that is not a Double throws here and is swallowed, leaving the
				// frame area at 0 so the full area counts.
				final Double frameWidthDouble = (Double) frameWidth.get();
				frameArea = (frameLength.get() - (4 * frameWidthDouble)) * frameWidthDouble;
			}
			catch (final Exception e)
			{
				// do nothing 
			}
		}
		else
		{
			frameArea = (frameLength.get() - (4 * rpDoubleDefaultFrameWidth.getValue())) * rpDoubleDefaultFrameWidth.getValue();
		}

		return areaValue - frameArea;

	}

	/**
	 * Casts rays from the opening's room-side edge into the room. The longest distance to an
	 * obstacle outline becomes the horizontal distance, and the ray segments are kept for drawing.
	 */
	private void horizontalDistance(final Room room, final LightEntryObject lightEntryObject)
	{
		List<Segment2d> insideEdges = getInsideEdge(lightEntryObject.getComponent(), room);
		// Null unless exactly one footprint edge faces into exactly one of the room's spaces; the
		// opening then keeps its earlier distance and segments.
		if (insideEdges == null)
		{
			return; // maybe lightEntryObject does not have fittingwall direction
		}

		final Segment2d insideEdge = insideEdges.get(0);
		// The second element runs one unit from the edge start along the inward normal, so its
		// vector is the unit ray direction.
		final Segment2d perpendicularEdge = insideEdges.get(1);
		// need perpendicular vector of second segment
		final Vector2d perpendicularDirection = perpendicularEdge.getEndPoint().subtract(perpendicularEdge.getStartPoint());

		double toleranceStartGap = 0.05;
		// Three rays first: one 0.05 from each end and one at the middle.
		List<Segment2d> segments = createSegmentsAlongEdge(insideEdge, perpendicularDirection, 3, toleranceStartGap);

		List<Segment2d> intersectedSegments = getIntersectedSegments(room, segments, targetComponents);

		if (!intersectedSegments.isEmpty())
		{
			// Lengths arrive sorted longest first. If all lie within 0.01 of each other, that
			// length is used. If they step down by exactly equal amounts, the longest is used.
			// Otherwise rays are recast every 0.05 along the edge and the longest is kept. A ray
			// that hits nothing keeps its full 100.
			if (lengthOfSegments(intersectedSegments))
			{
				lightEntryObject.setHorizontalDistance(intersectedSegments.get(0).getLength());
			}
			else if (differentLengthOfArrays(intersectedSegments))
			{
				lightEntryObject.setHorizontalDistance(intersectedSegments.get(0).getLength());
			}
			else if (!differentLengthOfArrays(intersectedSegments))
			{
				// we have 3 same results but they are not the same length
				double segmentGap = 0.05;
				// Example: an edge of 1.0 gives (1.0 − 0.1) / 0.05 = 18 rays. An edge of 0.12
				// gives 0.4, which rounds up to 1 and is then raised to 3.
				double numberOfSegmentsExact = (insideEdge.getLength() - toleranceStartGap * 2) / segmentGap;
				int numberOfSegments = (int) Math.ceil(numberOfSegmentsExact);
				// ensures if number of segments is lower than 3 we still have 3 segments
				numberOfSegments = numberOfSegments < 3 ? 3 : numberOfSegments;
				segments = createSegmentsAlongEdge(insideEdge, perpendicularDirection, numberOfSegments, toleranceStartGap);

				intersectedSegments = getIntersectedSegments(room, segments, targetComponents);
				lightEntryObject.setHorizontalDistance(intersectedSegments.get(0).getLength());
			}
			else
			{
				lightEntryObject.setHorizontalDistance(100.0);
			}
		}
		else
		{
			lightEntryObject.setHorizontalDistance(100.0);
		}

		// The stored list is sorted longest first, which checkLightEntryAreaRatio relies on when
		// it draws get(0).
		lightEntryObject.setSegments(intersectedSegments);
	}

	private void horizontalDistanceTiltedWindows(final Room room, final LightEntryObject lightEntryObject)
	{
		/**
		 * idea: iterate through all edges of lightEntryObject 
		 * 		--> calculate distance with horizontalDistance to target components 
		 * 		--> compare with greatest found distance value 
		 * 		--> here we also save which segments pass through all components around 
		 * after every edge --> all edges will be considered 
		 * --> the longest distance we found is then used 
		 * --> the segments we found are used for visualization
		 */

		final Polygon2d lightEntryObjectPolygon = lightEntryObject.getComponent().getFootprint().getArea().getLargestPolygon();

		double segmentAngle = 0;

		// Rotating a unit edge direction by 3π/2 gives its right-hand normal, which points out of
		// a counter-clockwise polygon; π/2 gives the left-hand normal, which points out of a
		// clockwise one. Example: edge direction (1, 0) on a counter-clockwise footprint sends
		// rays along (0, −1).
		if (lightEntryObjectPolygon.isCounterClockwise())
		{
			segmentAngle = Math.PI * 3 / 2;
		}
		else if (!lightEntryObjectPolygon.isCounterClockwise())
		{
			segmentAngle = Math.PI / 2;
		}

		final Iterator<Segment2d> edgeIterator = lightEntryObjectPolygon.getEdgeIterator();

		// Starts at 0, so a footprint without edges stores distance 0 and an empty segment list.
		// With >, the first edge among equal distances keeps its segments.
		double maxHorizontalDistance = 0D;
		List<Segment2d> maxIntersectedSegments = new ArrayList<>();

		while (edgeIterator.hasNext())
		{
			Segment2d edge = edgeIterator.next();

			final Vector2d edgeStartPoint = edge.getStartPoint();
			final Vector2d edgeEndPoint = edge.getEndPoint();
			MVector2d edgeDirection = edgeEndPoint.subtract(edgeStartPoint);
			edgeDirection.normalizeInPlace();

			MVector2d segmentDirection = rotateVector(edgeDirection, segmentAngle);

			double toleranceStartGap = 0.05;
			List<Segment2d> segments = createSegmentsAlongEdge(edge, segmentDirection, 3, toleranceStartGap);

			List<Segment2d> intersectedSegments = getIntersectedSegments(room, segments, targetComponents);
			double horizontalDistance = 0D;

			if (!intersectedSegments.isEmpty())
			{
				if (lengthOfSegments(intersectedSegments))
				{
					horizontalDistance = intersectedSegments.get(0).getLength();
				}
				else if (differentLengthOfArrays(intersectedSegments))
				{
					horizontalDistance = intersectedSegments.get(0).getLength();

				}
				else if (!differentLengthOfArrays(intersectedSegments))
				{
					double segmentGap = 0.05;
					double numberOfSegmentsExact = (edge.getLength() - toleranceStartGap * 2) / segmentGap;
					int numberOfSegments = (int) Math.ceil(numberOfSegmentsExact);
					// ensures if number of segments is lower than 3 we still have 3 segments
					numberOfSegments = numberOfSegments < 3 ? 3 : numberOfSegments;

					segments = createSegmentsAlongEdge(edge, segmentDirection, numberOfSegments, toleranceStartGap);

					intersectedSegments = getIntersectedSegments(room, segments, targetComponents);
					horizontalDistance = intersectedSegments.get(0).getLength();
				}
				else
				{
					horizontalDistance = 100;
				}
			}
			else
			{
				horizontalDistance = 100;
			}

			if (horizontalDistance > maxHorizontalDistance)
			{
				maxHorizontalDistance = horizontalDistance;
				maxIntersectedSegments = intersectedSegments;
			}
		}
		lightEntryObject.setHorizontalDistance(maxHorizontalDistance);
		lightEntryObject.setSegments(maxIntersectedSegments);
	}

	/**
	 * Finds the single footprint edge whose outward side lies in the room: a point 0.02 past the
	 * edge midpoint, along the outward normal, must fall inside one of the room's space polygons.
	 * Returns that edge and a unit segment from its start along the normal, or null when the tally
	 * is not exactly one edge in one space.
	 */
	private List<Segment2d> getInsideEdge(final Component lightEntryComponent, final Room room)
	{
		final Polygon2d polygon = lightEntryComponent.getFootprint().getArea().getLargestPolygon();
		final Iterator<Segment2d> edgeIterator = polygon.getEdgeIterator();

		ArrayList<Segment2d> edges = new ArrayList<>();
		while (edgeIterator.hasNext())
		{
			Segment2d edge = edgeIterator.next();
			edges.add(edge);
		}

		double segmentAngle = 0;

		// Same outward-normal choice as in horizontalDistanceTiltedWindows.
		if (polygon.isCounterClockwise())
		{
			segmentAngle = Math.PI * 3 / 2;
		}
		else if (!polygon.isCounterClockwise())
		{
			segmentAngle = Math.PI / 2;
		}

		List<Segment2d> wantedSegments = new ArrayList<>();

		final double numberOfEdges = edges.size();

		for (int i = 0; i < numberOfEdges; i++)
		{
			final Segment2d edge = edges.get(i);
			final double edgeLength = edge.getLength();

			// to get the direction I need both end points of the edge
			final Vector2d edgeStartPoint = edge.getStartPoint();
			final Vector2d edgeEndPoint = edge.getEndPoint();
			MVector2d edgeDirection = edgeEndPoint.subtract(edgeStartPoint);
			edgeDirection.normalizeInPlace();
			// Midpoint is the start plus half the length along the unit direction. Example: an
			// edge from (0, 0) to (2, 0) on a counter-clockwise footprint gives midpoint (1, 0)
			// and test point (1, −0.02).
			Vector2d edgeMiddlePoint = edgeStartPoint.add(edgeDirection.scale(edgeLength / 2));

			Vector2d segmentDirection = rotateVector(edgeDirection, segmentAngle);

			/**
			 * I check if from the middle point of the considered edge, I walk 0.02m in the direction of the segment is still within the space
			 */
			Vector2d testPoint = edgeMiddlePoint.add(segmentDirection.scale(0.02));

			for (final Space spaceComponent : room.getSpaces())
			{
				if (spaceComponent.getFootprint().getArea().getLargestPolygon().contains(testPoint))
				{
					wantedSegments.add(edge);
					// One pair is added per matching space, so a point inside two overlapping
					// spaces adds four segments and the method returns null.
					wantedSegments.add(Segment2d.create(edgeStartPoint, edgeStartPoint.add(segmentDirection)));
				}
			}
		}
		if (wantedSegments.size() == 2)
		{
			return wantedSegments;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Each ray is 100 long and starts toleranceGap along its direction from its spot on the edge.
	 * segmentDirection must be unit length for 100 to be the ray's distance.
	 */
	private List<Segment2d> createSegmentsAlongEdge(final Segment2d edge, final Vector2d segmentDirection, final int numberOfSegments, final double toleranceStartGap)
	{

		List<Segment2d> segments = new ArrayList<>();
		final Vector2d edgeDirection = edge.getEndPoint().subtract(edge.getStartPoint()).normalize();

		// Spreads the ray origins evenly between two inset points, toleranceStartGap from each
		// end. Example: edge length 1.10, gap 0.05, 3 segments gives (1.10 - 0.10) / 2 = 0.5, so
		// rays start at 0.05, 0.55 and 1.05. Callers pass at least 3 segments.
		final double gap = (edge.getLength() - 2 * toleranceStartGap) / (numberOfSegments - 1);

		// iterate for the numberOfSegments including the start segment by adding 0, 1,2,3,...,numberOfSegments - 1 times the gap to the start segment
		for (int j = 0; j < numberOfSegments; j++)
		{
			final MVector2d segmentStartPoint = edge.getStartPoint().add(edgeDirection.scale(toleranceStartGap)).add(edgeDirection.scale(gap * j))
					.add(segmentDirection.scale(toleranceGap));
			MVector2d segmentEndPoint = segmentStartPoint.add(segmentDirection.scale(100));
			Segment2d segment = Segment2d.create(segmentStartPoint, segmentEndPoint);
			segments.add(segment);
		}
		return segments;
	}

	/**
	 * Returns one segment per ray, sorted longest first. Each runs from the ray origin to the
	 * nearest obstacle crossing, or is the whole ray when no crossing remains.
	 */
	private List<Segment2d> getIntersectedSegments(final Room room, final List<Segment2d> segments, final List<Component> targets)
	{
		ArrayList<Segment2d> intersectionSegmentsForResult = new ArrayList<>();
		for (final Segment2d segment : segments)
		{
			ArrayList<Segment2d> intersectionSegmentsForComparision = new ArrayList<>();

			for (Component targetComponent : targets)
			{
				final AABB3d targetBoundingBox = targetComponent.getBoundingBox();
				final Double zTargetLowerBound = targetBoundingBox.getLowerBound().getZ();
				final Double zTargetUpperBound = targetBoundingBox.getUpperBound().getZ();

				// Only obstacles overlapping the room's height count, compared strictly. With a
				// room from 0 to 3, an obstacle from 2.5 to 6 counts and one from 3 to 6 does not.
				if (zTargetLowerBound < room.getRoomTopElevation() && zTargetUpperBound > room.getRoomBottomElevation())
				{
					final Polygon2d targetOutline = targetComponent.getFootprint().getOutline();
					final Collection<MVector2d> intersections = targetOutline.intersectEdges(segment);
					for (final MVector2d intersection : intersections)
					{
						Segment2d newSegment = Segment2d.create(segment.getStartPoint(), intersection);
						intersectionSegmentsForComparision.add(newSegment);
					}
				}
			}

			Collections.sort(intersectionSegmentsForComparision, new Comparator<Segment2d>()
			{
				@Override
				public int compare(final Segment2d o1, final Segment2d o2)
				{
					if (o1.getLength() < o2.getLength())
						return -1;
					if (o1.getLength() > o2.getLength())
						return 1;
					return 0;
				}
			});
			Iterator<Segment2d> iterator = intersectionSegmentsForComparision.iterator();
			while (iterator.hasNext())
			{
				Segment2d segmentToShort = iterator.next();
				// Crossings nearer than 0.01 to the origin are dropped, so an outline passing
				// through the ray start does not yield a zero distance.
				if (segmentToShort.getLength() < 0.01)
				{
					iterator.remove();
				}
			}
			if (!intersectionSegmentsForComparision.isEmpty())
			{
				intersectionSegmentsForResult.add(intersectionSegmentsForComparision.get(0));
			}
			else
			{
				intersectionSegmentsForResult.add(segment);
			}
		}
		// Descending order puts the longest distance at index 0, which every caller reads.
		Collections.sort(intersectionSegmentsForResult, new Comparator<Segment2d>()
		{
			@Override
			public int compare(final Segment2d o1, final Segment2d o2)
			{
				if (o1.getLength() < o2.getLength())
					return 1;
				if (o1.getLength() > o2.getLength())
					return -1;
				return 0;
			}
		});
		return intersectionSegmentsForResult;

	}

	/**
	 * True when every length lies within 0.01 of the first. Example: 4.000, 4.005 and 3.995 pass,
	 * while 4.00 and 4.02 do not. An empty list gives true.
	 */
	private Boolean lengthOfSegments(final List<Segment2d> segments)
	{
		// compare if all segments are the same length
		for (Segment2d segment : segments)
		{
			if (Math.abs(segment.getLength() - segments.get(0).getLength()) > 0.01)
			{
				return false;
			}
		}
		return true;

	}

	/**
	 * Differences are compared exactly with !=, so 6, 5 and 4 pass with steps of 1 and 1, while
	 * steps that differ only by rounding fail. Lists of two or fewer segments always pass.
	 */
	private Boolean differentLengthOfArrays(final List<Segment2d> segments)
	{
		// in an array of segments sorted by decreasing length, the differences between neighbouring lengths must all be the same
		ArrayList<Double> differences = new ArrayList<>();
		for (int i = 0; i < segments.size() - 1; i++)
		{
			double d = segments.get(i).getLength() - segments.get(i + 1).getLength();
			differences.add(d);
		}
		for (Double diff : differences)
		{
			if (diff.doubleValue() != differences.get(0).doubleValue()) { return false; }
		}
		return true;
	}

	/**
	 * Counter-clockwise rotation by angle: (x, y) becomes (x·cos − y·sin, x·sin + y·cos). Example:
	 * (1, 0) rotated by π/2 gives about (0, 1), and by 3π/2 about (0, −1), with rounding in the
	 * last bits.
	 */
	private MVector2d rotateVector(final MVector2d inputVector, final double angle)
	{
		final double newX = inputVector.getX() * Math.cos(angle) - inputVector.getY() * Math.sin(angle);
		final double newY = inputVector.getX() * Math.sin(angle) + inputVector.getY() * Math.cos(angle);
		return MVector2d.create(newX, newY);
	}

	/**
	 * Without the import, all openings are usable in one pass against Bound1. With it, only the
	 * unobstructed list counts at first. If that falls short and overhang-obstructed openings
	 * exist, the requirement switches to Bound2, those openings are added and re-sorted, and the
	 * ratio is rebuilt from nothing. Example: Bound1 0.12 but only 0.09 reached, so the room is
	 * redone against Bound2 with both groups.
	 */
	private void calculateLightEntryAreaRatioOfRoom(final Room room)
	{
		room.setRequiredLightEntryAreaRatio(rpDoubleWindowAreaRatioBound1.getValue());
		if (rpBooleanCSVWindowCategory.getValue())
		{
			room.addUsableLightEntryObjects(room.getNoObstructionObjects());
			defineLightEntryAreaRatio(room);

			if (!room.getOverhangObstructedObjects().isEmpty())
			{
				if (room.getLightEntryAreaRatio() < room.getRequiredLightEntryAreaRatio())
				{
					// Setting Bound2 also discards any raise for depth made during the first pass.
					room.setRequiredLightEntryAreaRatio(rpDoubleWindowAreaRatioBound2.getValue());
					room.addUsableLightEntryObjects(room.getOverhangObstructedObjects());
					Collections.sort(room.getUsableLightEntryObjects());
					// Clearing before the second pass stops objects from the first pass from being
					// counted twice or setting the room depth.
					room.getUsedLightEntryObjects().clear();
					room.resetLightEntryArea();
					room.setRelevantRoomDepth(0);
					defineLightEntryAreaRatio(room);
				}
			}
		}
		else
		{
			room.addUsableLightEntryObjects(room.getAllLightEntryObjects());
			defineLightEntryAreaRatio(room);
		}
	}

	private void defineLightEntryAreaRatio(final Room room)
	{
		List<LightEntryObject> usableLightEntryObjects = room.getUsableLightEntryObjects();
		List<LightEntryObject> usedLightEntryObjects = room.getUsedLightEntryObjects();
		// the bound of this pass, from which the depth raise starts
		final double currentRatio = room.getRequiredLightEntryAreaRatio();

		// Adds openings in list order while the ratio is below the requirement, which is re-read
		// each step, so a raise for depth keeps the loop going. Openings at Double.MAX_VALUE are
		// skipped and never become used.
		for (int i = 0; i < usableLightEntryObjects.size() && room.getLightEntryAreaRatio() < room.getRequiredLightEntryAreaRatio(); i++)
		{
			final LightEntryObject lightEntryObject = usableLightEntryObjects.get(i);

			// do nothing if horizontal distance could not be calculated
			if (lightEntryObject.getHorizontalDistance() != Double.MAX_VALUE)
			{
				room.updateLightEntryAreaRatio(lightEntryObject);
				usedLightEntryObjects.add(lightEntryObject);

				// Each raise starts from currentRatio, so raises replace one another instead of
				// adding up. Example: base 0.10, limit 5, interval 1, extra 0.02. Depth 6.3 gives
				// 0.14, then depth 7.5 gives 0.16, not 0.20.
				if (rpBooleanIncreaseWindowAreaRatio.getValue() && room.getRelevantRoomDepth() > rpDoubleRoomDepthLimit.getValue())
				{
					room.setRequiredLightEntryAreaRatio(newLightEntryAreaRatio(room.getRelevantRoomDepth(), currentRatio,
							rpDoubleRoomDepthLimit.getValue(), rpDoubleWindowAreaExtra.getValue(), rpDoubleWindowAreaExtraIntervall.getValue()));
				}
			}
		}
	}

	/**
	 * Returns currentRatio unchanged when distance is not above spaceDepthLimit; otherwise adds
	 * increaseBy once per started interval beyond the limit.
	 */
	private double newLightEntryAreaRatio(final double distance, final double currentRatio, final double spaceDepthLimit, final double increaseBy, final double interval)
	{
		double newRatio = currentRatio;

		// A depth equal to the limit adds nothing, and an exact multiple stays whole: an excess of
		// 2.0 gives floor(2.9999) = 2.
		if (distance > spaceDepthLimit)
		{
			// Rounds the excess depth up to whole intervals: floor(x + 0.9999) acts as a ceiling
			// for any fractional part above 0.0001. Example: depth 6.3, limit 5, interval 1, extra
			// 0.02 gives floor(2.2999) = 2, so 2 * 0.02 is added to the ratio.
			newRatio = newRatio + Math.floor((distance - spaceDepthLimit) / interval + 0.9999) * increaseBy;
		}
		return newRatio;
	}

	/**
	 * Returns nothing for a room that meets its requirement and, when enabled, its shape limit.
	 * Otherwise it returns one room result plus the results of createUnusedWindowResults. The room
	 * result is filed under too little area when the ratio falls short, and under irregular shape
	 * only when the ratio passes.
	 */
	private Collection<Result> checkLightEntryAreaRatio(final Room room, final List<Component> componentVisualization, final ResultFactory resultFactory,
			final ResultCategory spacesWithTooLittleWindowArea, final ResultCategory spacesWithIrregularShape, final ResultCategory spacesWithEnoughWindowArea)
	{
		Collection<Result> results = new ArrayList<>();

		List<LightEntryObject> usableLightEntryObjects = room.getUsableLightEntryObjects();
		List<LightEntryObject> usedLightEntryObjects = room.getUsedLightEntryObjects();

		// Shape coefficient = longest vertex-to-vertex span / relevant room depth. Example: a span
		// of 12 with depth 4 gives 3. The span is measured on a copy, so the room area keeps its
		// holes.
		final double roomShapeCoefficient = getMaxDistanceInsideArea(MArea.create(room.getRoomAreaObject())) / room.getRelevantRoomDepth();

		// A relevant depth of 0 makes the coefficient infinite, or NaN when the span is also 0.
		// NaN fails every comparison, so only the infinite case trips the shape test.
		if (room.getLightEntryAreaRatio() < room.getRequiredLightEntryAreaRatio() ||
				(rpBooleanRoomShapeCoefficient.getValue() && roomShapeCoefficient > rpDoubleRoomShapeCoefficient.getValue()))
		{
			List<List<VisualizationItem>> distanceVisualizationList = new ArrayList<>();

			// Adds to the caller's list; for wintergardens that list already holds the neighbour
			// spaces.
			componentVisualization.addAll(room.getSpaces());

			// Visualize distances of all used windows
			for (final LightEntryObject lightEntryObject : usedLightEntryObjects)
			{
				// Each used opening's longest ray is drawn as a dimension, lifted from 2D to 3D by
				// adding the opening's elevation on z.
				final double elevation = lightEntryObject.getElevation();

				final Segment2d segment = lightEntryObject.getSegments().get(0);

				final Vector3d startPoint = segment.getStartPoint().to3dVector().add(Vector3d.UNIT_Z.scale(elevation));
				final Vector3d endPoint = segment.getEndPoint().to3dVector().add(Vector3d.UNIT_Z.scale(elevation));
				final List<VisualizationItem> distanceVisualisation = VisualizationItem.createDimension(startPoint, endPoint);
				distanceVisualizationList.add(distanceVisualisation);
				componentVisualization.add(lightEntryObject.getComponent());
			}

			// For a wintergarden, the deepest neighbour's ray is drawn too, but that opening is
			// not added to the involved components.
			if (room.getRelevantRoomDepthObjectConnectedRooms() != null) // adding connection to other room and its distance
			{
				final LightEntryObject lightEntryObject = room.getRelevantRoomDepthObjectConnectedRooms();
				final double elevation = lightEntryObject.getElevation();

				final Segment2d segment = lightEntryObject.getSegments().get(0);

				final Vector3d startPoint = segment.getStartPoint().to3dVector().add(Vector3d.UNIT_Z.scale(elevation));
				final Vector3d endPoint = segment.getEndPoint().to3dVector().add(Vector3d.UNIT_Z.scale(elevation));
				final List<VisualizationItem> distanceVisualisation = VisualizationItem.createDimension(startPoint, endPoint);
				distanceVisualizationList.add(distanceVisualisation);

			}
			ResultCategory roomCategory = null;
			String roomResultName = ""; //$NON-NLS-1$

			if (room.getLightEntryAreaRatio() < room.getRequiredLightEntryAreaRatio())
			{
				roomCategory = resultFactory.createCategory(resources.getString("RC.RoomCategory.NAME") + room.toString(),//$NON-NLS-1$
						resources.getString("RC.RoomCategory.NAME") + room.toString(), spacesWithTooLittleWindowArea); //$NON-NLS-1$
				roomResultName = resources.getString("RE.RoomLightEntryArea.NAME"); //$NON-NLS-1$

			}
			else
			{
				roomCategory = resultFactory.createCategory(resources.getString("RC.RoomIrregularShapeCategory.NAME") + room.toString(),//$NON-NLS-1$
						resources.getString("RC.RoomCategory.NAME") + room.toString(), spacesWithIrregularShape); //$NON-NLS-1$
				// Locale.US fixes the decimal point, so the value prints as 2.50 rather than with
				// a comma.
				roomResultName = resources.getString("RE.RoomIrregularShape.NAME") + String.format(Locale.US, "%.2f", roomShapeCoefficient);//$NON-NLS-1$

			}

			// Ratios are fractions shown times 100: 0.1234 prints as 12.34, and a required 0.12
			// prints as 12.0.
			String roomResultDescription = "<html>" + resources.getString("RE.RoomInfo.DESCRIPTION") + "<br>" + resources.getString("RE.SpacesOfRoom.DESCRIPTION")//$NON-NLS-1$
					+ room.toString() + "<br>" + resources.getString("RE.RoomArea.DESCRIPTION") //$NON-NLS-1$ 
					+ String.format(Locale.US, "%.2f", room.getRoomArea()) + "<br>" + resources.getString("RE.LightEntryArea.DESCRIPTION") //$NON-NLS-1$ 
					+ String.format(Locale.US, "%.2f", room.getLightEntryAreaOfRoom()) + "<br>" + resources.getString("RE.RoomDepth.DESCRIPTION") //$NON-NLS-1$ 
					+ String.format(Locale.US, "%.2f", room.getRelevantRoomDepth()) + "<br>" + resources.getString("RE.LightEntryAreaRatio.DESCRIPTION") //$NON-NLS-1$ 
					+ String.format(Locale.US, "%.2f", room.getLightEntryAreaRatio() * 100) + "<br>" + resources.getString("RE.ReqLightEntryAreaRatio.DESCRIPTION") //$NON-NLS-1$ 
					+ String.format(Locale.US, "%.1f", room.getRequiredLightEntryAreaRatio() * 100);//$NON-NLS-1$

			final Result roomResult = resultFactory.create(roomResultName, roomResultDescription).withCategory(roomCategory)
					.withInvolvedComponents(componentVisualization).withVisualization(visualization -> {
						for (final List<VisualizationItem> distanceVisualization : distanceVisualizationList)
						{
							visualization.addVisualizationItems(distanceVisualization);
						}
					});
			results.add(roomResult);

			// Removing the used openings from the room's own usable list leaves only the unused
			// ones for createUnusedWindowResults, and changes the room itself.
			usableLightEntryObjects.removeAll(usedLightEntryObjects);

			results.addAll(createUnusedWindowResults(room, usableLightEntryObjects, resultFactory, roomCategory));
		}
		return results;
	}

	/**
	 * Subcategory ids append room.hashCode, so each room gets its own set under roomCategory. With
	 * the import, unused openings are filed by category: "b" as unobstructed, "c" as
	 * overhang-obstructed, anything else as not computable. Other openings are listed only when
	 * their category is "f" or "undefined". Without the import, only unused openings are listed,
	 * as computable or not depending on whether their distance is Double.MAX_VALUE.
	 */
	private List<Result> createUnusedWindowResults(final Room room, final List<LightEntryObject> unusedWindows, final ResultFactory resultFactory,
			final ResultCategory roomCategory)
	{
		final ResultCategory unobsructedCategory = resultFactory.createCategory(resources.getString("RC.UnobstructedCategory.NAME") + room.hashCode(),//$NON-NLS-1$
				resources.getString("RC.UnobstructedCategory.NAME"), roomCategory); //$NON-NLS-1$
		final ResultCategory overhangObsructedCategory = resultFactory.createCategory(resources.getString("RC.ObstructedOverhangCategory.NAME") + room.hashCode(),//$NON-NLS-1$
				resources.getString("RC.ObstructedOverhangCategory.NAME"), roomCategory); //$NON-NLS-1$

		final ResultCategory unclearTypeCategory = resultFactory.createCategory(resources.getString("RC.UnclearTypeCategory.NAME") + room.hashCode(),//$NON-NLS-1$
				resources.getString("RC.UnclearTypeCategory.NAME"), roomCategory); //$NON-NLS-1$
		final ResultCategory notComputableCategory = resultFactory.createCategory(resources.getString("RC.UncomputableCategory.NAME") + room.hashCode(),//$NON-NLS-1$
				resources.getString("RC.UncomputableCategory.NAME"), roomCategory); //$NON-NLS-1$

		final ResultCategory computableCategory = resultFactory.createCategory(resources.getString("RC.ComputableCategory.NAME") + room.hashCode(),//$NON-NLS-1$
				resources.getString("RC.ComputableCategory.NAME"), roomCategory); //$NON-NLS-1$

		final ResultCategory unclassifiedCategory = resultFactory.createCategory(resources.getString("RC.UnclassifiedCategory.NAME") + room.hashCode(), //$NON-NLS-1$
				resources.getString("RC.UnclassifiedCategory.NAME"), roomCategory); //$NON-NLS-1$

		List<Result> results = new ArrayList<>();
		for (LightEntryObject lightEntryObject : room.getAllLightEntryObjects())
		{
			ResultCategory category = null;
			// Every listed opening shows its net area; the depth is appended only where a branch
			// below knows it.
			String windowResultDescription = "<html>" + lightEntryObject.toString() + "<br>" + resources.getString("RE.LightEntryArea.DESCRIPTION")//$NON-NLS-1$
					+ String.format(Locale.US, "%.2f", lightEntryObject.getLightEntryArea()); //$NON-NLS-1$

			if (rpBooleanCSVWindowCategory.getValue()) // case when we import from a csv-file
			{
				if (unusedWindows.contains(lightEntryObject))
				{
					if (lightEntryObject.getCategory().equals("b")) //$NON-NLS-1$
					{
						category = unobsructedCategory;
						if (lightEntryObject.getHorizontalDistance() != Double.MAX_VALUE)
						{
							windowResultDescription = windowResultDescription + "<br>" + resources.getString("RE.RoomDepth.DESCRIPTION")//$NON-NLS-1$ 
									+ String.format(Locale.US, "%.2f", lightEntryObject.getHorizontalDistance()); //$NON-NLS-1$
						}
						else
						{
							windowResultDescription = windowResultDescription + "<br>" + resources.getString("RE.RoomDepthNotComputable.DESCRIPTION"); //$NON-NLS-1$
						}
					}
					else if (lightEntryObject.getCategory().equals("c")) //$NON-NLS-1$
					{
						category = overhangObsructedCategory;
						if (lightEntryObject.getHorizontalDistance() != Double.MAX_VALUE)
						{
							windowResultDescription = windowResultDescription + "<br>" + resources.getString("RE.RoomDepth.DESCRIPTION") //$NON-NLS-1$ 
									+ String.format(Locale.US, "%.2f", lightEntryObject.getHorizontalDistance()); //$NON-NLS-1$
						}
						else
						{
							windowResultDescription = windowResultDescription + "<br>" + resources.getString("RE.RoomDepthNotComputable.DESCRIPTION"); //$NON-NLS-1$
						}

					}
					else
					{
						category = notComputableCategory;
					}
				}
				else if (lightEntryObject.getCategory().equals("f")) //$NON-NLS-1$
				{
					category = unclearTypeCategory;
				}
				else if (lightEntryObject.getCategory().equals("undefined")) //$NON-NLS-1$
				{
					category = unclassifiedCategory;
				}
				else
				{
					continue;
				}
			}
			else if (!rpBooleanCSVWindowCategory.getValue() && rpBooleanWindowTypeDifferentiation.getValue())
			{
				if (unusedWindows.contains(lightEntryObject))
				{
					if (lightEntryObject.getHorizontalDistance() == Double.MAX_VALUE)
					{
						category = notComputableCategory;
					}
					else
					{
						category = computableCategory;
						windowResultDescription = windowResultDescription + "<br>" + resources.getString("RE.RoomDepth.DESCRIPTION") //$NON-NLS-1$ 
								+ String.format(Locale.US, "%.2f", lightEntryObject.getHorizontalDistance()); //$NON-NLS-1$
					}
				}
				else
				{
					continue;
				}
			}
			else
			{
				if (unusedWindows.contains(lightEntryObject))
				{
					if (lightEntryObject.getHorizontalDistance() == Double.MAX_VALUE)
					{
						category = notComputableCategory;
					}
					else
					{
						category = computableCategory;
						windowResultDescription = windowResultDescription + "<br>" + resources.getString("RE.RoomDepth.DESCRIPTION") //$NON-NLS-1$ 
								+ String.format(Locale.US, "%.2f", lightEntryObject.getHorizontalDistance()); //$NON-NLS-1$
					}
				}
				else
				{
					continue;
				}
			}

			// The unique key is the sum of the room's and the opening's hash codes, written as
			// text.
			final Result windowResult = resultFactory.create(lightEntryObject.toString(), windowResultDescription).withCategory(category)
					.withInvolvedComponent(lightEntryObject.getComponent()).withCustomUniqueKey(String.valueOf(room.hashCode() + lightEntryObject.hashCode()));
			results.add(windowResult);
		}
		return results;

	}

	/**
	 * Brute-force O(n²) search for the farthest pair of vertices. Returns 0 for fewer than two
	 * vertices. It removes the holes of the passed area, so the caller passes a copy.
	 */
	private double getMaxDistanceInsideArea(final MArea areaComponent)
	{
		areaComponent.removeHoles();

		final List<MVector2d> vertices = areaComponent.getVertices();
		Double maxDistance = 0D;
		Vector2d startPoint = Vector2d.ZERO;
		Vector2d endPoint = Vector2d.ZERO;

		for (int i = 0; i < vertices.size(); i++)
		{
			for (int j = i + 1; j < vertices.size(); j++)
			{
				// Strict < keeps the first pair found among equal distances. Example: the corners
				// of a 3 × 4 rectangle give 5, the diagonal.
				if (maxDistance < vertices.get(i).distance(vertices.get(j)))
				{
					maxDistance = vertices.get(i).distance(vertices.get(j));
					startPoint = Vector2d.create(vertices.get(i).getX(), vertices.get(i).getY());
					endPoint = Vector2d.create(vertices.get(j).getX(), vertices.get(j).getY());
				}
			}
		}
		return startPoint.distance(endPoint);
	}

	/**
	 * Lays out the three filters, then the window type, import and calculation groups, in that
	 * order.
	 */
	public UIContainer getParametersUIDefinition()
	{
		final UIContainer mainContainer = UIContainerVertical.create(resources.getString("UI.LightEntryAreaRule.TITLE"), //$NON-NLS-1$ 
				BorderType.LINE);
		mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter));
		mainContainer.addComponent(UIRuleParameter.create(rpComponentFilterWindowsDoors));
		mainContainer.addComponent(UIRuleParameter.create(rpComponentFilterObstacles));
		mainContainer.addComponent(getWindowTypeContainer());
		mainContainer.addComponent(importContainer());
		mainContainer.addComponent(calculationParameter());

		return mainContainer;
	}

	/**
	 * Groups the type switch, the type property and the three comparison texts that choose the
	 * distance method in check.
	 */
	public UIComponent getWindowTypeContainer()
	{
		UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.WindowTypeContainer.TITLE"), BorderType.LINE); //$NON-NLS-1$
		uiContainer.addComponent(UILabel.create(resources.getString("UI.WindowTypeContainer.DESCRIPTION"))); //$NON-NLS-1$
		uiContainer.addComponent(UIRuleParameter.create(rpBooleanWindowTypeDifferentiation));
		uiContainer.addComponent(UIRuleParameter.create(rpPropertyWindowType));
		uiContainer.addComponent(UIRuleParameter.create(rpWindowComparisonValue));
		uiContainer.addComponent(UIRuleParameter.create(rpSkylightComparisonValue));
		uiContainer.addComponent(UIRuleParameter.create(rpLightdomeComparisonValue));
		return uiContainer;
	}

	/**
	 * Groups the import switch and its workbook fields beside an image, followed by the
	 * wintergarden filter, which preCheck reads only when importing.
	 */
	private UIContainer importContainer()
	{
		final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.importContainer.NAME"), BorderType.LINE);//$NON-NLS-1$
		final UIContainer uiContainerHorizontal = UIContainerHorizontal.create();
		final UIContainer uiContainerVertical = UIContainerVertical.create();
		uiContainer.addComponent(UIRuleParameter.create(rpBooleanCSVWindowCategory));
		uiContainer.addComponent(UILabel.create(resources.getString("rpBooleanCSVWindowCategory.DESCRIPTION"))); //$NON-NLS-1$
		uiContainerVertical.addComponent(UIRuleParameter.create(rpStringFilePathIn));
		uiContainerVertical.addComponent(UIRuleParameter.create(rpStringFileNameIn));
		uiContainerVertical.addComponent(UIRuleParameter.create(rpStringSheetNameIn));
		uiContainerVertical.addComponent(UIRuleParameter.create(rpDoubleColumnNumberInGUID));
		uiContainerVertical.addComponent(UIRuleParameter.create(rpDoubleColumnNumberInClass));
		uiContainerVertical.addComponent(UIRuleParameter.create(rpDoubleRowNumberIn));
		uiContainerHorizontal.addComponent(uiContainerVertical);
		// The image URL comes from the resource string stored under UI.ImageImportStartDoors.
		uiContainerHorizontal.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.ImageImportStartDoors"))));//$NON-NLS-1$
		uiContainer.addComponent(uiContainerHorizontal);
		uiContainer.addComponent(UIRuleParameter.create(rpComponentFilterWintergarden));
		return uiContainer;
	}

	/**
	 * Holds the frame width group, then the two bounds, the depth raise settings and the shape
	 * limit, with an image loaded from the UI.ImageRoomDepth resource.
	 */
	private UIComponent calculationParameter()
	{
		final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.CalculationParameter.TITLE"), BorderType.LINE);//$NON-NLS-1$

		uiContainer.addComponent(frameWidthContainer());

		final UIContainer uiContainer1 = UIContainerVertical.create(resources.getString("UI.RequiredWindowAreaRatio.TITLE"), BorderType.LINE); //$NON-NLS-1$
		uiContainer1.addComponent(UIRuleParameter.create(rpDoubleWindowAreaRatioBound1));
		uiContainer1.addComponent(UIRuleParameter.create(rpDoubleWindowAreaRatioBound2));

		uiContainer1.addComponent(UIRuleParameter.create(rpBooleanIncreaseWindowAreaRatio));
		uiContainer1.addComponent(UIRuleParameter.create(rpDoubleRoomDepthLimit));
		uiContainer1.addComponent(UIRuleParameter.create(rpDoubleWindowAreaExtra));
		uiContainer1.addComponent(UIRuleParameter.create(rpDoubleWindowAreaExtraIntervall));

		uiContainer1.addComponent(UIRuleParameter.create(rpBooleanRoomShapeCoefficient));
		uiContainer1.addComponent(UILabel.create(resources.getString("rpBooleanRoomShapeCoefficient.DESCRIPTION"))); //$NON-NLS-1$
		uiContainer1.addComponent(UIRuleParameter.create(rpDoubleRoomShapeCoefficient));
		uiContainer1.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.ImageRoomDepth"))));//$NON-NLS-1$

		uiContainer.addComponent(uiContainer1);

		return uiContainer;
	}

	/**
	 * Puts the frame width property first and the default below it; the default applies whenever a
	 * component lacks the property.
	 */
	private UIComponent frameWidthContainer()
	{
		final UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.FrameWidthContainer.TITLE"), BorderType.LINE); //$NON-NLS-1$
		uiContainer.addComponent(UIRuleParameter.create(rpPropertyFrameWidth));
		uiContainer.addComponent(UIRuleParameter.create(rpDoubleDefaultFrameWidth));
		return uiContainer;
	}
}
