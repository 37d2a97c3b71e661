/*
 * Tests CheckPropertiesOfComponents on components holding up to three string properties, P1 to P3,
 * each compared with a wanted value. Helpers set the search options by id, and filtered adds a
 * group to componentsFromFilter and guidOfComponents in place of preCheck. check is called on the
 * group's first component, and an empty result means the group passes. In ANY mode one component
 * must meet the matching option; in ALL mode each component must. The options tested are one
 * property, exactly one, all, and first then another.
 */
package com.renlerex.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renlerex.smc.api.checking.CheckRun;
import com.renlerex.smc.api.checking.RecordedResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.PropertyReference;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.Wall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import testsupport.TestHost;

class CheckPropertiesOfComponentsTest {

  /**
   * OPTION1 of the one-or-all parameter lets one component satisfy the group, and OPTION2 needs
   * every component to.
   */
  private static final String ANY = "rpOneOrAllComponentsEnumerationParameter.OPTION1";
  private static final String ALL = "rpOneOrAllComponentsEnumerationParameter.OPTION2";
  /**
   * The two arrays run in parallel: index i pairs the reference to P(i+1) with its wanted value.
   */
  private static final String[] PROPERTY_IDS = {"rpFirstPropertyPropertyReferenceParameter",
      "rpSecondPropertyPropertyReferenceParameter", "rpThirdPropertyPropertyReferenceParameter"};
  private static final String[] WANTED_IDS = {"rpComparisonToFirstPropertyStringParameter",
      "rpComparisonToSecondPropertyStringParameter", "rpComparisonToThirdPropertyStringParameter"};

  /** A rule searching the components; wanted values for P1, P2, P3, null leaves a property unused. */
  private static CheckPropertiesOfComponents rule(String anyOrAll, int option, String... wanted) {
    CheckPropertiesOfComponents rule = new CheckPropertiesOfComponents();
    TestHost.set(rule, "rpCheckInComponentsBooleanParameter", true,
        "rpOneOrAllComponentsEnumerationParameter", anyOrAll,
        "rpDifferentOptionsEnumerationParameter", "rpDifferentOptionsEnumerationParameter.OPTION" + option);
    // Only non-null entries set anything, so an unused property has neither a reference nor a
    // wanted value.
    for (int i = 0; i < wanted.length; i++) {
      if (wanted[i] != null) {
        TestHost.set(rule, PROPERTY_IDS[i], PropertyReference.create("P" + (i + 1)), WANTED_IDS[i], wanted[i]);
      }
    }
    return rule;
  }

  /** A wall with the values of P1, P2, P3; null leaves a property out. */
  private static Wall wall(String guid, String... values) {
    Wall wall = new Wall("Wall " + guid, guid);
    for (int i = 0; i < values.length; i++) {
      if (values[i] != null) {
        wall.setProperty("P" + (i + 1), values[i]);
      }
    }
    return wall;
  }

  /** What preCheck fills after a granted licence without the spreadsheet: the filter's set. */
  private static void filtered(CheckPropertiesOfComponents rule, Component... group) {
    for (Component component : group) {
      rule.componentsFromFilter.add(component);
      rule.guidOfComponents.add(component.getGUID());
    }
  }

  private static List<String> names(Collection<Result> results) {
    List<String> names = new ArrayList<>();
    results.forEach(result -> names.add(((RecordedResult) result).getName()));
    return names;
  }

  /** True when the group made of these components passes (no result). */
  private static boolean found(CheckPropertiesOfComponents rule, Component... group) {
    // The group must have at least one member, since group[0] is the one checked, and each call
    // uses a fresh CheckRun.
    filtered(rule, group);
    return rule.check(group[0], new CheckRun()).isEmpty();
  }

  @Test
  void reportsAGroupInWhichNotEveryComponentHasTheWantedValueOnce() {
    CheckPropertiesOfComponents rule = rule(ALL, 1, "Steel");
    rule.getParametersUIDefinition();
    Wall a = wall("a", "Steel");
    Wall b = wall("b", "Timber");
    filtered(rule, a, b);
    CheckRun run = new CheckRun();

    // The result comes on the first component checked and names every group member. Checking b
    // afterwards yields nothing, so a group is reported once.
    Collection<Result> first = rule.check(a, run);
    Collection<Result> second = rule.check(b, run);
    rule.postCheck();

    assertEquals(1, first.size());
    RecordedResult result = (RecordedResult) first.iterator().next();
    assertEquals("The wanted Property could not be found in the Components", result.getName());
    assertEquals("Check Properties of Components", result.getCategory().getName());
    assertEquals(List.of(a, b), result.getInvolvedComponents());
    assertTrue(second.isEmpty());
  }

