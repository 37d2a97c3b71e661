/*
 * Collects the result of grouping spaces into one section: its spaces, the walls and slabs around
 * and between them, derived area and distance values, and text maps for a summary and for errors.
 * Callers fill the lists through the add and set methods. They must call
 * generateComponentsOfSection before calculateAreaOfSection, because the area is summed over
 * componentsOfSection. generateDescriptionMap seeds the keys that sectionDescriptionOutput prints,
 * and errorDescriptionOutput renders the nested error map. Getters return the live lists and maps,
 * and setters store the given reference.
 */
package com.OBRARIO.classes;

import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.geometry.primitive3d.Segment3d;
import com.renlerex.smc.api.model.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a section in the building, made up of spaces and the walls and slabs between them.
 */
public class AAR_Section {
    /**
     * Null until setArea or calculateAreaOfSection runs.
     */
    private Double area;
    /**
     * pathLength and floors are set only from outside; nothing in this class derives them.
     */
    private Double pathLength;
    private Double floors;
    private AAR_SectionRule sectionDefinition;
    private String sectionName;
    private ArrayList<Component> spacesOfSection = new ArrayList<>();
    private ArrayList<Component> outerWallsOfSection = new ArrayList<>();
    private ArrayList<Component> outerSlabsOfSection = new ArrayList<>();
    private ArrayList<Component> outerCoveringsOfSection = new ArrayList<>();
    private ArrayList<Component> removedOuterWallsOfSection = new ArrayList<>();
    private ArrayList<Component> wallsBetweenSpaces = new ArrayList<>();
    private ArrayList<Component> slabsBetweenSpaces = new ArrayList<>();
    /**
     * Rebuilt only by generateComponentsOfSection; it has no setter or add method.
     */
    private ArrayList<Component> componentsOfSection = new ArrayList<>();
    private ArrayList<Component> wallOrSlabOnBuildingEnvelopeWithError = new ArrayList<>();
    private ArrayList<Component> spacesWithOtherUsage = new ArrayList<>();
    private Segment3d longestDistanceSegment;
    /**
     * Holds the keys Name, Area, NumberOfSpaces, AboveGround and Distance once
     * generateDescriptionMap has run.
     */
    private Map<String, String> sectionDescription = new HashMap<>();
    /**
     * The outer key is a heading, and the inner map holds the key/value lines listed under that
     * heading.
     */
    private Map<String, Map<String, String>> errorDescription = new HashMap<>();
    /**
     * Both flags start false and change only through their setters.
     */
    private Boolean errorsOccured = false;
    private Boolean usagesAreMixed = false;

    public AAR_SectionRule getSectionDefinition() {
        return sectionDefinition;
    }

    public void setSectionDefinition(AAR_SectionRule sectionDefinition) {
        this.sectionDefinition = sectionDefinition;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String name) {
        this.sectionName = name;
    }

    public ArrayList<Component> getSpacesOfSection() {
        return spacesOfSection;
    }

    public void setSpacesOfSection(ArrayList<Component> componentsOfSection) {
        this.spacesOfSection = componentsOfSection;
    }

    public void addSpacesOfSection(Component c) {
        this.spacesOfSection.add(c);
    }

    public ArrayList<Component> getOuterWallsOfSection() {
        return outerWallsOfSection;
    }

    public void setOuterWallsOfSection(ArrayList<Component> outerWallsOfSection) {
        this.outerWallsOfSection = outerWallsOfSection;
    }

    public void addOuterWallsOfSection(Component outerWall) {
        this.outerWallsOfSection.add(outerWall);
    }


    public ArrayList<Component> getOuterCoveringsOfSection() {
        return outerCoveringsOfSection;
    }

    public void setOuterCoveringsOfSection(ArrayList<Component> outerCoveringsOfSection) {
        this.outerCoveringsOfSection = outerCoveringsOfSection;
    }

    public void addOuterCoveringsOfSection(Component outerCovering) {
        this.outerCoveringsOfSection.add(outerCovering);
    }

    public ArrayList<Component> getRemovedOuterWallsOfSection() {
        return removedOuterWallsOfSection;
    }

    public void setRemovedOuterWallsOfSection(ArrayList<Component> removedOuterWallsOfSection) {
        this.removedOuterWallsOfSection = removedOuterWallsOfSection;
    }

    public void addRemovedOuterWallsOfSection(Component removedOuterWall) {
        this.removedOuterWallsOfSection.add(removedOuterWall);
    }

    public ArrayList<Component> getWallsBetweenSpaces() {
        return wallsBetweenSpaces;
    }

    public void setWallsBetweenSpaces(ArrayList<Component> wallsBetweenSpaces) {
        this.wallsBetweenSpaces = wallsBetweenSpaces;
    }

    public void addWallsBetweenSpaces(Component c) {
        this.wallsBetweenSpaces.add(c);
    }

    public ArrayList<Component> getOuterSlabsOfSection() {
        return outerSlabsOfSection;
    }

    public void setOuterSlabsOfSection(ArrayList<Component> outerSlabsOfSection) {
        this.outerSlabsOfSection = outerSlabsOfSection;
    }

