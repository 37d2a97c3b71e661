/*
 * Evaluates a footprint-area rule between two filtered sets of model components. It reports each
 * component pair whose plan-view overlap, or one-sided difference, fails a user-chosen comparison
 * against a target area. preCheck gates the run on a licence lookup and on the observation-height
 * and target-value inputs. check returns nothing; the work happens in manualComponentsFail, which
 * gathers footprints, optionally merges each side into one footprint, keeps only targets inside a
 * vertical band around the source, and computes the relevant area for each pair.
 * comparisonWithLimitValue decides pass or fail and also writes the operator text that the caller
 * then puts into the result messages, so it must run before those messages are built.
 */
package com.renlerex.rule;

import com.PelvoLix.RuleClassChanges.OneByOneRuleTUWien;
import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.geometry.primitive2d.MArea;
import com.renlerex.geometry.primitive2d.Triangle2d;
import com.renlerex.geometry.primitive3d.Triangle3d;
import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.checking.CheckingSelection;
import com.renlerex.smc.api.checking.DoubleParameter;
import com.renlerex.smc.api.checking.EnumerationParameter;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.checking.Severity;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.PropertyType;
import com.renlerex.smc.api.ui.BorderType;
import com.renlerex.smc.api.ui.UIContainer;
import com.renlerex.smc.api.ui.UIContainerHorizontal;
import com.renlerex.smc.api.ui.UIContainerVertical;
import com.renlerex.smc.api.ui.UIImage;
import com.renlerex.smc.api.ui.UILabel;
import com.renlerex.smc.api.ui.UIRadioButtonPanelHorizontal;
import com.renlerex.smc.api.ui.UIRadioButtonPanelVertical;
import com.renlerex.smc.api.ui.UIRuleParameter;
import com.renlerex.smc.api.visualization.ARGBColor;
import com.renlerex.smc.api.visualization.VisualizationItem;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import service.Licence;
import service.LicencingResult;

/**
 * This checks the footprint area overlapping/difference between components and is based on the "footprint" of components.
 *
 * This implementation is based on the "OneByOneRuleTUWien" class.
 *
 */
public final class AreaOverlapRule extends OneByOneRuleTUWien {
    /**
     * Resource keys of the rule parameters. The option keys are also the values the enumeration
     * parameters return, so the equals tests in the checking code compare against these exact
     * strings.
     */
    private static final String COMPONENT_FILTER_PARAMETER_ID2 = "rpComponentFilter2";
    private static final String CUSTOM_HEIGHT_UP_ID = "rpCustomHeightUp";
    private static final String CUSTOM_HEIGHT_DOWN_ID = "rpCustomHeightDown";
    private static final String TARGET_VALUE_ID = "rpTargetValue";
    /**
     * OPTION1 checks each source component on its own, and OPTION2 merges all source footprints
     * into one; the ...2 keys do the same for the target side.
     */
    private static final String CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_ID = "rpEnumerationParameterForSeparatedCombinedFilter";
    private static final String CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID =
            "rpEnumerationParameterForSeparatedCombinedFilter.OPTION1";
    private static final String CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID =
            "rpEnumerationParameterForSeparatedCombinedFilter.OPTION2";
    private static final String CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_ID2 = "rpEnumerationParameterForSeparatedCombinedFilter2";
    private static final String CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID2 =
            "rpEnumerationParameterForSeparatedCombinedFilter2.OPTION1";
    private static final String CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID2 =
            "rpEnumerationParameterForSeparatedCombinedFilter2.OPTION2";
    /**
     * OPTION1 selects the intersection of source and target footprints; OPTION2 selects the part
     * of the source footprint that the target does not cover.
     */
    private static final String CHOOSE_AREA_METHOD_ID = "rpEnumerationParameterForRelevantArea";
    private static final String CHOOSE_AREA_METHOD_OPTION1_ID = "rpEnumerationParameterForRelevantArea.OPTION1";
    private static final String CHOOSE_AREA_METHOD_OPTION2_ID = "rpEnumerationParameterForRelevantArea.OPTION2";
    /**
     * OPTION1 builds the observation band from the source's top and bottom elevations; OPTION2
     * builds it from the bottom elevation only.
     */
    private static final String CHOOSE_OBSERVATION_HEIGHT_METHOD_ID = "rpEnumerationParameterForObservationHeight";
    private static final String CHOOSE_OBSERVATION_HEIGHT_METHOD_OPTION1_ID = "rpEnumerationParameterForObservationHeight.OPTION1";
    private static final String CHOOSE_OBSERVATION_HEIGHT_METHOD_OPTION2_ID = "rpEnumerationParameterForObservationHeight.OPTION2";
    /**
     * Six comparison modes, in order =, !=, >, >=, <, <=, as mapped in comparisonWithLimitValue.
     */
    private static final String CHOOSE_CONDITIONS_METHOD_ID = "rpEnumerationParameterForConditions";
    private static final String CHOOSE_CONDITIONS_METHOD_OPTION1_ID =
            "rpEnumerationParameterForConditions.OPTION1";
    private static final String CHOOSE_CONDITIONS_METHOD_OPTION2_ID =
            "rpEnumerationParameterForConditions.OPTION2";
    private static final String CHOOSE_CONDITIONS_METHOD_OPTION3_ID =
            "rpEnumerationParameterForConditions.OPTION3";
    private static final String CHOOSE_CONDITIONS_METHOD_OPTION4_ID =
            "rpEnumerationParameterForConditions.OPTION4";
    private static final String CHOOSE_CONDITIONS_METHOD_OPTION5_ID =
            "rpEnumerationParameterForConditions.OPTION5";
    private static final String CHOOSE_CONDITIONS_METHOD_OPTION6_ID =
            "rpEnumerationParameterForConditions.OPTION6";

