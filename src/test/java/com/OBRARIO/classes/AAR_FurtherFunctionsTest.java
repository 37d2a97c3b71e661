/*
 * Exercises the static helpers of AAR_FurtherFunctions: building section rules and a usage map
 * from parameter tables, comparing a component's Fire value by comparator option against rules,
 * values or a current space, and sorting a space's boundaries into walls, slabs, element-less
 * boundaries and neighbouring spaces. The comparator and property come from a SectionTestRule that
 * choose sets before each call, and option(n) supplies the options the helpers compare the chosen
 * one against.
 */
package com.OBRARIO.classes;

import static testsupport.SectionTestRule.option;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renlerex.smc.api.checking.ParameterTable;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Relation;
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

class AAR_FurtherFunctionsTest {

  private final SectionTestRule rule = new SectionTestRule();
  private final RuleResources resources = RuleResources.of(rule);

  /**
   * A null value leaves Fire unset on the wall.
   */
  private Wall wall(Object fire) {
    Wall wall = new Wall("Wall", "w");
    if (fire != null) {
      wall.setProperty("Fire", fire);
    }
    return wall;
  }

  private void choose(int option) {
    TestHost.set(rule, "rpComparator", option(option), "rpProperty", PropertyReference.create("Fire"));
  }

  /**
   * Sets the comparator to the given option, then passes all eight options, one section rule and
   * the value to compare.
   */
  private Boolean single(Component c, int option, AAR_SectionRule r, String value) {
    choose(option);
    return AAR_FurtherFunctions.checkConditionSingle(resources, c, rule.property, rule.comparator, option(1),
        option(2), option(3), option(4), option(5), option(6), option(7), option(8), r, value);
  }

  /**
   * Compares c with the current space using only options 1 and 2, with the cut fixed to start "1"
   * and end "end".
   */
  private Boolean space(Component c, Component current, int option, ArrayList<AAR_SectionRule> rules,
      ArrayList<String> values) {
    choose(option);
    return AAR_FurtherFunctions.checkConditionSpace(resources, c, current, rule.property, rule.comparator,
        option(1), option(2), rules, values, "1", "end");
  }

  @Test
  void sectionRulesFromTheTableMatchTheCutPropertyOfOpenRulesOnly() {
    // Each row gives wall, slab, door and space requirements, maximum area, path length and
    // floors; the name copies the wall requirement, positions follow row order from 0, and "none"
    // or an empty cell leaves a number null.
    ArrayList<AAR_SectionRule> rules = new ArrayList<>(AAR_FurtherFunctions.generateSectionRules(ParameterTable.of(
        new String[] {"REI 90", "REI 60", "EI2 30", "Office", "400", "35", "2"},
        new String[] {"REI 60", "REI 30", "EI2 30", "Storage", "none", "", "1"})));
    AAR_SectionRule first = rules.get(0);
    assertEquals(Arrays.asList("REI 90", "REI 90", "REI 60", "EI2 30", "Office", 400.0, 35.0, 2.0, 0, false),
        Arrays.asList(first.getName(), first.getWallRequirement(), first.getSlabRequirement(),
            first.getDoorRequirement(), first.getSpaceRequirement(), first.getMaxArea(), first.getPathLength(),
            first.getFloors(), first.getPositionInOrder(), first.getChecked()));
    assertEquals(Arrays.asList(null, null, 1.0, 1), Arrays.asList(rules.get(1).getMaxArea(),
        rules.get(1).getPathLength(), rules.get(1).getFloors(), rules.get(1).getPositionInOrder()));
    // Office appears twice and 250, the later and smaller value, is kept.
    assertEquals(Map.of("Office", 250.0, "Storage", 40.0), AAR_FurtherFunctions.generateUsage(ParameterTable.of(
        new String[] {"Office", "400"}, new String[] {"Storage", "40"}, new String[] {"Office", "250"})));

    ArrayList<String> walls = new ArrayList<>(List.of("REI 90", "REI 60"));
    List<Boolean> found = new ArrayList<>();
    // "xREI 60x" has 8 characters: the cut 2 to 8 matches the walls entry REI 60, the cut 2 to end
    // does not, and a start of 10, past its length, gives false.
    for (String[] cut : new String[][] {{"2", "8"}, {"2", "end"}, {"10", "end"}}) {
      choose(1);
      found.add(AAR_FurtherFunctions.checkCondition(resources, wall("xREI 60x"), rule.property, rule.comparator,
          option(1), rules, walls, cut[0], cut[1]));
    }
    // A wall without a Fire value gives false.
    found.add(AAR_FurtherFunctions.checkCondition(resources, wall(null), rule.property, rule.comparator,
        option(1), rules, walls, "1", "end"));
    // Marking the REI 60 rule checked turns the earlier match into false.
    rules.get(1).setChecked(true);
    found.add(AAR_FurtherFunctions.checkCondition(resources, wall("xREI 60x"), rule.property, rule.comparator,
        option(1), rules, walls, "2", "8"));
    // Comparator option 2 makes the same call return null.
    choose(2);
    found.add(AAR_FurtherFunctions.checkCondition(resources, wall("xREI 60x"), rule.property, rule.comparator,
        option(1), rules, walls, "2", "8"));
    assertEquals(Arrays.asList(true, false, false, false, false, null), found);
  }

