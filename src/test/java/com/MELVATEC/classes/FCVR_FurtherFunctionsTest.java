/*
 * Checks the static helpers of FCVR_FurtherFunctions against a SectionTestRule whose parameters
 * TestHost.set fills in, with the property reference and comparator read back from that rule's
 * fields. Every test stores values under the property "Fire": small helpers build walls and spaces
 * that carry a given value, and the tests then sort space boundaries, validate walls against a
 * section's wall rule, compare values by comparator option and test compartment membership.
 */
package com.MELVATEC.classes;

import static testsupport.SectionTestRule.option;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.smc.api.checking.ParameterTable;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import testsupport.SectionTestRule;
import testsupport.TestHost;

class FCVR_FurtherFunctionsTest {

  /**
   * Shared by every test: TestHost.set writes its parameters and the calls read its property and
   * comparator fields.
   */
  private final SectionTestRule rule = new SectionTestRule();

  /**
   * A null value leaves Fire unset, giving a component with no such property; the value also goes
   * into the GUID, so wall("F30") has GUID wF30.
   */
  private ModelComponent with(ModelComponent component, Object value) {
    if (value != null) {
      component.setProperty("Fire", value);
    }
    return component;
  }

  private Wall wall(Object value) {
    return (Wall) with(new Wall("Wall", "w" + value), value);
  }

  private Space space(String compartment) {
    return (Space) with(new Space("Space", "s" + compartment), compartment);
  }

  /**
   * A null second space selects the single-space overload; otherwise both spaces go to the
   * two-space one.
   */
  private Boolean same(Space s1, Space s2, String compartment) {
    return s2 == null ? FCVR_FurtherFunctions.checkIfSpacesAreInTheSameCompartment(s1, rule.property, compartment)
        : FCVR_FurtherFunctions.checkIfSpacesAreInTheSameCompartment(s1, s2, rule.property, compartment);
  }

  @Test
  void boundaryWallsOfASpaceAreValidatedAgainstTheSectionRule() {
    Space flat = new Space("Flat", "f");
    Wall good = wall("F 90");
    Wall bad = wall("F30");
    ModelComponent slab = new ModelComponent(ComponentType.SLAB, "Slab", "s");
    flat.addSpaceBoundary("b1", good);
    flat.addSpaceBoundary("b2", bad);
    flat.addSpaceBoundary("b3", slab);
    // Per the assertions below, the door ends up in none of the three lists and only the
    // element-less b5 lands in boundaries.
    flat.addSpaceBoundary("b4", new Door("Door", "d"));
    flat.addSpaceBoundary("b5", null);
    FCVR_Section section = new FCVR_Section();
    section.setWallRule("F90");
    ArrayList<Component> walls = new ArrayList<>();
    ArrayList<Component> slabs = new ArrayList<>();
    ArrayList<Component> boundaries = new ArrayList<>();
    TestHost.set(rule, "rpProperty", PropertyReference.create("Fire"));

    FCVR_FurtherFunctions.seperateSpaceBoundaries(section, flat, walls, slabs, boundaries);

    assertEquals(List.of(good, bad), walls);
    assertEquals(List.of(slab), slabs);
    assertEquals(List.of("b5"), boundaries.stream().map(Component::getGUID).toList());
    // "F 90" passes the rule "F90", so the space in the value does not count; "F30" fails, and the
    // slab without Fire fails against F90 but passes against a blank rule.
    assertEquals(Arrays.asList(true, false, false, true), Arrays.asList(
        FCVR_FurtherFunctions.checkConditionForValidation(good, rule.property, section.getWallRule()),
        FCVR_FurtherFunctions.checkConditionForValidation(bad, rule.property, section.getWallRule()),
        FCVR_FurtherFunctions.checkConditionForValidation(slab, rule.property, section.getWallRule()),
        FCVR_FurtherFunctions.checkConditionForValidation(slab, rule.property, " ")));
    assertEquals("F90", FCVR_FurtherFunctions.removeWhiteSpaces(" F 9\t0\n"));
    // Office appears twice and the map keeps 250, the later and smaller of its two values.
    assertEquals(Map.of("Office", 250.0, "Storage", 40.0), FCVR_FurtherFunctions.generateUsage(ParameterTable.of(
        new String[] {"Office", "400"}, new String[] {"Storage", "40"}, new String[] {"Office", "250"})));
  }

  @Test
  void conditionForResultComparesBooleansOrTheValueAtTheRowIndex() {
    RuleResources resources = RuleResources.of(rule);
    ArrayList<String> values = new ArrayList<>(List.of("Storage", "Office"));
    List<Boolean> found = new ArrayList<>();
    // Each pair is a comparator option and a row index into values: option 1 takes only booleans
    // (the text "yes" gives null), option 2 inverts, option 3 compares the text with values at
    // that index (Office at 1 matches, Storage at 0 does not, a missing property is false), and
    // option 4 gives null.
    int[][] cases = {{1, 0}, {1, 0}, {2, 0}, {2, 0}, {3, 1}, {3, 0}, {3, 0}, {4, 1}};
    Wall[] walls = {wall(true), wall("yes"), wall(true), wall(false), wall("Office"), wall("Office"), wall(null),
        wall("Office")};
    for (int i = 0; i < cases.length; i++) {
      TestHost.set(rule, "rpComparator", option(cases[i][0]), "rpProperty", PropertyReference.create("Fire"));
      found.add(FCVR_FurtherFunctions.checkConditionForResult(resources, walls[i], rule.property, rule.comparator,
          option(1), option(2), option(3), option(4), option(5), option(6), option(7), option(8), cases[i][1],
          values));
    }
    assertEquals(Arrays.asList(true, null, false, true, true, false, false, null), found);
  }

  @Test
  void compartmentChecksCompareOneSpaceOrFindBothOfTwoInTheCompartment() {
    TestHost.set(rule, "rpProperty", PropertyReference.create("Fire"));
    // A single space is in the compartment when its Fire value equals the name; an unset property
    // matches the empty name.
    assertEquals(Arrays.asList(true, false, true), Arrays.asList(same(space("FC1"), null, "FC1"),
        same(space("FC2"), null, "FC1"), same(space(null), null, "")));
    // With two spaces the result is true only when both hold the compartment's value.
    assertEquals(Arrays.asList(false, false, true, false), Arrays.asList(same(space("FC1"), space("FC2"), "FC1"),
        same(space(null), space("FC1"), "FC1"), same(space("FC1"), space("FC1"), "FC1"),
        same(space("FC2"), space("FC3"), "FC1")));
  }
}