  @Test
  void checksEachSpreadsheetColumnAsOneFlatOnce() {
    CheckPropertiesOfComponents rule = rule(ANY, 1, "Steel");
    Wall a = wall("a", "Steel");
    Wall b = wall("b", "Timber");
    TestHost.open(a, b);
    // In spreadsheet mode each inner list of listOfFlats is one flat of GUIDs, and "" and
    // "unknown" match no opened component.
    TestHost.set(rule, "rpUseExcelListBooleanParameter", true);
    rule.listOfFlats.add(new ArrayList<>(List.of("a", "")));
    rule.listOfFlats.add(new ArrayList<>(List.of("b", "unknown")));
    rule.guidOfComponents.addAll(List.of("a", "", "b", "unknown"));
    CheckRun run = new CheckRun();

    // Flat 2 (b, Timber) fails under ANY and is reported when first reached from b. Flat 1 passes
    // through a, and checking b again adds nothing.
    Collection<Result> fromB = rule.check(b, run);
    Collection<Result> fromA = rule.check(a, run);
    Collection<Result> again = rule.check(b, run);

    assertEquals(1, fromB.size());
    RecordedResult result = (RecordedResult) fromB.iterator().next();
    assertEquals("Wohnung Nr: 1", result.getCategory().getName());
    assertEquals("Wohnung Nr: 2", result.getCategory().getDescription());
    assertEquals(List.of(b), result.getInvolvedComponents());
    assertTrue(fromA.isEmpty());
    assertTrue(again.isEmpty());
  }

  /**
   * A space bounded by a slab (and a virtual boundary), with a door; a wall whose nearest space is
   * another space. The group is the space and the wall; the wanted value sits on one element.
   */
  private static List<String> searchCategories(String holder, String reporting) {
    Space space = new Space("Space", "s");
    Space other = new Space("Other space", "s2");
    Wall wall = wall("w");
    ModelComponent slab = new ModelComponent(ComponentType.SLAB, "Slab", "sl");
    Door door = new Door("Door", "d");
    space.addSpaceBoundary("b1", slab);
    space.addSpaceBoundary("b2", null);
    door.relate(Relation.Type.NEAREST_SPACES, space);
    wall.relate(Relation.Type.NEAREST_SPACES, other);
    // Only the component whose GUID equals holder gets P1 = Fire, and "none" matches no component.
    for (ModelComponent c : List.of(space, other, wall, slab, door)) {
      if (c.getGUID().equals(holder)) {
        c.setProperty("P1", "Fire");
      }
    }
    CheckPropertiesOfComponents rule = rule(ANY, 1, "Fire");
    TestHost.set(rule, "rpCheckInNearestSpacesBooleanParameter", true,
        "rpCheckInSpaceboundariesBooleanParameter", true,
        "rpCheckInDoorsWindowsOpeningsBooleanParameter", true,
        "rpChooseSearchCategoryEnumerationParameter", "rpChooseSearchCategoryEnumerationParameter." + reporting);
    // The group is just the space and the wall. The door, the slab and the other space are reached
    // only through the enabled search categories.
    filtered(rule, space, wall);
    return names(rule.check(space, new CheckRun()));
  }

  @Test
  void searchesEachCategoryAndReportsPerCategoryOrOnceWhenAllFail() {
    String components = "The wanted Property could not be found in the Components";
    String nearest = "The wanted Property could not be found in nearest Spaces";
    String boundaries = "The wanted Property could not be found in the Spaceboundaries";
    String openings = "The wanted Property could neither be found in Doors, Openings and Windows";

    // With OPTION1, each category without Fire gives its own result, so the missing name shows
    // where Fire was found. On the slab the boundary result is missing, and on the wall the
    // components result. On the door the openings result and one nearest-spaces result are
    // missing, and on the other space one nearest-spaces result.
    assertEquals(List.of(components, nearest, nearest, openings), searchCategories("sl", "OPTION1"));
    assertEquals(List.of(components, nearest, boundaries), searchCategories("d", "OPTION1"));
    assertEquals(List.of(nearest, nearest, boundaries, openings), searchCategories("w", "OPTION1"));
    assertEquals(List.of(components, nearest, boundaries, openings), searchCategories("s2", "OPTION1"));
    // OPTION2 reports nothing once any category holds Fire, and gives a single result when no
    // category does.
    assertEquals(List.of(), searchCategories("s2", "OPTION2"));
    assertEquals(List.of("The wanted Property could not be found"), searchCategories("none", "OPTION2"));
  }

  @Test
  void anyComponentModeAppliesTheFourMatchingOptions() {
    // ANY with OPTION1: wall y's P2 "*b*" counts as b. In the failing line, "a*" and "b " with its
    // trailing space do not count.
    assertTrue(found(rule(ANY, 1, "a", "b"), wall("x", "x", "x"), wall("y", "x", "*b*")));
    assertFalse(found(rule(ANY, 1, "a", "b"), wall("x", "x", "x"), wall("y", "a*", "b ")));

    // ANY with OPTION2: wall y matches only b and passes, while a lone wall matching both a and b
    // fails.
    assertTrue(found(rule(ANY, 2, "a", "b"), wall("x", "a", "b"), wall("y", "x", "b")));
    assertFalse(found(rule(ANY, 2, "a", "b"), wall("x", "a", "b")));

    // ANY with OPTION3: wall y matches a, b through "*b*", and c. A wall lacking P3 fails, and a
    // property with a null wanted value is not required.
    assertTrue(found(rule(ANY, 3, "a", "b", "c"), wall("x", "a", "b", "x"), wall("y", "a", "*b*", "c")));
    assertFalse(found(rule(ANY, 3, "a", "b", "c"), wall("x", "a", "b", "x"), wall("y", "a", "b")));
    assertTrue(found(rule(ANY, 3, "a", null, "c"), wall("x", "a", "x", "c")));

    // ANY with OPTION4: both a and b must match on one wall, with "*a*" counting as a.
    assertTrue(found(rule(ANY, 4, "a", "b"), wall("x", "a", "b")));
    assertTrue(found(rule(ANY, 4, "a", "b"), wall("y", "a", "x"), wall("x", "*a*", "b")));
  }