  @Test
  void spaceConditionComparesWithTheRulesOrWithTheCurrentSpace() {
    ArrayList<AAR_SectionRule> rules = new ArrayList<>(List.of(new AAR_SectionRule()));
    ArrayList<String> values = new ArrayList<>(List.of("A1"));
    // With the single value A1, option 1 holds when c is A1 whatever the current space; option 2
    // is false only when both hold the same A1, and true when they differ, when the current space
    // has no value, or when both are empty; option 3 gives null.
    assertEquals(Arrays.asList(true, false, false, true, true, true, null), Arrays.asList(
        space(wall("A1"), wall("B1"), 1, rules, values),
        space(wall("B1"), wall("B1"), 1, rules, values),
        space(wall("A1"), wall("A1"), 2, rules, values),
        space(wall("A1"), wall("B1"), 2, rules, values),
        space(wall("A1"), wall(null), 2, rules, values),
        space(wall(""), wall(""), 2, rules, values),
        space(wall("A1"), wall("A1"), 3, rules, values)));
  }

  @Test
  void singleConditionTestsBooleansTextsAndNumbersPerComparator() {
    AAR_SectionRule open = new AAR_SectionRule();
    AAR_SectionRule checked = new AAR_SectionRule();
    checked.setChecked(true);
    // Option 1 returns the boolean, option 2 its negation, and a text value under option 1 gives
    // null.
    assertEquals(Arrays.asList(true, false, false, true, null), Arrays.asList(single(wall(true), 1, open, ""),
        single(wall(true), 2, open, ""), single(wall(false), 1, open, ""), single(wall(false), 2, open, ""),
        single(wall("yes"), 1, open, "")));
    // Option 3 holds when the text equals the value unless the rule is already checked, and an
    // unset property matches an empty value; option 4 holds when they differ, an unset property
    // included.
    assertEquals(Arrays.asList(true, false, false, true, true, false, true), Arrays.asList(
        single(wall("Office"), 3, open, "Office"), single(wall("Office"), 3, checked, "Office"),
        single(wall("Office"), 3, open, "Storage"), single(wall(null), 3, open, ""),
        single(wall("Office"), 4, open, "Storage"), single(wall("Office"), 4, open, "Office"),
        single(wall(null), 4, open, "Office")));
    Wall amount = wall(12.5);
    // For 12.5, option 5 holds against 10 but not 20, option 6 against 20 but not 10, option 7
    // against 12.5 but not 12, option 8 against 12 but not 12.5; a checked rule gives false and
    // the text "12.5" gives null.
    assertEquals(Arrays.asList(true, false, true, false, true, false, true, false, false, null), Arrays.asList(
        single(amount, 5, open, "10"), single(amount, 5, open, "20"), single(amount, 6, open, "20"),
        single(amount, 6, open, "10"), single(amount, 7, open, "12.5"), single(amount, 7, open, "12"),
        single(amount, 8, open, "12"), single(amount, 8, open, "12.5"), single(amount, 5, checked, "10"),
        single(wall("12.5"), 5, open, "10")));
  }

  @Test
  void conditionForResultComparesBooleansOrTheValueAtTheRowIndex() {
    ArrayList<String> values = new ArrayList<>(List.of("Storage", "Office"));
    List<Boolean> found = new ArrayList<>();
    // Pairs of option and row index into values: booleans under 1 and 2, text against values[1] =
    // Office or values[0] = Storage under 3, and null under 4.
    int[][] cases = {{1, 0}, {2, 0}, {3, 1}, {3, 0}, {4, 1}};
    Wall[] walls = {wall(true), wall(true), wall("Office"), wall("Office"), wall("Office")};
    for (int i = 0; i < cases.length; i++) {
      choose(cases[i][0]);
      found.add(AAR_FurtherFunctions.checkConditionForResult(resources, walls[i], rule.property, rule.comparator,
          option(1), option(2), option(3), option(4), option(5), option(6), option(7), option(8), cases[i][1],
          values));
    }
    assertEquals(Arrays.asList(true, false, true, false, null), found);
  }

  @Test
  void spaceBoundariesGiveWallsSlabsVirtualBoundariesAndTheNeighbouringSpaces() {
    Space a = new Space("A", "a");
    Space b = new Space("B", "b");
    Space c = new Space("C", "c");
    Wall wall = new Wall("Wall", "w");
    ModelComponent slab = new ModelComponent(ComponentType.SLAB, "Slab", "s");
    Door door = new Door("Door", "d");
    ModelComponent virtual = new ModelComponent(ComponentType.OTHER, "Virtual", "v");
    for (ModelComponent element : List.of(wall, door)) {
      element.relate(Relation.Type.NEAREST_SPACES, a);
      element.relate(Relation.Type.NEAREST_SPACES, b);
    }
    a.addSpaceBoundary("ba", wall);
    a.addSpaceBoundary("bs", slab);
    a.addSpaceBoundary("bd", door);
    // A boundary with no element, provided by the virtual component that also bounds c, is how c
    // becomes a neighbour of a.
    virtual.relate(Relation.Type.PROVIDES, a.addSpaceBoundary("bv", null));
    a.relate(Relation.Type.BOUNDED_BY, virtual);
    c.relate(Relation.Type.BOUNDED_BY, virtual);
    ArrayList<Component> walls = new ArrayList<>();
    ArrayList<Component> slabs = new ArrayList<>();
    ArrayList<Component> boundaries = new ArrayList<>();
    ArrayList<Component> nearest = new ArrayList<>();

    AAR_FurtherFunctions.seperateSpaceBoundaries(a, walls, slabs, boundaries, nearest);

    assertEquals(List.of(wall), walls);
    assertEquals(List.of(slab), slabs);
    assertEquals(List.of("bv"), boundaries.stream().map(Component::getGUID).toList());
    // b appears once although both the wall and the door relate it, a itself is left out, and c
    // comes in through the virtual boundary.
    assertEquals(List.of(b, c), nearest);
  }
}
