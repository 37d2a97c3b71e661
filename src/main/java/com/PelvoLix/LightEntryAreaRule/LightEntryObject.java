package com.PelvoLix.LightEntryAreaRule;

import com.renlerex.geometry.primitive2d.Segment2d;
import com.renlerex.smc.api.model.Component;

import java.util.ArrayList;
import java.util.List;

/**
 * A light entry object represents a window or a door that is used to fulfill the requirement for light entry area.
 * The fulfillment of this requirement is checked for each space of a room individually.
 * However, if multiple spaces are part of a room and a light entry object is connected to more than one of these spaces,
 * the calculated light entry area of the light entry object is distributed among the spaces according to the share of overlapping
 * with the neighbor spaces. Thus, for each light entry object that is connected to at least one of the spaces of a room,
 * this attributes are assigned.
 *
 */
public class LightEntryObject implements Comparable<LightEntryObject> {

  private Component component;
  private double elevation;
  private String windowType;
  private double lightEntryArea;
  /**
   * Starts at Double.MAX_VALUE so that an object whose distance was never set sorts after every
   * object with a real distance in compareTo.
   */
  private double horizontalDistance = Double.MAX_VALUE;
  private List<Segment2d> segments = new ArrayList<>();
  private String category;

  /**
   * Constructor for the LightEntryObject class.
   *
   * @param component A light entry object as Component.
   */
  public LightEntryObject(Component component) {
    this.component = component;
    // The elevation is read once at construction, so later changes to the component's bottom
    // elevation are not reflected here.
    this.elevation = this.component.getGlobalBottomElevation();
  }

  /**
   * Getter method for the Component.
   *
   * @return The light entry object as Component.
   */
  public Component getComponent() {
    return this.component;
  }

  /**
    * Getter method for the elevation of the light entry object.
    *
    * @return Elevation of the light entry object.
    */
  public double getElevation() {
    return this.elevation;
  }

  /**
   * Getter method for the light entry area of the light entry object.
   *
   * @return Total light entry area of the light entry object.
   */
  public Double getLightEntryArea() {
    return this.lightEntryArea;
  }

  /**
   * Getter method for the horizontal distance between the light entry object and the opposite room boundary.
   *
   * @return Shortest horizontal distance between the light entry object and the opposite room boundary.
   */
  public Double getHorizontalDistance() {
    return this.horizontalDistance;
  }

  /**
   * Getter method for the segments of the light entry object, which represents the horizontal section axis to
   * identify the overhang of the light entry object.
   * @return List of segments of the light entry object.
   */
  public List<Segment2d> getSegments() {
    return this.segments;
  }

  /**
   * Getter method for the object category (a, b or c) of the light entry object.
   *
   * @return Category of the light entry object.
   */
  public String getCategory() {
    return this.category;
  }

  /**
   * Getter method for the window type (roof window or undefined type) of the light entry object.
   *
   * @return  Type of the window component.
   */
  public String getWindowType() {
    return this.windowType;
  }

  /**
   * Setter method for the light entry area of the light entry object.
   *
   * @param lightEntryArea Total light entry area of the light entry object.
   */
  public void setLightEntryArea(Double lightEntryArea) {
    this.lightEntryArea = lightEntryArea;
  }

  /**
   * Setter method for the horizontal distance between the light entry object and the
   * opposite room boundary.
   *
   * @param horizontalDistance Shortest horizontal distance between the light entry object and the opposite room boundary.
   */
  public void setHorizontalDistance(Double horizontalDistance) {
    this.horizontalDistance = horizontalDistance;
  }

  /**
   * Setter method to save the segments of the light entry object, which represents the horizontal section axis to
   * identify the overhang of the light entry object.
   *
   * @param segment List of segments of the light entry object.
   */
  public void setSegments(List<Segment2d> segment) {
    this.segments = segment;
  }

  /**
   * Setter method for the object category (a, b or c) of the light entry object.
   *
   * @param category Category of the light entry object.
   */
  public void setCategory(String category) {
    this.category = category;
  }

  /**
   * Setter method for the window type (roof window or undefined type) of the light entry object.
   *
   * @param windowType Type of the window component.
   */
  public void setWindowType(String windowType) {
    this.windowType = windowType;
  }

  /**
   * Method to get a string representing the light entry object.
   *
   * @return The light entry object as a string, i.e. the name of the corresponding component.
   */
  @Override
  public String toString() {
    return this.component.getName();
  }

  /**
   * Method to compare two light entry objects.
   * The order of this comparison depends on the horizontal distance to the respective opposite room boundary
   * and on the light entry area.
   *
   * @param w The object which the actual value is compared with.
   * @return If the actual light entry object is less than the parameter, returns a negative number.
   *         If the actual light entry object is equal to the parameter, returns zero.
   *         If the actual light entry object is greater than the parameter, returns a positive number.
   *         The light entry object with the shorter horizontal distance is sorted first. If the values for the horizontal
   *         distance are equal, the object with the larger light entry area is sorted first.
   */
  @Override
  public int compareTo(LightEntryObject w) {
    // Sorts by ascending horizontal distance, with ties broken by descending light entry area. For
    // example, distances 3 and 3 with areas 2 and 5 put the area 5 object first. Objects with
    // equal distance and area compare as 0, which does not match equals, so sorted sets treat them
    // as duplicates.
    int i = 0;
    // The Double values are unboxed before the comparison. If either value is NaN, all the tests
    // fail and the method returns 0.
    if (this.getHorizontalDistance() < w.getHorizontalDistance()) {
      i = -1;
    } else if (this.getHorizontalDistance() > w.getHorizontalDistance()) {
      i = 1;
    } else if (this.getLightEntryArea() < w.getLightEntryArea()) {
      i = 1;
    } else if (this.getLightEntryArea() > w.getLightEntryArea()) {
      i = -1;
    } else {
      i = 0;
    }
    return i;
  }
}
