/*
 * Mutable holder for one section of a building: it collects the spaces of the section with their
 * walls and slabs, plus rule texts, flags and a longest distance segment set through setters. Each
 * list is created empty and handed out directly, so callers add to and read the same list objects.
 * componentsOfSection is derived. generateComponentsOfSection rebuilds it from the spaces and the
 * chosen walls, and calculateAreaOfSection then sums footprint areas over it, so the two must run
 * in that order once the lists are filled. sectionDescription is a text map that
 * generateDescriptionMap seeds with five keys and sectionDescriptionOutput formats for HTML
 * output.
 */
package com.MELVATEC.classes;

import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.geometry.primitive3d.Segment3d;
import com.renlerex.smc.api.model.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FCVR_Section {

	/**
	 * The scalar fields are boxed types with no initial value, so each getter returns null until
	 * its setter has run.
	 */
	private Double area;
	private Double longitudinalDimension;
	private Integer floors;
	private Boolean sectionDefinition;
	private String wallRule;
	private String wallOfStaircasesRule;
	private String doorRule;
	private String slabRule;
	private String usage;
	private Boolean onlyOneUsageInSection;
	private Boolean aboveGroundLevel;
	private Component lowestSpace;
	private Boolean includesExlcudedSpaces;
	private String sectionName;
	private Segment3d longestDistanceSegment;

	/**
	 * Every list starts empty. Getters return these same objects, and setters replace them with
	 * the caller's list without copying it, so later adds through the add methods also change the
	 * caller's list.
	 */
	private ArrayList<Component> spacesOfSection = new ArrayList<Component>();
	private ArrayList<Component> outerWallsOfSection = new ArrayList<Component>();
	private ArrayList<Component> removedOuterWallsOfSection = new ArrayList<Component>();
	private ArrayList<Component> wallsBetweenSpaces = new ArrayList<Component>();
	private ArrayList<Component> slabsBetweenSpaces = new ArrayList<Component>();
	private ArrayList<Component> outerSlabsOfSection = new ArrayList<Component>();
	/**
	 * Has no setter and is filled only by generateComponentsOfSection, which rebuilds it from the
	 * other lists.
	 */
	private ArrayList<Component> componentsOfSection = new ArrayList<Component>();
	private ArrayList<Component> errors = new ArrayList<Component>();
	private ArrayList<Component> spaceNotNextToEachOther = new ArrayList<Component>();
	private ArrayList<Component> spacesThatShouldNotBeConsidered = new ArrayList<Component>();

	// this is the description of the instance of the class
	private Map<String, String> sectionDescription = new HashMap<String, String>();

	/*
	 * GetterSetter
	 */
	public Boolean getSectionDefinition() {
		return this.sectionDefinition;
	}

	public void setSectionDefinition(Boolean b) {
		this.sectionDefinition = b;
	}

	public String getSectionName() {
		return this.sectionName;
	}

	public void setSectionName(String sN) {
		this.sectionName = sN;
	}

	public Boolean getAboveGroundLevel() {
		return this.aboveGroundLevel;
	}

	public void setAboveGroundLevel(Boolean aA) {
		this.aboveGroundLevel = aA;
	}

	public ArrayList<Component> getSpaceNotNextToEachOther() {
		return this.spaceNotNextToEachOther;
	}

	public void setSpaceNotNextToEachOther(ArrayList<Component> s) {
		this.spaceNotNextToEachOther = s;
	}

	public void addSpaceNotNextToEachOther(Component g) {
		this.spaceNotNextToEachOther.add(g);
	}

	public Component getLowestSpace() {
		return this.lowestSpace;
	}

	public void setLowestSpace(Component lowestSpace) {
		this.lowestSpace = lowestSpace;
	}

	public String getWallRule() {
		return this.wallRule;
	}

	public void setWallRule(String wallRule) {
		this.wallRule = wallRule;
	}

	public String getWallOfStaircasesRule() {
		return this.wallOfStaircasesRule;
	}

	public void setWallOfStaircasesRule(String wallOfStaircasesRule) {
		this.wallOfStaircasesRule = wallOfStaircasesRule;
	}

	public String getDoorRule() {
		return this.doorRule;
	}

	public void setDoorRule(String doorRule) {
		this.doorRule = doorRule;
	}

	public String getSlabRule() {
		return this.slabRule;
	}

	public void setSlabRule(String slabRule) {
		this.slabRule = slabRule;
	}

	public String getUsage() {
		return this.usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public Boolean getOnlyOneUsageInSection() {
		return this.onlyOneUsageInSection;
	}

	public void setOnlyOneUsageInSection(Boolean bool) {
		this.onlyOneUsageInSection = bool;
	}

	public Boolean getIncludesExlcudedSpaces() {
		return this.includesExlcudedSpaces;
	}

	public void setIncludesExlcudedSpaces(Boolean b) {
		this.includesExlcudedSpaces = b;
	}

	public Segment3d getLongestDistanceSegment() {
		return this.longestDistanceSegment;
	}

	public void setLongestDistanceSegment(Segment3d l) {
		this.longestDistanceSegment = l;
	}

	// ArrayList<Component>
	public ArrayList<Component> getSpacesOfSection() {
		return this.spacesOfSection;
	}

	/**
	 * The parameter is named componentsOfSection, but it replaces spacesOfSection; the derived
	 * componentsOfSection only picks up the change on the next generateComponentsOfSection call.
	 */
	public void setSpacesOfSection(ArrayList<Component> componentsOfSection) {
		this.spacesOfSection = componentsOfSection;
	}

	public void addSpacesOfSection(Component c) {
		this.spacesOfSection.add(c);
	}

	// ArrayList<Component> outerWallsOfSection
	public ArrayList<Component> getOuterWallsOfSection() {
		return this.outerWallsOfSection;
	}

	public void setOuterWallsOfSection(ArrayList<Component> outerWallsOfSection) {
		this.outerWallsOfSection = outerWallsOfSection;
	}

	public void AddOuterWallsOfSection(Component outerWall) {
		this.outerWallsOfSection.add(outerWall);
	}

	// ArrayList<Component> removedOuterWallsOfSection
	public ArrayList<Component> getRemovedOuterWallsOfSection() {
		return this.removedOuterWallsOfSection;
	}

	public void setRemovedOuterWallsOfSection(ArrayList<Component> removedOuterWallsOfSection) {
		this.removedOuterWallsOfSection = removedOuterWallsOfSection;
	}

	public void addRemovedOuterWallsOfSection(Component removedOuterWall) {
		this.removedOuterWallsOfSection.add(removedOuterWall);
	}

	// ArrayList<Component> wallsBetweenSpaces
	public ArrayList<Component> getWallsBetweenSpaces() {
		return this.wallsBetweenSpaces;
	}

	public void setWallsBetweenSpaces(ArrayList<Component> wallsBetweenSpaces) {
		this.wallsBetweenSpaces = wallsBetweenSpaces;
	}

	public void addWallsBetweenSpaces(Component c) {
		this.wallsBetweenSpaces.add(c);
	}

	// ArrayList<Component> slabsBetweenSpaces
	public ArrayList<Component> getSlabsBetweenSpaces() {
		return this.slabsBetweenSpaces;
	}

	public void setSlabsBetweenSpaces(ArrayList<Component> slabsBetweenSpaces) {
		this.slabsBetweenSpaces = slabsBetweenSpaces;
	}

	public void addSlabsBetweenSpaces(Component c) {
		this.slabsBetweenSpaces.add(c);
	}

	// ArrayList<Component> outerSlabsOfSection
	public ArrayList<Component> getOuterSlabsOfSection() {
		return this.outerSlabsOfSection;
	}

	public void setOuterSlabsOfSection(ArrayList<Component> outerSlabsOfSection) {
		this.outerSlabsOfSection = outerSlabsOfSection;
	}

	public void addOuterSlabsOfSection(Component c) {
		this.outerSlabsOfSection.add(c);
	}

	// ArrayList<Component> errors
	public ArrayList<Component> getErrors() {
		return this.errors;
	}

	public void setErrors(ArrayList<Component> errors) {
		this.errors = errors;
	}

	public void addErrors(Component c) {
		this.errors.add(c);
	}

	// ArrayList<Component> spacesThatShouldNotBeConsidered
	public ArrayList<Component> getSpacesThatShouldNotBeConsidered() {
		return this.spacesThatShouldNotBeConsidered;
	}

	public void setSpacesThatShouldNotBeConsidered(ArrayList<Component> spacesThatShouldNotBeConsidered) {
		this.spacesThatShouldNotBeConsidered = spacesThatShouldNotBeConsidered;
	}

	public void addSpacesThatShouldNotBeConsidered(Component c) {
		this.spacesThatShouldNotBeConsidered.add(c);
	}

	// ArrayList<Component> componentsOfSection

	public ArrayList<Component> getComponentsOfSection() {
		return this.componentsOfSection;
	}

	/**
	 * Clears the list first, so repeated calls do not pile up duplicates. Spaces are always added
	 * first, and slabs never. The two flags choose whether the walls between spaces and then the
	 * outer walls follow. A null flag makes the unboxing in the if throw NullPointerException.
	 */
	public void generateComponentsOfSection(Boolean innerWalls, Boolean outerWalls) {
		this.componentsOfSection.clear();
		this.componentsOfSection.addAll(this.spacesOfSection);
		if (innerWalls)
			this.componentsOfSection.addAll(this.wallsBetweenSpaces);
		if (outerWalls)
			this.componentsOfSection.addAll(this.outerWallsOfSection);
	}

	public Double getArea() {
		return this.area;
	}

	public void setArea(Double area) {
		this.area = area;
	}

	/**
	 * Sums the footprint sizes over componentsOfSection, so the result follows the last
	 * generateComponentsOfSection call, and an empty list gives 0.0. For example, two spaces of 30
	 * and 20 plus one wall of 1.5 give 51.5.
	 */
	public void calculateAreaOfSection() {

		// Resets the total so a repeated call does not add onto the previous result.
		this.area = 0.000;

		for (Component c : this.componentsOfSection) {
			Area areaOfOneComponent = c.getFootprint().getArea();
			this.area += areaOfOneComponent.getSize();
		}
	}

	public Double getLongitudinalDimension() {
		return this.longitudinalDimension;
	}

	public void setLongitudinalDimension(Double d) {
		this.longitudinalDimension = d;
	}

	public Integer getFloors() {
		return this.floors;
	}

	public void setFloors(Integer i) {
		this.floors = i;
	}

	// Map<String, String> sectionDescription
	public Map<String, String> getSectionDescription() {
		return this.sectionDescription;
	}

	public void setSectionDescription(Map<String, String> sectionDescription) {
		this.sectionDescription = sectionDescription;
	}

	/**
	 * Seeds the five keys that sectionDescriptionOutput reads, each with an empty value; because
	 * put overwrites, calling it again blanks values that were already filled in.
	 */
	public void generateDescriptionMap() {
		this.sectionDescription.put("Name", "");
		this.sectionDescription.put("Area", "");
		this.sectionDescription.put("NumberOfSpaces", "");
		this.sectionDescription.put("AboveGround", "");
		this.sectionDescription.put("Distance", "");
	}

	/* Output */
	public String sectionDescriptionOutput() {
		// Each line ends with a newline plus <br /> so the text reads both as plain text and as
		// HTML, and a key that was never put shows up as "null". For example, an Area entry
		// "120.5" gives the line "Area: 120.5 m²".
		String outPut = "";
		outPut += "Name: " + this.sectionDescription.get("Name") + "\n<br />";
		outPut += "\nArea: " + this.sectionDescription.get("Area") + " m\u00b2" + "\n<br />";
		outPut += "\nSpaces: " + this.sectionDescription.get("NumberOfSpaces") + "\n<br />";
		outPut += "\nAbove Ground Level: " + this.sectionDescription.get("AboveGround") + "\n<br />";
		// Unlike the others, the last line gets no trailing break, so callers that append text
		// must add their own.
		outPut += "\nmaximum Distance: " + this.sectionDescription.get("Distance") + " m";
		return outPut;
	}
}