    /**
     * Factory for the rule's parameters; the parameter fields below are created from it when the
     * rule is constructed.
     */
    private final RuleParameters params = RuleParameters.of(this);

    /**
     * Defines a filter tool for the source components
     */
    final FilterParameter rpComponentFilter = getDefaultFilterParameter();

    /**
     * Defines a filter tool for the target components
     */
    final FilterParameter rpComponentFilter2 = params.createFilter(COMPONENT_FILTER_PARAMETER_ID2);

    /**
     * Defines the custom height of the observation for the upwards direction (for vertical calculation)
     */
    final DoubleParameter rpCustomHeightUp = params.createDouble(
            CUSTOM_HEIGHT_UP_ID, PropertyType.LENGTH);

    /**
     * Defines the custom height of the observation for the downwards direction (for vertical calculation)
     */
    final DoubleParameter rpCustomHeightDown = params.createDouble(
            CUSTOM_HEIGHT_DOWN_ID, PropertyType.LENGTH);

    /**
     * Defines the rule parameter for entering the value for the comparison
     */
    final DoubleParameter rpTargetValue = params.createDouble(
            TARGET_VALUE_ID, PropertyType.AREA);

    /**
     * Defines the enumeration parameter to check the source components separately or combined.
     */
    private final EnumerationParameter enumerationParameterForSeparatedCombinedFilter = params.createEnumeration(
            CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_ID,
            Arrays.asList(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID,
                    CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID));

    /**
     * Defines the enumeration parameter to check the target components separately or combined.
     */
    private final EnumerationParameter enumerationParameterForSeparatedCombinedFilter2 = params.createEnumeration(
            CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_ID2,
            Arrays.asList(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID2,
                    CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID2));

    /**
     * Defines the options in rule for the enumeration parameter to choose the type of the relevant area (overlap or difference).
     */
    private final EnumerationParameter enumerationParameterForRelevantArea = params.createEnumeration(
            CHOOSE_AREA_METHOD_ID,
            Arrays.asList(CHOOSE_AREA_METHOD_OPTION1_ID,
                    CHOOSE_AREA_METHOD_OPTION2_ID));

    /**
     * Defines the options in rule for the enumeration parameter to choose the type of the observation height.
     */
    private final EnumerationParameter enumerationParameterForObservationHeight = params.createEnumeration(
            CHOOSE_OBSERVATION_HEIGHT_METHOD_ID,
            Arrays.asList(CHOOSE_OBSERVATION_HEIGHT_METHOD_OPTION1_ID,
                    CHOOSE_OBSERVATION_HEIGHT_METHOD_OPTION2_ID));

    /**
     * Defines the options in rule for the enumeration parameter to choose the type of the comparison.
     */
    private final EnumerationParameter enumerationParameterForConditions = params.createEnumeration(
            CHOOSE_CONDITIONS_METHOD_ID,
            Arrays.asList(CHOOSE_CONDITIONS_METHOD_OPTION1_ID, CHOOSE_CONDITIONS_METHOD_OPTION2_ID,
                    CHOOSE_CONDITIONS_METHOD_OPTION3_ID, CHOOSE_CONDITIONS_METHOD_OPTION4_ID,
                    CHOOSE_CONDITIONS_METHOD_OPTION5_ID, CHOOSE_CONDITIONS_METHOD_OPTION6_ID
            ));


    /**
     * Defines the target value of the comparison
     */
    double targetValue = 0;

    /**
     * Defines the result description of the result comparison
     */
    String resultDescriptionComparison = "default";

    /**
     * Defines the comparison in the result name for better understandability
     */
    String resultDescriptionComparisonForResultName = "default";


    /**
     * Looks up localized strings and image URLs by key for the result messages, the preCheck texts
     * and the parameter panel.
     */
    private final RuleResources resources = RuleResources.of(this);