  @Test
  void anyComponentFirstAloneIsFoundByAComponentWithTheFirstValue() {
    assertTrue(found(rule(ANY, 4, "a"), wall("x", "a")));
  }

  @Test
  void anyComponentExactlyOneLetsTheThirdPropertyMatchAlone() {
    // Exactly one of three: only P3 matches in the first wall. In the second wall, "*a*" and c
    // make two matches, so it fails.
    assertTrue(found(rule(ANY, 2, "a", "b", "c"), wall("x", "x", "y", "c")));
    assertFalse(found(rule(ANY, 2, "a", "b", "c"), wall("x", "*a*", "y", "c")));
  }

  @Test
  void allComponentsOneOfThreeAcceptsAFirstValueMatchingByWildcard() {
    // Every component must match at least one property: x through "*a*" and y through b. A wall
    // with no match, or with no properties at all, fails the group.
    assertTrue(found(rule(ALL, 1, "a", "b", "c"), wall("x", "*a*", "y", "z"), wall("y", "x", "b", "z")));
    assertFalse(found(rule(ALL, 1, "a", "b", "c"), wall("x", "a", "y", "z"), wall("y", "x", "y", "z")));
    assertFalse(found(rule(ALL, 1, "a", "b", "c"), wall("x", "a"), wall("y")));
  }

  @Test
  void allComponentsExactlyOneFailsAComponentWithTwoOrNoMatches() {
    // Each component must match exactly one property, so wall y with both a and b fails, and a
    // wall matching none fails too.
    assertTrue(found(rule(ALL, 2, "a", "b"), wall("x", "a", "y"), wall("y", "x", "*b*")));
    assertFalse(found(rule(ALL, 2, "a", "b"), wall("x", "a", "y"), wall("y", "a", "b")));
    assertFalse(found(rule(ALL, 2, "a", "b"), wall("x", "x", "y")));
  }

  @Test
  void allComponentsExactlyOneOfThreeJudgesAComponentByThePropertiesItHas() {
    // Only the properties a wall has are judged. One matching P1 with P3 absent passes, while a
    // single non-matching value fails whichever property holds it.
    assertTrue(found(rule(ALL, 2, "a", "b", "c"), wall("x", "a", "x")));
    assertFalse(found(rule(ALL, 2, "a", "b", "c"), wall("x", "x", "x")));
    assertTrue(found(rule(ALL, 2, "a", "b", "c"), wall("x", "a")));
    assertFalse(found(rule(ALL, 2, "a", "b", "c"), wall("x", "q")));
    assertFalse(found(rule(ALL, 2, "a", "b", "c"), wall("x", null, "q")));
    assertFalse(found(rule(ALL, 2, "a", "b", "c"), wall("x", null, null, "zz")));
  }

  @Test
  void allComponentsAllPropertiesTestsTheThirdLikeTheOthers() {
    // P2 is unused, so P1 and P3 must both match on every wall, and a wrong or absent P3 fails.
    assertTrue(found(rule(ALL, 3, "a", null, "c"), wall("x", "a", null, "*c*"), wall("y", "a", null, "c")));
    assertFalse(found(rule(ALL, 3, "a", null, "c"), wall("x", "a", null, "x")));
    assertFalse(found(rule(ALL, 3, "a", null, "c"), wall("x", "a")));
  }

  @Test
  void allComponentsFirstThenSecondTestsOnlyComponentsWithTheFirstValue() {
    // A wall without the first value is skipped, but a wall that has it must also match b.
    assertTrue(found(rule(ALL, 4, "a", "b"), wall("x", "x", "x"), wall("y", "a", "*b*")));
    assertFalse(found(rule(ALL, 4, "a", "b"), wall("x", "a", "x")));
  }

  @Test
  void allComponentsFirstThenOtherFailsAComponentLackingTheOther() {
    // A wall with the first value but without the next used property fails. That property is P2 in
    // the first line and P3 when P2 is unused.
    assertFalse(found(rule(ALL, 4, "a", "b"), wall("x", "a"), wall("y", "a", "x")));
    assertFalse(found(rule(ALL, 4, "a", null, "c"), wall("x", "a"), wall("y", "a", null, "x")));
  }
}
