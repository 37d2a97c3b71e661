/*
 * Static helpers for a rule check over building model components. They turn a parameter table into
 * a map from usage to maximum area, and they sort the boundaries of a space into walls, slabs and
 * boundaries without an element. They also compare a component's property, read through a property
 * reference parameter, with a rule value. A missing or mistyped property counts as a non-match, or
 * as an undecided null in checkConditionForResult. No state is kept between calls: results come
 * back as return values or go into the lists the caller passes in.
 */
package com.MELVATEC.classes;

import com.renlerex.smc.api.checking.EnumerationParameter;
import com.renlerex.smc.api.checking.ParameterTable;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.RuleResources;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.SpaceBoundary;
import com.renlerex.smc.api.model.components.Wall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FCVR_FurtherFunctions {

	/**
	 * Reports whether the referenced property holds a Double: a missing value or one of another
	 * type makes the get or the cast throw, which is printed and turned into false.
	 */
	private static boolean isDouble(Component component, PropertyReferenceParameter pr) {

		try {
			((Double) component.getPropertyValue(pr.getValue()).get()).doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Same test as isDouble but for Boolean; checkConditionForResult calls it before it reads the
	 * value a second time and casts it.
	 */
	private static boolean isBoolean(Component component, PropertyReferenceParameter pr) {
		try {
			((Boolean) component.getPropertyValue(pr.getValue()).get()).booleanValue();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// ********* generate HashMap for later use for the spaces
	public static Map<String, Double> generateUsage(ParameterTable table) {

		Map<String, Double> returnValue = new HashMap<String, Double>();

		int rowCount = table.getRowCount();
		// Column 0 holds the usage name and column 1 its maximum area as text, so a row ("Office",
		// "400") becomes Office -> 400.0; a later row with the same usage replaces an earlier one,
		// and non-numeric text throws NumberFormatException out of the method.
		for (int i = 0; i < rowCount; i++) {
			String usage = (String) table.getValueAt(i, 0);
			Double maxArea = Double.valueOf((String) table.getValueAt(i, 1));
			returnValue.put(usage, maxArea);
		}
		return returnValue;

	}

	// *********** seperates the boundaries into walls, slabs and boundaries without a building element
	public static void seperateSpaceBoundaries(FCVR_Section section, Space currentSpace, ArrayList<Component> walls,
			ArrayList<Component> slabs, ArrayList<Component> spaceBoundaries) {
		Collection<SpaceBoundary> allSpaceBoundaries = currentSpace.getSpaceBoundaries();
		for (SpaceBoundary spaceBoundary : allSpaceBoundaries) {
			Component spaceBoundaryComponent = null;
			try {
				// A boundary without a related element or IFC type throws here and is handled in
				// the catch; an element that is neither a Wall nor of an IFC type containing Slab
				// is added to no list.
				spaceBoundaryComponent = spaceBoundary.getRelatedBuildingElement().get();
				if (spaceBoundaryComponent instanceof Wall) {
					walls.add(spaceBoundaryComponent);
				} else {
					if (spaceBoundaryComponent.getIfcType().get().toString().contains("Slab")) {
						slabs.add(spaceBoundaryComponent);
					}
				}

			} catch (Exception e) {
				// The inner catch swallows a failed add, so such a boundary ends up in
				// none of the lists.
				try {
					spaceBoundaries.add(spaceBoundary);
				} catch (Exception f) {
				}
			}
		}
	}

	// Result function for overall Rule
	public static Boolean checkConditionForResult(RuleResources resources, Component component,
			PropertyReferenceParameter pr, EnumerationParameter comperator, String com1, String com2, String com3,
			String com4, String com5, String com6, String com7, String com8, int j,
			ArrayList<String> sectionRulesValues) {

		// Returns three states: true or false when the value could be compared, and null when the
		// property is not a Boolean or the comparator equals none of com1, com2 and com3. In the
		// Boolean branches the expected value is the resource string looked up under the
		// comparator value, and Boolean.valueOf yields true only for "true" in any letter case.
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

			// A missing property turns into the text "null" through String.valueOf, so it matches
			// only a rule value that reads "null"; j must be a valid index into sectionRulesValues
			// or get throws.
			String text = String.valueOf(component.getPropertyValue(pr.getValue()).orElse(null));
			if (sectionRulesValues.get(j).equals(text)) {
				return true;
			} else if (text == null) {
				return false;

			} else {
				return false;
			}
		} else {
			return null;
		}

	}

	// Result function for ValidationRule
	public static Boolean checkConditionForValidation(Component component, PropertyReferenceParameter pr,
			String sectionRulesValue) {

		String text = "";

		// Whitespace is stripped from both sides, so a rule value "F 90" and a property "F90" both
		// become "F90" and match; a missing or unreadable property leaves text empty.
		sectionRulesValue = sectionRulesValue.replaceAll("\\s", "");
		try {
			text = String
					.valueOf(component.getPropertyValue(pr.getValue()).get());
			text = text.replaceAll("\\s", "");
		} catch (Exception e) {

		}

		if (sectionRulesValue.equals(text)) {
			return true;
		} else {
			return false;
		}

	}

	public static String removeWhiteSpaces(String s) {

		return s.replaceAll("\\s", "");
	}

	public static Boolean checkIfSpacesAreInTheSameCompartment(Component space1, PropertyReferenceParameter pr1,
			String currentCompartment) {

		Boolean bool = false;
		String sp1;
		try {
			// A missing or unreadable property becomes empty text and so fails any non-empty
			// compartment name.
			sp1 = String.valueOf(space1.getPropertyValue(pr1.getValue()).get());
		} catch (Exception e) {
			sp1 = "";
		}

		if (sp1.equals(currentCompartment)) {
			bool = true;
		} else {
			bool = false;
		}

		return bool;
	}

	public static Boolean checkIfSpacesAreInTheSameCompartment(Component space1, Component space2,
			PropertyReferenceParameter pr1, String currentCompartment) {

		Boolean bool = false;
		String sp1;
		try {

			sp1 = String.valueOf(space1.getPropertyValue(pr1.getValue()).get());

		} catch (Exception e) {
			sp1 = "";
		}

		String sp2;
		try {
			sp2 = String.valueOf(space2.getPropertyValue(pr1.getValue()).get());
		} catch (Exception e) {
			sp2 = "";
		}

		// Both spaces are read through the same property reference and each must equal
		// currentCompartment, so two spaces that share some other compartment still give false.
		if (sp1.equals(currentCompartment) && sp2.equals(currentCompartment)) {
			bool = true;
		} else {
			bool = false;
		}

		return bool;
	}
}
