/*
 * Helper routines for section checks: they turn parameter tables into AAR_SectionRule lists and
 * usage-to-area maps, and they sort a space's boundaries into walls, slabs, leftover boundaries
 * and neighbouring spaces. They also read a component property, optionally cut it to a 1-based
 * substring with cutString, and compare it with rule values. The comparator is matched against the
 * com strings the caller supplies. The comparison methods return a three-way Boolean: true or
 * false for a result, and null when no branch handles the comparator or the property has the wrong
 * type. All methods are static and keep no state; results go into returned objects or into lists
 * the caller supplies.
 */
package com.OBRARIO.classes;

import com.renlerex.smc.api.checking.EnumerationParameter;
import com.renlerex.smc.api.checking.ParameterTable;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.SpaceBoundary;
import com.renlerex.smc.api.model.components.Wall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AAR_FurtherFunctions {

    /**
     * This function checks if an equal String is found in a List of Strings.
     */
    public static Boolean checkCondition(RuleResources resources, Component component, PropertyReferenceParameter pr,
                                         EnumerationParameter comperator, String com1, ArrayList<AAR_SectionRule> sectionRules,
                                         ArrayList<String> sectionRulesValues, String start, String end) {
        // Returns null unless the comparator is com1; otherwise returns true as soon as an
        // unchecked rule's value equals the cut property text, and false if none does. The two
        // lists are walked in parallel by index i, so value i must belong to rule i and
        // sectionRules must be at least as long. Example: values ["A","B"], rule 0 checked, text
        // "A" gives false.
        String componentText = null;
        // Any failure while reading or cutting the property leaves componentText null, and since
        // String.equals(null) is false, no rule value can match it.
        try {
            componentText = component.getPropertyValue(pr.getValue()).get().toString();
            componentText = cutString(componentText, start, end);
        } catch (Exception e) {
            componentText = null;
        }

        if (comperator.getValue().equals(com1)) {
            int i = 0;
            for (String sectionRuleValue : sectionRulesValues) {
                if (!sectionRules.get(i).getChecked()) {
                    if (sectionRuleValue.equals(componentText)) {
                        return true;
                    }
                }
                // i advances for every value, checked or not, so that it stays aligned with
                // sectionRules.
                i++;
            }
            return false;
        } else {
            return null;
        }
    }

    /**
     * For com1 this does the same parallel match as checkCondition. For com2 it compares the
     * component with currentSpace on the same cut property instead. Each text is read and cut on
     * its own and becomes null on failure.
     */
    public static Boolean checkConditionSpace(RuleResources resources, Component component, Component currentSpace, PropertyReferenceParameter pr,
                                              EnumerationParameter comperator, String com1, String com2, ArrayList<AAR_SectionRule> sectionRules,
                                              ArrayList<String> sectionRulesValues, String start, String end) {
        String componentText = null;
        try {
            componentText = component.getPropertyValue(pr.getValue()).get().toString();
            componentText = cutString(componentText, start, end);
        } catch (Exception e) {
            componentText = null;
        }
        String currentSpaceText;
        try {
            currentSpaceText = currentSpace.getPropertyValue(pr.getValue()).get().toString();
            currentSpaceText = cutString(currentSpaceText, start, end);
        } catch (Exception e) {
            currentSpaceText = null;
        }

        if (comperator.getValue().equals(com1)) {
            int i = 0;
            for (String sectionRuleValue : sectionRulesValues) {
                if (!sectionRules.get(i).getChecked()) {
                    if (sectionRuleValue.equals(componentText)) {
                        return true;
                    }
                }
                i++;
            }
            return false;
        } else if (comperator.getValue().equals(com2)) {
            // Returns false only when both texts exist, are non-empty and are equal; a missing or
            // empty value counts as different. Example: component "B2" with current space "B2"
            // gives false, and component "B2" with a current space lacking the value gives true.
            if (componentText != null && currentSpaceText != null && componentText.equals(currentSpaceText) && !currentSpaceText.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
        return null;
    }

    /**
     * Compares one rule value with the component's uncut property, using the branch selected by
     * the comparator. com1 and com2 compare a Boolean property with the resource string named by
     * the comparator. com3 and com4 test text equality and inequality. com5 to com8 parse the rule
     * value as a double and test greater, less, equal and not equal. For com3 to com8, an already
     * checked rule gives false.
     */
    public static Boolean checkConditionSingle(RuleResources resources, Component component, PropertyReferenceParameter pr,
                                               EnumerationParameter comperator, String com1, String com2, String com3,
                                               String com4, String com5, String com6, String com7, String com8, AAR_SectionRule rule,
                                               String sectionRulesValue) {
        if (comperator.getValue().equals(com1)) {
            if (isBoolean(component, pr)) {

                Boolean bool = (Boolean) component.getPropertyValue(pr.getValue()).get();
                // Boolean.valueOf yields true only for the text "true" in any letter case, so any
                // other resource string is compared as false.
                Boolean comparison = Boolean.valueOf(resources.getString(comperator.getValue()));
                if (comparison.equals(bool)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return null;
            }
        } else if (comperator.getValue().equals(com2)) {
            if (isBoolean(component, pr)) {
                Boolean bool = (Boolean) component.getPropertyValue(pr.getValue()).get();
                Boolean comparison = Boolean.valueOf(resources.getString(comperator.getValue()));
                if (comparison.equals(bool)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return null;
            }
        } else if (comperator.getValue().equals(com3)) {

            // A missing or unreadable property leaves text empty, so it matches only an empty rule
            // value.
            String text = "";
            try {
                text = component.getPropertyValue(pr.getValue()).get().toString();
            } catch (Exception e) {
            }
            if (!rule.getChecked()) {
                if (sectionRulesValue.equals(text)) {
                    return true;
                }
            }
            return false;
        } else if (comperator.getValue().equals(com4)) {
            // Because of the empty default, a missing property is unequal to any non-empty rule
            // value and so yields true.
            String text = "";
            try {
                text = component.getPropertyValue(pr.getValue()).get().toString();
            } catch (Exception e) {
            }
            if (!rule.getChecked()) {
                if (!sectionRulesValue.equals(text)) {
                    return true;
                }
            }
            return false;
        } else if (comperator.getValue().equals(com5)) {
            if (isDouble(component, pr)) {
                // isDouble has already confirmed a Double, so this string round trip parses.
                // Double.valueOf on non-numeric rule text below throws NumberFormatException, and
                // that exception is not caught here.
                double amount = Double.valueOf(component.getPropertyValue(pr.getValue()).get().toString());
                if (!rule.getChecked()) {
                    double comparison = Double.valueOf(sectionRulesValue);
                    // Returns true when the property exceeds the rule value. Example: rule "20"
                    // with property 25.0 gives true, and with property 20.0 gives false.
                    if (comparison < amount) {
                        return true;
                    }
                }
                return false;
            } else {
                return null;
            }
        } else if (comperator.getValue().equals(com6)) {
            if (isDouble(component, pr)) {
                double amount = Double.valueOf(component.getPropertyValue(pr.getValue()).get().toString());
                if (!rule.getChecked()) {
                    double comparison = Double.valueOf(sectionRulesValue);
                    // Mirror of the previous branch: rule "20" with property 12.5 gives true.
                    if (comparison > amount) {
                        return true;
                    }
                }
                return false;
            } else {
                return null;
            }
        } else if (comperator.getValue().equals(com7)) {
            if (isDouble(component, pr)) {
                double amount = Double.valueOf(component.getPropertyValue(pr.getValue()).get().toString());
                if (!rule.getChecked()) {
                    double comparison = Double.valueOf(sectionRulesValue);
                    // This is an exact double comparison, so "3" equals 3.0 but not 2.9999999.
                    if (comparison == amount) {
                        return true;
                    }
                }
                return false;
            } else {
                return null;
            }
        } else if (comperator.getValue().equals(com8)) {
            if (isDouble(component, pr)) {
                double amount = Double.valueOf(component.getPropertyValue(pr.getValue()).get().toString());
                if (!rule.getChecked()) {
                    double comparison = Double.valueOf(sectionRulesValue);
                    if (comparison != amount) {
                        return true;
                    }
                }
                return false;
            } else {
                return null;
            }
        }


        return null;
    }

    public static List<AAR_SectionRule> generateSectionRules(ParameterTable table) {
        // Builds one rule per table row, in row order. Each cell is read in its own try, so a cast
        // or parse failure leaves only that field null. Columns 1 to 6 supply the slab, door and
        // space requirements, the maximum area, the path length and the floors.
        List<AAR_SectionRule> returnValue = new ArrayList();
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            String name = null;
            try {
                name = (String) table.getValueAt(i, 0);
            } catch (Exception e) {
            }
            String wallRequirement = null;
            try {
                wallRequirement = (String) table.getValueAt(i, 0);
            } catch (Exception e) {
            }
            String slabRequirement = null;
            try {
                slabRequirement = (String) table.getValueAt(i, 1);
            } catch (Exception e) {
            }
            String doorRequirement = null;
            try {
                doorRequirement = (String) table.getValueAt(i, 2);
            } catch (Exception e) {
            }
            String spaceRequirement = null;
            try {
                spaceRequirement = (String) table.getValueAt(i, 3);
            } catch (Exception e) {
            }
            Double maxArea = null;
            try {
                maxArea = Double.valueOf((String) table.getValueAt(i, 4));
            } catch (Exception e) {
            }
            Double pathLength = null;
            try {
                pathLength = Double.valueOf((String) table.getValueAt(i, 5));
            } catch (Exception e) {
            }
            Double floors = null;
            try {
                floors = Double.valueOf((String) table.getValueAt(i, 6));
            } catch (Exception e) {
            }
            AAR_SectionRule sectionRule = new AAR_SectionRule(name, wallRequirement, slabRequirement, doorRequirement,
                    spaceRequirement, maxArea, pathLength, floors);
            // Records the 0-based row index.
            sectionRule.setPositionInOrder(i);
            returnValue.add(sectionRule);
        }
        return returnValue;
    }

    /**
     * seperates the Space Boundaries of a Space into walls and slabs and sets related spaces as nearestSpaces.
     * Space Boundaries without a related building element are collected in spaceBoundaries.
     */
    public static void seperateSpaceBoundaries(Space currentSpace, ArrayList<Component> walls, ArrayList<Component> slabs,
                                               ArrayList<Component> spaceBoundaries, ArrayList<Component> nearestSpaces) {
        // Appends to the caller's lists without clearing them, so repeated calls accumulate. The
        // contains check keeps nearestSpaces free of duplicates across calls as well. An element
        // that is neither a Wall nor of an IFC type containing "Slab" is listed in neither list
        // but still contributes its neighbouring spaces.
        Collection<SpaceBoundary> allSpaceBoundaries = currentSpace.getSpaceBoundaries();
        for (SpaceBoundary spaceBoundary : allSpaceBoundaries) {
            Component spaceBoundaryComponent = null;
            try {
                // The whole block shares one catch. A boundary without a related element, or any
                // later failure in this block, takes the fallback path, while an element already
                // added to walls or slabs stays there.
                spaceBoundaryComponent = spaceBoundary.getRelatedBuildingElement().get(); //gets the building element of the Space Boundary

                if (spaceBoundaryComponent instanceof Wall) {
                    walls.add(spaceBoundaryComponent);
                } else if (spaceBoundaryComponent.getIfcType().get().toString().contains("Slab")) {
                    slabs.add(spaceBoundaryComponent);
                }

                // find the Spaces related to the building element and save every new one except the current space
                Relation relation = Relation.of(Relation.Type.NEAREST_SPACES, Relation.Direction.BOTH);
                Collection<Component> relatedComponents = spaceBoundaryComponent.getRelated(relation);
                for (Component relatedComponent : relatedComponents) {
                    if (!relatedComponent.getGUID().equals(currentSpace.getGUID())) {
                        if (!nearestSpaces.contains(relatedComponent)) {
                            nearestSpaces.add(relatedComponent);
                        }
                    }
                }
            } catch (Exception e) {
                try {
                    // Fallback path: the boundary itself is recorded, then neighbours are found by
                    // walking PROVIDES backward and BOUNDED_BY backward from each result. Only
                    // Spaces other than the current one are kept. Failures here are swallowed, so
                    // such a boundary may add no neighbours.
                    spaceBoundaries.add(spaceBoundary);
                    Relation relationSpaceBoundaries = Relation.of(Relation.Type.PROVIDES, Relation.Direction.BACKWARD);
                    Collection<Component> relatedComponents = spaceBoundary.getRelated(relationSpaceBoundaries);
                    Collection<Component> boundedByComponents = new ArrayList<>();
                    for (Component boundedByComponent : relatedComponents) {
                        Relation relationSpace = Relation.of(Relation.Type.BOUNDED_BY, Relation.Direction.BACKWARD);
                        boundedByComponents.addAll( boundedByComponent.getRelated(relationSpace));
                    }
                    for (Component boundedByComponent : boundedByComponents) {
                        if (boundedByComponent instanceof Space) {
                            if (!boundedByComponent.getGUID().equals(currentSpace.getGUID())) {
                                if (!nearestSpaces.contains(boundedByComponent)) {
                                    nearestSpaces.add(boundedByComponent);
                                }
                            }
                        }
                    }
                }catch(Exception f){
                }
            }
        }
    }

    /**
     * Works like checkConditionSingle, but it ignores the checked flag and takes its rule value
     * from sectionRulesValues at index j. Only com1, com2 and com3 are handled; any other
     * comparator returns null.
     */
    public static Boolean checkConditionForResult(RuleResources resources, Component component, PropertyReferenceParameter pr,
                                               EnumerationParameter comperator, String com1, String com2, String com3,
                                               String com4, String com5, String com6, String com7, String com8, int j,
                                               ArrayList<String> sectionRulesValues) {
        if (comperator.getValue().equals(com1)) {
            if (isBoolean(component, pr)) {

                Boolean bool = (Boolean) component.getPropertyValue(pr.getValue()).get();
                Boolean comparison = Boolean.valueOf(resources.getString(comperator.getValue()));
                if (comparison.equals(bool)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return null;
            }
        } else if (comperator.getValue().equals(com2)) {
            if (isBoolean(component, pr)) {
                Boolean bool = (Boolean) component.getPropertyValue(pr.getValue()).get();
                Boolean comparison = Boolean.valueOf(resources.getString(comperator.getValue()));
                if (comparison.equals(bool)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return null;
            }
        } else if (comperator.getValue().equals(com3)) {
            // String.valueOf turns an absent property into the text "null".
            String text = String.valueOf(component.getPropertyValue(pr.getValue()).orElse(null));
            if (sectionRulesValues.get(j).equals(text)) {
                return true;
            } else if (text == null) {
                return false;
            }
            return false;
        }


        return null;
    }

    /**
     * Returns true only for a Double instance. A missing value, or one of another type such as
     * Integer, fails the cast, prints a stack trace and returns false. isBoolean below follows the
     * same pattern for Boolean.
     */
    private static boolean isDouble(Component component, PropertyReferenceParameter pr) {
        try {
            double v = (Double) component.getPropertyValue(pr.getValue()).get();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isBoolean(Component component, PropertyReferenceParameter pr) {
        try {
            boolean bool = (boolean) component.getPropertyValue(pr.getValue()).get();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // start and end are 1-based positions; "end" cuts up to the end of the string
    public static String cutString(String cutable, String start, String end) {
        // Positions become 0-based indexes, and the end position is excluded. Example: "ABCDEFG"
        // with start "2" and end "5" gives substring(1, 4), which is "BCD"; with start "3" and end
        // "end" it gives "CDEFG". A non-numeric position, or one outside the text, throws an
        // exception, which the callers above catch.
        int startInt = Integer.valueOf(start) - 1;
        int endInt;
        if (end.equals("end")) {
            endInt = cutable.length();
        } else {
            endInt = Integer.valueOf(end) - 1;
        }
        return cutable.substring(startInt, endInt);
    }

    /**
     * Maps the usage name in column 0 to the area parsed from column 1. Nothing is caught here, so
     * a bad cell aborts the whole call. A usage that is listed twice keeps the area from its last
     * row.
     */
    public static Map<String, Double> generateUsage(ParameterTable table) {
        Map<String, Double> returnValue = new HashMap<>();
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            String usage = (String) table.getValueAt(i, 0);
            Double maxArea =  Double.valueOf((String) table.getValueAt(i, 1));
            returnValue.put(usage,maxArea);
        }
        return returnValue;
    }
}
