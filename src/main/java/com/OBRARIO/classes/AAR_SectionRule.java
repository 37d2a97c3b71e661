/*
 * Holds one rule row: the requirement texts, the limits for area, path length and floors, a
 * checked flag and the row's index. generateSectionRules fills it, and the checks in
 * AAR_FurtherFunctions skip a rule once its checked flag is true.
 */
package com.OBRARIO.classes;

/**
 * Represents a row of the Section Rules Table.
 */
public class AAR_SectionRule {
    private String name;
    private String spaceRequirement;
    private String wallRequirement;
    private String doorRequirement;
    private String slabRequirement;
    /**
     * maxArea, pathLength and floors are null when the table cell was blank or not numeric.
     */
    private Double maxArea;
    private Double pathLength;
    private Double floors;
    /**
     * Starts false, so a new rule takes part in checks until a caller sets it to true.
     */
    private Boolean checked = false;
    /**
     * 0-based table row index set by generateSectionRules; it stays 0 when a rule is built any
     * other way and not set.
     */
    private int positionInOrder;

    /**
     * Leaves every field null except checked, which is false, and positionInOrder, which is 0.
     */
    public AAR_SectionRule() {
    }

    /**
     * The parameter order is wall, slab, door, space, then area, path length and floors, which
     * differs from the field order, so callers must pass arguments in this order.
     */
    public AAR_SectionRule(String name, String wallRequirement, String slabRequirement, String doorRequirement,
                           String spaceRequirement, Double maxArea, Double pathLength, Double floors) {
        this.name = name;
        this.wallRequirement = wallRequirement;
        this.slabRequirement = slabRequirement;
        this.doorRequirement = doorRequirement;
        this.spaceRequirement = spaceRequirement;
        this.pathLength = pathLength;
        this.floors = floors;
        this.maxArea = maxArea;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWallRequirement() {
        return wallRequirement;
    }

    public void setWallRequirement(String wallRequirement) {
        this.wallRequirement = wallRequirement;
    }

    public String getDoorRequirement() {
        return doorRequirement;
    }

    public void setDoorRequirement(String doorRequirement) {
        this.doorRequirement = doorRequirement;
    }

    public String getSlabRequirement() {
        return slabRequirement;
    }

    public void setSlabRequirement(String slabRequirement) {
        this.slabRequirement = slabRequirement;
    }

    public Double getMaxArea() {
        return maxArea;
    }

    public void setMaxArea(Double maxArea) {
        this.maxArea = maxArea;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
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


    public int getPositionInOrder() {
        return positionInOrder;
    }

    public void setPositionInOrder(int positionInOrder) {
        this.positionInOrder = positionInOrder;
    }

    public String getSpaceRequirement() {
        return spaceRequirement;
    }

    public void setSpaceRequirement(String spaceRequirement) {
        this.spaceRequirement = spaceRequirement;
    }

}