    /**
     * Checks the relevance of the rule: runs the licence check for the current user
     * and validates the observation height and target value input.
     */
    @Override
    public PreCheckResult preCheck() {
        // The current user's name is the key for the licence lookup below.
        String name = SMC.getCurrentUser().getUsername();

        try {
            // The lookup may throw any of the four caught exceptions; each one ends as an
            // irrelevant result with the text error rather than escaping preCheck.
            LicencingResult startRule = Licence.licenceMethod(name, getClass().getSimpleName());
            if (startRule.getStartRule()) {
                // In bottom-based mode the band runs from bottom minus down to bottom plus up, so
                // it is inverted exactly when up plus down is negative; e.g. up -1.0 and down 0.5
                // give a band from bottom-0.5 down to bottom-1.0. The top-based mode is not tested
                // here; manualComponentsFail reports an inverted band for each source component
                // instead.
                if (enumerationParameterForObservationHeight.getValue().equals(CHOOSE_OBSERVATION_HEIGHT_METHOD_OPTION2_ID) && (rpCustomHeightUp.getValue() + rpCustomHeightDown.getValue() < 0)) {
                    return PreCheckResult.createIrrelevant(resources.getString("RE.WrongUserInputObservationHeight.Name") + " " + resources.getString("RE.WrongUserInputObservationHeight.DESCRIPTION"));
                }

                // A negative target area is rejected before any geometry is computed.
                if (rpTargetValue.getValue() < 0) {
                    return PreCheckResult.createIrrelevant(resources.getString("RE.WrongUserInputTargetValue.Name"));
                }

                // Only reached when the licence allows the run and both input checks pass.
                return PreCheckResult.createRelevant();

            } else {
                // When the licence does not allow the run, its result text is shown as the reason.
                String irrelevant = startRule.getResultText();
                return PreCheckResult.createIrrelevant(irrelevant);
            }
        } catch (ParseException | IOException | InterruptedException | ExecutionException e) {
            return PreCheckResult.createIrrelevant("error");
        }
    }

    /**
     * Custom class check not used in this rule, just returns an empty results collection.
     */
    @Override
    public Collection<Result> check(Component sourceComponent, ResultFactory resultFactory) {
        // All findings are reported through manualComponentsFail, so this per-component entry
        // point always yields an empty collection.
        Collection<Result> results = new ArrayList<>();
        return results;
    }

    /**
     * Custom subset check.
     */
    @Override
    public void manualComponentsFail(CheckingSelection components, ResultFactory resultFactory) {
        // Component lists and footprint lists are kept parallel: index i of a component list
        // belongs to index i of its footprint list. This also holds after merging, where both
        // lists shrink to one entry.
        ArrayList<Component> sourceComponentList = new ArrayList<>();
        ArrayList<Component> targetComponentList = new ArrayList<>();
        ArrayList<Area> sourceComponentFootprintList = new ArrayList<>();
        ArrayList<Area> targetComponentFootprintList = new ArrayList<>();
        // The comparison lists stay empty in separate mode and hold every component of their side
        // in combined mode. They feed the elevation span and the involved and highlighted
        // components of the results.
        ArrayList<Component> sourceComponentComparisonList = new ArrayList<>();
        ArrayList<Component> targetComponentComparisonList = new ArrayList<>();
        // Source and target pairs whose overlap was evaluated, so a mirrored pair is skipped only
        // when its reverse passed the elevation filter.
        ArrayList<List<Component>> checkedPairs = new ArrayList<>();

        // Exchange values into strings for the result message
        targetValue = rpTargetValue.getValue();
        // targetValue is stored in the field before the loops because comparisonWithLimitValue
        // reads it from there; the formatted copy only goes into messages.
        String formattedTargetValue = PropertyType.AREA.getFormat().format(targetValue);

        // Get the source and target components from the filters
        Collection<Component> sourceComponents = SMC.getModel().getComponents(rpComponentFilter.getValue());
        // The source and target filters are read independently, so a component may appear on both
        // sides; the self and mirror skips further down handle that in separate mode.
        Collection<Component> targetComponents = SMC.getModel().getComponents(rpComponentFilter2.getValue());

        // Collection of the area footprint from each source component
        for (Component sourceComponent : sourceComponents) {
            sourceComponentList.add(sourceComponent);
            // Only the plan-view area of each footprint is kept; heights are read later from the
            // component's global elevations.
            Area sourceComponentFootprint = sourceComponent.getFootprint().getArea();
            sourceComponentFootprintList.add(sourceComponentFootprint);
        }

        /* Give the source components a collective footprint by merging*/
        if (enumerationParameterForSeparatedCombinedFilter.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID)) {
            // Combined mode keeps the full set in the comparison list, then trims the component
            // list to its first element. That element stands for the whole set and is the
            // component the results are attached to.
            sourceComponentComparisonList.addAll(sourceComponentList);
            if (sourceComponentList.size() > 1) {
                // sourceComponents.size() equals sourceComponentList.size() here, since the list
                // was filled from that collection one element at a time.
                sourceComponentList.subList(1, sourceComponents.size()).clear();
            }

            // The merged footprint replaces all single footprints, so the outer loop below runs
            // once for the whole set. With no source components the component list is empty and
            // the loop does not run at all.
            Area sourceComponentRelatedFootprint = Area.create(sourceComponentFootprintList);
            sourceComponentFootprintList.clear();
            sourceComponentFootprintList.add(sourceComponentRelatedFootprint);
        }