    public void addOuterSlabsOfSection(Component c) {
        this.outerSlabsOfSection.add(c);
    }

    public ArrayList<Component> getSlabsBetweenSpaces() {
        return slabsBetweenSpaces;
    }

    public void setSlabsBetweenSpaces(ArrayList<Component> slabsBetweenSpaces) {
        this.slabsBetweenSpaces = slabsBetweenSpaces;
    }

    public void addSlabsBetweenSpaces(Component c) {
        this.slabsBetweenSpaces.add(c);
    }

    public ArrayList<Component> getComponentsOfSection() {
        return componentsOfSection;
    }

    public void generateComponentsOfSection(Boolean walls, Boolean slabs) {
        // Clearing first makes a repeated call rebuild the list rather than append to it.
        // Duplicates across the source lists are not removed, and a null flag throws
        // NullPointerException when unboxed. Example: 3 spaces and 2 walls with walls true and
        // slabs false give 5 components.
        this.componentsOfSection.clear();
        this.componentsOfSection.addAll(spacesOfSection);
        if (walls) {
            this.componentsOfSection.addAll(wallsBetweenSpaces);
        }
        if (slabs) {
            this.componentsOfSection.addAll(slabsBetweenSpaces);
        }
    }

    public Double getArea() {
        return area;
    }

    public void setArea(Double area) {
        this.area = area;
    }

    /**
     * Calcuates the Area of a Section as the sum of the footprint areas of its components.
     */
    public void calculateAreaOfSection() {
        // Resetting to 0.0 makes each call recompute from scratch, and an empty list gives 0.0.
        // Example: footprints of 20.0, 12.5 and 1.5 sum to 34.0.
        area = 0.0;
        for (Component c : componentsOfSection) {
            Area areaOfOneComponent = c.getFootprint().getArea();
            area = area + areaOfOneComponent.getSize();
        }
    }

    public Double getPathLength() {
        return pathLength;
    }

    public void setPathLength(Double pathLength) {
        this.pathLength = pathLength;
    }

    public Double getFloors() {
        return floors;
    }

    public void setFloors(Double floors) {
        this.floors = floors;
    }

    public Segment3d getLongestDistanceSegment() {
        return longestDistanceSegment;
    }

    public void setLongestDistanceSegment(Segment3d longestDistanceSegment) {
        this.longestDistanceSegment = longestDistanceSegment;
    }

    public ArrayList<Component> getWallOrSlabOnBuildingEnvelopeWithError() {
        return wallOrSlabOnBuildingEnvelopeWithError;
    }

    public void setWallOrSlabOnBuildingEnvelopeWithError(ArrayList<Component> wallOrSlabOnBuildingEnvelopeWithError) {
        this.wallOrSlabOnBuildingEnvelopeWithError = wallOrSlabOnBuildingEnvelopeWithError;
    }

    public Map<String, String> getSectionDescription() {
        return sectionDescription;
    }

    public void setSectionDescription(Map<String, String> sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public void generateDescriptionMap() {
        // Seeding empty strings makes the output print blanks instead of "null". Calling this
        // again resets all five values.
        sectionDescription.put("Name", "");
        sectionDescription.put("Area", "");
        sectionDescription.put("NumberOfSpaces", "");
        sectionDescription.put("AboveGround", "");
        sectionDescription.put("Distance", "");
    }

    public String sectionDescriptionOutput() {
        // Stored strings are printed unchanged, followed by the units m² and m. AboveGround is not
        // printed.
        String outPut = "";
        outPut += "Name: " + sectionDescription.get("Name") + "\n<br />";
        outPut += "\nArea: " + sectionDescription.get("Area") + " m\u00b2\n<br />";
        outPut += "\nSpaces: " + sectionDescription.get("NumberOfSpaces") + "\n<br />";
        outPut += "\nmaximum Distance: " + sectionDescription.get("Distance") + " m";
        return outPut;
    }

    public Map<String, Map<String, String>> getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(Map<String, Map<String, String>> errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String errorDescriptionOutput() {
        String outPut = "";
        // HashMap order is not defined, so headings and their lines may come out in any order. An
        // empty map gives an empty string.
        for (String key1 : errorDescription.keySet()) {
            outPut += key1 + ":\n<br />";
            for (String key2 : errorDescription.get(key1).keySet()) {
                outPut += "- " + key2 + ": " + errorDescription.get(key1).get(key2) + "\n<br />";
            }
        }
        return outPut;
    }

    public Boolean getErrorsOccured() {
        return errorsOccured;
    }

    public void setErrorsOccured(Boolean errorsOccured) {
        this.errorsOccured = errorsOccured;
    }

    public Boolean getUsagesAreMixed() {
        return usagesAreMixed;
    }

    public void setUsagesAreMixed(Boolean usagesAreMixed) {
        this.usagesAreMixed = usagesAreMixed;
    }

    public ArrayList<Component> getSpacesWithOtherUsage() {
        return spacesWithOtherUsage;
    }

    public void setSpacesWithOtherUsage(ArrayList<Component> spacesWithOtherUsage) {
        this.spacesWithOtherUsage = spacesWithOtherUsage;
    }
}