        // Collection of the area footprint from each target component
        for (Component targetComponent : targetComponents) {
            targetComponentList.add(targetComponent);
            Area targetComponentFootprint = targetComponent.getFootprint().getArea();
            targetComponentFootprintList.add(targetComponentFootprint);
        }

        /* Give the target components a collective footprint by merging*/
        if (enumerationParameterForSeparatedCombinedFilter2.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID2)) {
            // The same merge on the target side: the first target stays as the representative, and
            // the inner loop runs once against the union of the target footprints.
            targetComponentComparisonList.addAll(targetComponentList);
            if (targetComponentList.size() > 1) {
                targetComponentList.subList(1, targetComponents.size()).clear();
            }

            Area targetCombinedFootprint = Area.create(targetComponentFootprintList);
            targetComponentFootprintList.clear();
            targetComponentFootprintList.add(targetCombinedFootprint);
        }

        //Compute Overlap/Difference
        // outer loop with source components
        for (int i = 0; i < sourceComponentList.size(); i++) {

            Component sourceComponent = sourceComponentList.get(i);
            // Index i picks the merged footprint in combined mode, because both parallel lists
            // then hold exactly one entry.
            Area sourceComponentFootprint = sourceComponentFootprintList.get(i);

            // Get top and bottom elevation for the observation height
            double sourceComponentsTopElevation = sourceComponent.getGlobalTopElevation();
            double sourceComponentsBottomElevation = sourceComponent.getGlobalBottomElevation();

            // Select larger top and smaller bottom between all of source components
            for (Component c : sourceComponentComparisonList) {
                // Running maximum of tops and minimum of bottoms; e.g. tops 6.0 and 9.0 with
                // bottoms 3.0 and 0.0 give a span from 0.0 to 9.0.
                sourceComponentsTopElevation = sourceComponentsTopElevation > c.getGlobalTopElevation() ? sourceComponentsTopElevation : c.getGlobalTopElevation();
                sourceComponentsBottomElevation = sourceComponentsBottomElevation < c.getGlobalBottomElevation() ? sourceComponentsBottomElevation : c.getGlobalBottomElevation();
            }

            // Both stay 0 if the enumeration holds neither option, which leaves a zero-height band
            // at elevation 0.
            double observationHeightTopElevation = 0;
            double observationHeightBottomElevation = 0;
            if (enumerationParameterForObservationHeight.getValue().equals(CHOOSE_OBSERVATION_HEIGHT_METHOD_OPTION1_ID)) {
                // Top-based mode extends the source span: top 6.0, bottom 3.0, up 1.0 and down 0.5
                // give a band from 2.5 to 7.0.
                observationHeightTopElevation = sourceComponentsTopElevation + rpCustomHeightUp.getValue();
                observationHeightBottomElevation = sourceComponentsBottomElevation - rpCustomHeightDown.getValue();
            } else if (enumerationParameterForObservationHeight.getValue().equals(CHOOSE_OBSERVATION_HEIGHT_METHOD_OPTION2_ID)) {
                // Bottom-based mode ignores the source top: bottom 3.0, up 2.5 and down 0.5 give a
                // band from 2.5 to 5.5.
                observationHeightTopElevation = sourceComponentsBottomElevation + rpCustomHeightUp.getValue();
                observationHeightBottomElevation = sourceComponentsBottomElevation - rpCustomHeightDown.getValue();
            }

            // An inverted band can only come from negative custom heights. The source is failed as
            // critical with both elevations in the description, and none of its targets are
            // checked.
            if (observationHeightTopElevation < observationHeightBottomElevation) {
                // The description writes the less-than sign as &lt, like the other descriptions,
                // while result names use plain text.
                Result result = resultFactory.create(sourceComponent.getName() + ": " + (resources.getString("RE.WrongUserInputObservationHeight.Name")),
                        (resources.getString("RE.WrongUserInputObservationHeight.DESCRIPTION")) + " " +
                                String.format(Locale.US, "%.2f", observationHeightTopElevation) + "m &lt " + String.format(Locale.US, "%.2f", observationHeightBottomElevation) + "m")
                        .withSeverity(Severity.CRITICAL).withInvolvedComponents(sourceComponentComparisonList);
                // The involved components are the combined set, which is empty in separate source
                // mode.
                components.fail(sourceComponent, result);
            } else {

                // inner loop with target components
                for (int j = 0; j < targetComponentList.size(); j++) {

                    // j indexes the target component list and the target footprint list in step.
                    Component targetComponent = targetComponentList.get(j);

                    // Get top and bottom elevation for the target component
                    double targetComponentsTopElevation = targetComponent.getGlobalTopElevation();
                    double targetComponentsBottomElevation = targetComponent.getGlobalBottomElevation();

                    // Select larger top and smaller bottom between all of target components
                    for (Component c : targetComponentComparisonList) {
                        targetComponentsTopElevation = targetComponentsTopElevation > c.getGlobalTopElevation() ? targetComponentsTopElevation : c.getGlobalTopElevation();
                        targetComponentsBottomElevation = targetComponentsBottomElevation < c.getGlobalBottomElevation() ? targetComponentsBottomElevation : c.getGlobalBottomElevation();
                    }

                    // Strict interval overlap: a target whose top equals the band bottom, or whose
                    // bottom equals the band top, is ignored. E.g. a band from 2.5 to 5.5 keeps a
                    // target from 5.0 to 8.0 but drops one from 5.5 to 8.0.
                    if ((targetComponentsTopElevation > observationHeightBottomElevation) && (targetComponentsBottomElevation < observationHeightTopElevation)) {

                        // Skip overlap pairs already checked in the other direction
                        if (!((enumerationParameterForSeparatedCombinedFilter.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID)) &&
                                (enumerationParameterForSeparatedCombinedFilter2.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID2)) &&
                                (enumerationParameterForRelevantArea.getValue().equals(CHOOSE_AREA_METHOD_OPTION1_ID)) &&
                                checkedPairs.contains(List.of(targetComponent, sourceComponent)))) {
                            // Skip comparing a component with itself
                            if (!((enumerationParameterForSeparatedCombinedFilter.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID)) &&
                                    (enumerationParameterForSeparatedCombinedFilter2.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID2)) &&
                                    (targetComponent.equals(sourceComponent)))) {
                                // The pair is recorded before the area test, so it counts as
                                // checked even if it later passes. Only the ordered pair is
                                // stored, and the mirror test above looks for the reversed list.
                                // Overlap is symmetric, so with both sides separate the pair B,A
                                // after A,B would repeat the same area; the difference is not
                                // symmetric and is never skipped.
                                checkedPairs.add(List.of(sourceComponent, targetComponent));
                                //get the corresponding target component footprint
                                Area targetComponentFootprint = targetComponentFootprintList.get(j);

                                //the intersection of both footprints
                                MArea intersectionArea = MArea.create(sourceComponentFootprint);
                                // intersect changes the mutable copy in place, so the source
                                // footprint stays unchanged for the next targets.
                                intersectionArea.intersect(targetComponentFootprint);

                                // relevantArea starts empty and takes the overlap or the
                                // difference. If the area enumeration holds neither option it
                                // stays empty, and the default strings go into the result.
                                MArea relevantArea = MArea.create();
                                String formattedArea = "default";
                                String overlapDifference = "default";
                                String resultDescription = "default";

                                if (enumerationParameterForRelevantArea.getValue().equals(CHOOSE_AREA_METHOD_OPTION1_ID)) {
                                    // Overlap
                                    relevantArea.add(intersectionArea);
                                    // A true return means the chosen condition holds, so the pair
                                    // passes and the loop moves on to the next target; only pairs
                                    // failing the condition reach the result code. The call also
                                    // sets the operator text used in resultDescription just below.
                                    if (comparisonWithLimitValue(relevantArea)) {
                                        continue;
                                    }
                                    formattedArea = PropertyType.AREA.getFormat().format(relevantArea.getSize());
                                    overlapDifference = resources.getString("RE.Overlap.Name");
                                    // resultDescriptionComparison already holds the operator set
                                    // by the call just above.
                                    resultDescription = resources.getString("RE.Overlap2.Name") + formattedArea + ". " +
                                            resources.getString("RE.Condition.Name") + resultDescriptionComparison +
                                            formattedTargetValue + " " + resources.getString("RE.Fulfilled.Name");
                                } else if (enumerationParameterForRelevantArea.getValue().equals(CHOOSE_AREA_METHOD_OPTION2_ID)) {
                                    // Difference
                                    MArea differenceArea = MArea.create(sourceComponentFootprint);
                                    // Source minus intersection is the part of the source the
                                    // target does not cover, so swapping source and target changes
                                    // the result; e.g. a 10 m² source overlapped by 4 m² of target
                                    // gives 6 m².
                                    differenceArea.subtract(intersectionArea);

                                    relevantArea.add(differenceArea);
                                    if (comparisonWithLimitValue(relevantArea)) {
                                        continue;
                                    }
                                    // As in the overlap branch, the operator fields were updated
                                    // by the comparison call just before this line.
                                    formattedArea = PropertyType.AREA.getFormat().format(relevantArea.getSize());
                                    overlapDifference = resources.getString("RE.Difference.Name");

                                    resultDescription = resources.getString("RE.Difference2.Name") + formattedArea + ". " +
                                            resources.getString("RE.Condition.Name") + resultDescriptionComparison +
                                            formattedTargetValue + " " + resources.getString("RE.Fulfilled.Name");
                                }

                                // Shows the computed area in the result; the same item is added in
                                // every clause below.
                                VisualizationItem visualizationRelevantArea = VisualizationItem.createArea(relevantArea, 0);

                                // Both colours share the first three values and differ only in the
                                // fourth, which tells source and target components apart in the
                                // visualization.
                                ARGBColor sourceColor = ARGBColor.create(68, 114, 196, 204);
                                ARGBColor targetColor = ARGBColor.create(68, 114, 196, 51);

                                // Clause 1
                                if ((enumerationParameterForSeparatedCombinedFilter.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID)) &&
                                        (enumerationParameterForSeparatedCombinedFilter2.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID2))) {
                                    // Separate on both sides: one result per failing pair,
                                    // attached to the source component, with the target as the
                                    // involved component.
                                    String resultName = overlapDifference + sourceComponent.getName() + " " + resources.getString("RE.And.Name") + targetComponent.getName() + " " + resources.getString("RE.Isnot.Name") + resultDescriptionComparisonForResultName + formattedTargetValue;

                                    // The visualization lambda captures this iteration's source,
                                    // target, area item and colours.
                                    Result result = resultFactory
                                            .create(resultName, resultDescription)
                                            .withInvolvedComponent(targetComponent) // Add involved components
                                            .withVisualization(visualization -> {
                                                visualization.addComponentWithColor(sourceComponent, sourceColor);
                                                visualization.addComponentWithColor(targetComponent, targetColor);
                                                visualization.addVisualizationItem(visualizationRelevantArea);
                                            });
                                    components.fail(sourceComponent, result);

                                }

                                // Clause 2
                                else if ((enumerationParameterForSeparatedCombinedFilter.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID)) &&
                                        (enumerationParameterForSeparatedCombinedFilter2.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID2))) {
                                    // Combined source with separate targets: the name uses the
                                    // combined-source label, every source component plus the
                                    // current target are involved, and the result is attached to
                                    // the first source component, the one left in the list.
                                    String resultName = overlapDifference + resources.getString("RE.CombinedSourceArea.Name") + " " + resources.getString("RE.And.Name") + targetComponent.getName() + " " + resources.getString("RE.Isnot.Name") + resultDescriptionComparisonForResultName + formattedTargetValue;
                                    ArrayList<Component> involvedComponents = new ArrayList<>();
                                    involvedComponents.addAll(sourceComponentComparisonList);
                                    involvedComponents.add(targetComponent);

                                    Result result = resultFactory
                                            .create(resultName, resultDescription)
                                            .withInvolvedComponents(involvedComponents) // Add involved components
                                            .withVisualization(visualization -> {
                                                visualization.addComponentsWithColor(sourceComponentComparisonList, sourceColor);
                                                visualization.addComponentWithColor(targetComponent, targetColor);
                                                visualization.addVisualizationItem(visualizationRelevantArea);
                                            });
                                    components.fail(sourceComponent, result);

                                }

                                // Clause 3
                                else if ((enumerationParameterForSeparatedCombinedFilter.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION1_ID)) &&
                                        (enumerationParameterForSeparatedCombinedFilter2.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID2))) {
                                    // Separate source with combined targets: all target components
                                    // are involved and coloured, and the result is attached to the
                                    // current source component.
                                    String resultName = overlapDifference + sourceComponent.getName() + " " + resources.getString("RE.And.Name") + resources.getString("RE.CombinedTargetArea.Name") + " " + resources.getString("RE.Isnot.Name") + resultDescriptionComparisonForResultName + formattedTargetValue;
                                    ArrayList<Component> involvedComponents = new ArrayList<>();
                                    involvedComponents.addAll(targetComponentComparisonList);

                                    Result result = resultFactory
                                            .create(resultName, resultDescription)
                                            .withInvolvedComponents(involvedComponents) // Add involved components
                                            .withVisualization(visualization -> {
                                                visualization.addComponentWithColor(sourceComponent, sourceColor);
                                                visualization.addComponentsWithColor(targetComponentComparisonList, targetColor);
                                                visualization.addVisualizationItem(visualizationRelevantArea);
                                            });
                                    components.fail(sourceComponent, result);

                                }

                                // Clause 4
                                else if ((enumerationParameterForSeparatedCombinedFilter.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID)) &&
                                        (enumerationParameterForSeparatedCombinedFilter2.getValue().equals(CHOOSE_SEPARATED_COMBINED_FILTER_METHOD_OPTION2_ID2))) {
                                    // Combined on both sides: both loops run once, so at most one
                                    // such result is produced. It covers every source and target
                                    // component and is attached to the first source component.
                                    String resultName = overlapDifference + resources.getString("RE.CombinedSourceArea.Name") + " " + resources.getString("RE.And.Name") + resources.getString("RE.CombinedTargetArea.Name") + " " + resources.getString("RE.Isnot.Name") + resultDescriptionComparisonForResultName + formattedTargetValue;
                                    ArrayList<Component> involvedComponents = new ArrayList<>();
                                    involvedComponents.addAll(sourceComponentComparisonList);
                                    involvedComponents.addAll(targetComponentComparisonList);

                                    Result result = resultFactory
                                            .create(resultName, resultDescription)
                                            .withInvolvedComponents(involvedComponents) // Add involved components
                                            .withVisualization(visualization -> {
                                                visualization.addComponentsWithColor(sourceComponentComparisonList, sourceColor);
                                                visualization.addComponentsWithColor(targetComponentComparisonList, targetColor);
                                                visualization.addVisualizationItem(visualizationRelevantArea);
                                            });
                                    components.fail(sourceComponent, result);

                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the relevant area satisfies the selected condition against targetValue,
     * meaning the pair passes. E.g. with > and a target of 10, a size of 12.5 returns true and the
     * pair is skipped, while a size of 8 returns false and a result is reported. It also writes
     * the operator into the two shared fields, HTML-escaped for the description and plain for the
     * name, so callers read them only after this call. If no option matches, it returns false and
     * leaves the fields as they were.
     */
    private boolean comparisonWithLimitValue(MArea relevantArea) {
        boolean comparisonCheck = false;
        if (enumerationParameterForConditions.getValue().equals(CHOOSE_CONDITIONS_METHOD_OPTION1_ID)) {
            // == and != compare the doubles exactly, so only a size exactly equal to the target
            // counts as equal.
            comparisonCheck = relevantArea.getSize() == targetValue;
            resultDescriptionComparison = " = ";
            resultDescriptionComparisonForResultName = " = ";
        } else if (enumerationParameterForConditions.getValue().equals(CHOOSE_CONDITIONS_METHOD_OPTION2_ID)) {
            comparisonCheck = relevantArea.getSize() != targetValue;
            resultDescriptionComparison = " != ";
            resultDescriptionComparisonForResultName = " != ";
        } else if (enumerationParameterForConditions.getValue().equals(CHOOSE_CONDITIONS_METHOD_OPTION3_ID)) {
            comparisonCheck = relevantArea.getSize() > targetValue;
            resultDescriptionComparison = " > ";
            resultDescriptionComparisonForResultName = " > ";
        } else if (enumerationParameterForConditions.getValue().equals(CHOOSE_CONDITIONS_METHOD_OPTION4_ID)) {
            comparisonCheck = relevantArea.getSize() >= targetValue;
            resultDescriptionComparison = " >= ";
            resultDescriptionComparisonForResultName = " >= ";
        } else if (enumerationParameterForConditions.getValue().equals(CHOOSE_CONDITIONS_METHOD_OPTION5_ID)) {
                comparisonCheck = relevantArea.getSize() < targetValue;
                resultDescriptionComparison = " &lt ";
                resultDescriptionComparisonForResultName = " < ";
        } else if (enumerationParameterForConditions.getValue().equals(CHOOSE_CONDITIONS_METHOD_OPTION6_ID)) {
                comparisonCheck = relevantArea.getSize() <= targetValue;
                resultDescriptionComparison = " &lt= ";
                resultDescriptionComparisonForResultName = " <= ";
        }
        return comparisonCheck;
    }

    // Currently unused: builds the footprint from the component's triangle mesh
    private MArea getFootprintOfTriangleMesh(Component component) {
        //get the mesh of the components
        MArea componentFootprint = MArea.create();
        // Each triangle of the component mesh is turned into a 2D triangle from its three vertices
        // and merged into the footprint.
        TriangleMesh componentMesh3d = component.getTriangleMesh();

        //Transform mesh to array of triangles
        for (Triangle3d triangle : componentMesh3d) {
            //Get the vertices of the triangle in 2D
            Vector2d firstPoint = triangle.getFirstPoint().to2dVector();
            Vector2d secondPoint = triangle.getSecondPoint().to2dVector();
            Vector2d thirdPoint = triangle.getThirdPoint().to2dVector();

            //Get the 2D triangle created from the vertices
            Triangle2d componentTriangle2d = Triangle2d.create(firstPoint, secondPoint, thirdPoint);
            // add merges each triangle's area into the mutable footprint, which starts empty, so a
            // mesh without triangles yields an empty area.
            componentFootprint.add(componentTriangle2d.toArea());
        }
        // The result is a mutable area built only from the mesh, independent of getFootprint.
        return componentFootprint;
    }

    /**
     * Generates UI definition of the rule parameters.
     * <p>
     * User interface components should not contain dynamic content but content
     * fetched via {@link RuleResources}.
     */
    @Override
    public UIContainer getParametersUIDefinition() {
        // The panel order follows the checking flow: the source filter and its merge choice, the
        // target filter and its merge choice, the observation band, the area type, then the target
        // value and condition.
        UIContainer mainContainer = UIContainerVertical.create(resources.getString("UI.AreaOverlapRule.TITLE"),
                BorderType.LINE);

        // Description label
        mainContainer.addComponent(UILabel.create(resources.getString("UI.AreaOverlapRule.DESCRIPTION")));

        //source filter component
        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter));

        //container of the first combined/separated method
        mainContainer.addComponent(getSeparatedCombinedFilterContainer());

        //target filter component
        mainContainer.addComponent(UIRuleParameter.create(rpComponentFilter2));

        //container of the second combined/separated method
        mainContainer.addComponent(getSeparatedCombinedFilter2Container());

        //observation height
        mainContainer.addComponent(getObservationHeightContainer());

        //calculation method (overlap or difference one-side)
        mainContainer.addComponent(getRelevantAreaContainer());

        //comparison method
        mainContainer.addComponent(getComparisonContainer());

        return mainContainer;
    }

    /**
     * Bordered panel with a description and vertical radio buttons for merging the source side;
     * this enumeration selects the combined-source branches in manualComponentsFail.
     */
    public UIContainer getSeparatedCombinedFilterContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.SeparatedCombinedFilterContainer.TITLE"),
                BorderType.LINE);
        uiContainer
                .addComponent(UILabel.create(resources.getString("UI.SeparatedCombinedFilterContainer.DESCRIPTION")));
        uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForSeparatedCombinedFilter));
        return uiContainer;
    }

    /**
     * Same layout for the target side; this enumeration selects the combined-target branches and,
     * together with the source choice, the result clause.
     */
    public UIContainer getSeparatedCombinedFilter2Container() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.SeparatedCombinedFilterContainer2.TITLE"),
                BorderType.LINE);
        uiContainer
                .addComponent(UILabel.create(resources.getString("UI.SeparatedCombinedFilterContainer2.DESCRIPTION")));
        uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForSeparatedCombinedFilter2));
        return uiContainer;
    }

    /**
     * Places a column with the height mode and both custom heights beside an explanatory image,
     * whose URL is looked up through a resource key.
     */
    public UIContainer getObservationHeightContainer() {
        UIContainer uiContainer = UIContainerHorizontal.create(
                resources.getString("UI.ObservationHeightContainer.TITLE"), BorderType.LINE);
        UIContainer uiContainerVert = UIContainerVertical.create();

        uiContainerVert.addComponent(UILabel.create(resources.getString("UI.ObservationHeightContainer.DESCRIPTION")));
        uiContainerVert.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForObservationHeight));

        uiContainerVert.addComponent(UIRuleParameter.create(rpCustomHeightUp));
        uiContainerVert.addComponent(UIRuleParameter.create(rpCustomHeightDown));

        uiContainer.addComponent(uiContainerVert);
        uiContainer.addComponent(UIImage.create(resources.getImageUrl(resources.getString("UI.ObservationHeightCheckImage"))));
        return uiContainer;
    }

    /**
     * Radio buttons for overlap or one-sided difference; this choice also enables the mirror-pair
     * skip, which applies only in overlap mode.
     */
    public UIContainer getRelevantAreaContainer() {
        UIContainer uiContainer = UIContainerVertical.create(resources.getString("UI.RelevantAreaContainer.TITLE"),
                BorderType.LINE);
        uiContainer.addComponent(UILabel.create(resources.getString("UI.RelevantAreaContainer.DESCRIPTION")));
        uiContainer.addComponent(UIRadioButtonPanelVertical.create(enumerationParameterForRelevantArea));
        return uiContainer;
    }

    /**
     * Target value entry plus the six condition buttons in a row; together they define the test
     * applied in comparisonWithLimitValue.
     */
    public UIContainer getComparisonContainer() {
        UIContainer uicontainer = UIContainerVertical.create(resources.getString("UI.ComparisonContainer.TITLE"),
                BorderType.LINE);
        uicontainer.addComponent(UILabel.create(resources.getString("UI.TargetValue.DESCRIPTION")));
        uicontainer.addComponent(UIRuleParameter.create(rpTargetValue));
        //radio buttons for the conditions
        uicontainer.addComponent(UILabel.create(resources.getString("UI.EnumerationParameterForConditions.DESCRIPTION")));

        uicontainer.addComponent(UIRadioButtonPanelHorizontal.create(enumerationParameterForConditions));
        return uicontainer;
    }
}
