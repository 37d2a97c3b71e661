package com.PelvoLix.LightEntryAreaRule;

import com.renlerex.geometry.primitive2d.MArea;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.Relation;
import com.renlerex.smc.api.model.components.Door;
import com.renlerex.smc.api.model.components.Space;
import com.renlerex.smc.api.model.components.SpaceBoundary;
import com.renlerex.smc.api.model.components.Window;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A room can consist of several spaces. Thus, this class summarises all space components that are interconnected and
 * represent a functional unit like a building level. Additionally, the attributes and methods of the room are necessary
 * to calculate the fulfillment of the light entry area requirement for a room. Hence, all light entry objects of the
 * room are stored in different groups according to the rules from SIA 380 Encl. E
 * Moreover, the geometry of the room is saved in particular to calculate the horizontal distances between connected
 * room, i.e. room depth.
 *
 */
public class Room {

  private List<Space> spaces = new ArrayList<>();
  private MArea roomAreaObject = MArea.create();
  private double lightEntryAreaOfRoom = 0;
  private double lightEntryAreaRatio = 0;
  private double requiredLightEntryAreaRatio = 0;
  /**
   * The top elevation starts at the lowest possible value and the bottom elevation at the highest,
   * so the first space in calculateRoomQuantities always replaces both. On a room with no spaces
   * they keep these sentinel values.
   */
  private double roomTopElevation = -Double.MAX_VALUE;
  private double roomBottomElevation = Double.MAX_VALUE;
  private double relevantRoomDepth = 0;
  private LightEntryObject relevantLightEntryObject;
  private boolean isWintergarden = false;
  private List<LightEntryObject> allLightEntryObjects = new ArrayList<>();
  private List<LightEntryObject> noObstructionObjects = new ArrayList<>();
  private List<LightEntryObject> overhangObstructedObjects = new ArrayList<>();
  private List<LightEntryObject> usableLightEntryObjects = new ArrayList<>();
  private List<LightEntryObject> usedLightEntryObjects = new ArrayList<>();
  private List<LightEntryObject> wintergardenConnectingObjects = new ArrayList<>();
  private LightEntryObject relevantRoomDepthObjectConnectedRooms;

  /**
   * Getter method for a list with all spaces of the current room.
   *
   * @return List with all spaces of the room.
   */
  public List<Space> getSpaces() {
    return this.spaces;
  }

  /**
   * Getter method for the area of the room as MArea.
   *
   * @return Area of the room as MArea.
   */
  public MArea getRoomAreaObject() {
    return this.roomAreaObject;
  }

  /**
   * Getter method for the area of the room.
   *
   * @return Area of the room.
   */
  public double getRoomArea() {
    // This is 0 until calculateRoomQuantities or setRoomAreaObject has filled the area.
    return this.roomAreaObject.getSize();
  }

  /**
   * Getter method for the top elevation of the room.
   *
   * @return Top elevation of the room.
   */
  public double getRoomTopElevation() {
    return this.roomTopElevation;
  }

  /**
   * Getter method for the bottom elevation of the room.
   *
   * @return Bottom elevation of the room.
   */
  public double getRoomBottomElevation() {
    return this.roomBottomElevation;
  }

  /**
   * Getter method for the maximum room depth of the room.
   *
   * @return The maximum room depth of the room.
   */
  public double getRelevantRoomDepth() {
    return this.relevantRoomDepth;
  }

  /**
   * Getter method to check whether this room is a wintergarden.
   *
   * @return True if the room is a wintergarden, false if not.
   */
  public boolean isWintergarden() {
    return this.isWintergarden;
  }

  /**
   * Getter method for the list with all light entry objects of the room.
   *
   * @return List of all light entry objects of the room.
   */
  public List<LightEntryObject> getAllLightEntryObjects() {
    return this.allLightEntryObjects;
  }

  /**
   *  Getter method for the list with all light entry objects of the room, which are identified as no obstruction objects.
   *
   * @return List of all no obstruction objects of the room.
   */
  public List<LightEntryObject> getNoObstructionObjects() {
    return this.noObstructionObjects;
  }

  /**
   * Getter method for the list with all light entry objects of the room, which are identified as overhang obstructed objects.
   * @return List of all overhang obstructed objects of the room.
   */
  public List<LightEntryObject> getOverhangObstructedObjects() {
    return this.overhangObstructedObjects;
  }

  /**
   * Getter method for the total light entry area of the room.
   *
   * @return Total light entry area of the room.
   */
  public double getLightEntryAreaOfRoom() {
    return this.lightEntryAreaOfRoom;
  }

  /**
   * Getter method for the required light entry area ratio of the room according to the Utilisation Ratio.
   *
   * @return Required light entry area ratio of the room.
   */
  public double getRequiredLightEntryAreaRatio() {
    return this.requiredLightEntryAreaRatio;
  }

  /**
   * Getter method for the light entry area ratio of the room derived from the room area and the total light entry area.
   *
   * @return Light entry area ratio of the room.
   */
  public double getLightEntryAreaRatio() {
    return this.lightEntryAreaRatio;
  }

  /**
   * Getter method for the list of wintergarden connecting light entry objects.
   * Under certain circumstances, this list is necessary to define wintergardens according to SIA 380 Encl. E, section 2.4, para. 7.
   *
   * @return List of wintergarden connecting objects.
   */
  public List<LightEntryObject> getWintergardenConnectingObjects() {
    return this.wintergardenConnectingObjects;
  }

  /**
   * Getter method for the list of all light entry objects of the room, which can serve as daylight openings for this room
   * according to the requirements from SIA 380 Encl. E.
   *
   * @return List of useable light entry objects of the room.
   */
  public List<LightEntryObject> getUsableLightEntryObjects() {
    return this.usableLightEntryObjects;
  }

  /**
   * Getter method to obtain a list of all light entry objects, which are assigned to the room to fulfill the requirement
   * for light entry area.
   *
   * @return List of all light entry objects assigned to the room.
   */
  public List<LightEntryObject> getUsedLightEntryObjects() {
    return this.usedLightEntryObjects;
  }

  /**
   * Getter method for the LightEntryObject, which defines the depth of the room in relation to horizontal distance.
   *
   * @return The daylight opening that defines the depth of the room.
   */
  public LightEntryObject getRelevantLightEntryObject() {
    return this.relevantLightEntryObject;
  }
  /**
   * Getter method for the LightEntryObject that defines the relevant room depth for the connection
   * of two or more rooms.
   *
   * @return Object used to connect the rooms.
   */
  public LightEntryObject getRelevantRoomDepthObjectConnectedRooms() {
    return this.relevantRoomDepthObjectConnectedRooms;
  }

  /**
   * Setter method for the area of the room.
   *
   * @param roomAreaObject Area of the room.
   */
  public void setRoomAreaObject(MArea roomAreaObject) {
    this.roomAreaObject = roomAreaObject;
  }

  /**
   * Setter method for the maximum room depth of the room.
   *
   * @param relevantRoomDepth The maximum room depth of the room.
   */
  public void setRelevantRoomDepth(double relevantRoomDepth) {
    this.relevantRoomDepth = relevantRoomDepth;
  }

  /**
   * Setter method for the required light entry area ratio of the room according to the Utilisation Ratio.
   *
   * @param requiredLightEntryAreaRatio Required light entry area ratio of the room.
   */
  public void setRequiredLightEntryAreaRatio(double requiredLightEntryAreaRatio) {
    this.requiredLightEntryAreaRatio = requiredLightEntryAreaRatio;
  }

  /**
   * Method to add a list of light entry objects that are usable for this room according to the requirements from
   * SIA 380 Encl. E.
   *
   * @param usableLightEntryObjects List of useable light entry objects of the room.
   */
  public void addUsableLightEntryObjects(List<LightEntryObject> usableLightEntryObjects) {
    this.usableLightEntryObjects.addAll(usableLightEntryObjects);
  }

  /**
   * Method to add a list of light entry objects that were used for this room to fulfill the requirement for light entry areas
   * SIA 380 Encl. E.
   *
   * @param usedLightEntryObjects List of used light entry objects of the room.
   */
  public void addUsedLightEntryObjects(List<LightEntryObject> usedLightEntryObjects) {
    this.usedLightEntryObjects.addAll(usedLightEntryObjects);
  }

  /**
   * Setter method for the LightEntryObject that defines the relevant room depth for the connection
   * of two or more rooms.
   *
   * @param LightEntryObject Daylight opening of the reference room, which defines the room depth to the connected room.
   */
  public void setRelevantRoomDepthObjectConnectedRooms(LightEntryObject LightEntryObject) {
    this.relevantRoomDepthObjectConnectedRooms = LightEntryObject;
  }

  /**
   * Method to update the total light entry area of this room and consequently to recalculate the
   * light entry area ratio.
   * This method also recalculates the relevant room depth and stores the relevant light entry object. If a connecting
   * object to neighboring rooms is set, its horizontal distance is added to the room depth.
   *
   * @param lightEntryObject Light entry object to derive/update the light entry areas of the room.
   */
  public void updateLightEntryAreaRatio(LightEntryObject lightEntryObject) {

    // The area only accumulates, so calling this twice with the same object counts its area twice.
    this.lightEntryAreaOfRoom = this.lightEntryAreaOfRoom + lightEntryObject.getLightEntryArea();
    // If the room area is 0, the ratio becomes Infinity, or NaN when no light entry area has been
    // added yet. For example, an area of 3 on a 20 m2 room gives a ratio of 0.15.
    this.lightEntryAreaRatio = this.lightEntryAreaOfRoom / this.roomAreaObject.getSize();

    // Without a connecting object, the room depth is the largest horizontal distance seen so far.
    // With one, the depth is the object's distance plus the connecting object's distance. For
    // example, 4 + 3 gives a depth of 7.
    if (this.relevantRoomDepthObjectConnectedRooms == null){
      // An object still at Double.MAX_VALUE would become the room depth here, so horizontal
      // distances should be set before this method is called.
      if (lightEntryObject.getHorizontalDistance() > this.relevantRoomDepth) {
        this.relevantLightEntryObject = lightEntryObject;
        this.relevantRoomDepth = lightEntryObject.getHorizontalDistance();
      }
    } else {
        if(lightEntryObject.getHorizontalDistance()+this.relevantRoomDepthObjectConnectedRooms.getHorizontalDistance() > this.relevantRoomDepth){
            this.relevantLightEntryObject = lightEntryObject;
            this.relevantRoomDepth = lightEntryObject.getHorizontalDistance()+this.relevantRoomDepthObjectConnectedRooms.getHorizontalDistance();
        }
    }
  }

  /**
   * Method to reset the total light entry area of this room and its ratio to zero.
   */
  public void resetLightEntryArea() {
    this.lightEntryAreaOfRoom = 0;
    this.lightEntryAreaRatio = 0;
  }

  /**
   * Recursive method to sum up all spaces, which belong to one room. First, the given space is added to the room. Afterwards,
   * the space boundaries from this space are selected and the neighboring spaces are identified and stored accordingly.
   * This is done recursively to sum up all spaces, which are interconnected.
   *
   * @param space Space that is added to this room.
   */
  public void groupInterconnectedSpaces(Space space) {

    // The space is added before recursing, so the contains checks below stop the walk from looping
    // between spaces that bound each other.
    this.spaces.add(space);
    Collection<SpaceBoundary> spaceBoundaries = space.getSpaceBoundaries();
    for (SpaceBoundary spaceBoundary : spaceBoundaries) {
      Component boundaryComponent = null;
      try {
        // Optional.get throws when no related element is present. The catch block then handles
        // that case through the PROVIDES relation.
        boundaryComponent = spaceBoundary.getRelatedBuildingElement().get();
        if(boundaryComponent instanceof SpaceBoundary) {
            Collection<Component> spaceComponents =
            boundaryComponent.getRelated(Relation.of(Relation.Type.BOUNDED_BY, Relation.Direction.BACKWARD));
            // Only the first space bounded by the boundary is taken. If the collection is empty,
            // next() throws and control moves to the fallback.
            Space neighborSpace = (Space) spaceComponents.iterator().next();
            // A neighbour joins the room only if its vertical range strictly overlaps this space's
            // range. Spaces that merely touch, such as one's top equal to the other's bottom, are
            // excluded.
            if (!this.spaces.contains(neighborSpace)
                && (space.getGlobalBottomElevation() < neighborSpace.getGlobalTopElevation()
                && space.getGlobalTopElevation() > neighborSpace.getGlobalBottomElevation())) {
              groupInterconnectedSpaces(neighborSpace);
            }
        }
      } catch (Exception e) {
        // Without a usable related building element, the neighboring spaces are searched via the components
        // that provide this space boundary.
        boundaryComponent = spaceBoundary;
        Collection<Component>  relatedComponents =
              boundaryComponent.getRelated(Relation.of(Relation.Type.PROVIDES, Relation.Direction.BACKWARD));
        Collection<Component> boundedByComponents = new ArrayList<>();
        for (Component relatedComponent : relatedComponents) {
          boundedByComponents.addAll(relatedComponent.getRelated(Relation.of(Relation.Type.BOUNDED_BY, Relation.Direction.BACKWARD)));
        }
        for (Component boundedByComponent : boundedByComponents) {
          if (boundedByComponent instanceof Space) {
            Space neighborSpace = (Space) boundedByComponent;
            if (!this.spaces.contains(neighborSpace)
                && (space.getGlobalBottomElevation() < neighborSpace.getGlobalTopElevation()
                && space.getGlobalTopElevation() > neighborSpace.getGlobalBottomElevation())) {
              groupInterconnectedSpaces(neighborSpace);
            }
          }
        }
      }
    }
  }

  /**
   * Method to store the light entry objects of all spaces to the Room according to their category. This is done based on
   * the joint provided space components and a Hashmap with the classification of all light entry objects.
   *
   * @param windowsAndDoors Allowed windows and doors for daylight opening.
   * @param windowClassifications Hashmap with classification of all light entry objects in the building.
   */
  public void groupLightEntryObjects(Collection<Component> windowsAndDoors, Map<String, String> windowClassifications) {

    for (Space space : this.spaces) {
      Collection<Component> windowsAndDoorsOfRoom = new ArrayList<>();
      Collection<Window> windows = space.getWindows();
      Collection<Door> doors = space.getDoors();
      for (Window window : windows) {
        if (windowsAndDoors.contains(window)) {
          windowsAndDoorsOfRoom.add(window);
        }
      }
      for (Door door : doors) {
        if (windowsAndDoors.contains(door)) {
          windowsAndDoorsOfRoom.add(door);
        }
      }
      // A window or door shared by two spaces of the room is wrapped twice here, because each
      // space lists it and no duplicate check is made.
      for (Component object : windowsAndDoorsOfRoom) {
        LightEntryObject lightEntryObject = new LightEntryObject(object);
        this.allLightEntryObjects.add(lightEntryObject);
        String windowCategory = windowClassifications.get(object.getGUID());
        // Components with no classification get the category "undefined" and are added to no group
        // except allLightEntryObjects.
        if (windowCategory == null) {
          lightEntryObject.setCategory("undefined");
        } else {
          // Category "a" objects become wintergarden connectors only when the room is a
          // wintergarden. Otherwise they are relabelled "b" and treated as unobstructed. This
          // means defineRoomType must run before this method.
          if (windowCategory.equals("a")) {
            if (isWintergarden) {
              lightEntryObject.setCategory(windowCategory);
              this.wintergardenConnectingObjects.add(lightEntryObject);
            } else {
              lightEntryObject.setCategory("b");
              this.noObstructionObjects.add(lightEntryObject);
            }
          } else {
            // Any category other than "a", "b" or "c" is stored on the object but placed in no
            // group.
            lightEntryObject.setCategory(windowCategory);
            if (windowCategory.equals("b")) {
              this.noObstructionObjects.add(lightEntryObject);
            } else if (windowCategory.equals("c")) {
              this.overhangObstructedObjects.add(lightEntryObject);
            }
          }
        }
      }
    }
  }

  /**
   * Method to calculate all total room quantities after the joint provided space components are discovered.
   */
  public void calculateRoomQuantities() {

    for (Space space : this.spaces) {
      // Calling this method again would add the footprints a second time and double the room area.
      this.roomAreaObject.add(space.getFootprint().getArea());
      if (space.getGlobalTopElevation() > this.roomTopElevation) {
          this.roomTopElevation = space.getGlobalTopElevation();
      }
      if (space.getGlobalBottomElevation() < this.roomBottomElevation) {
          this.roomBottomElevation = space.getGlobalBottomElevation();
      }
    }
  }

  /**
   * Method to identify whether the room is a wintergarden or not according to SIA 380 Encl. E, section 2.4, para. 7.
   * The room is a wintergarden if at least one of its spaces is contained in the given wintergarden components.
   *
   * @param wintergardenComponents List of all components of wintergardens.
   */
  public void defineRoomType(Collection<Component> wintergardenComponents) {

    for (Component spaceOfRoom : this.spaces) {
        if(wintergardenComponents.contains(spaceOfRoom)){
            this.isWintergarden = true;
        }
    }
  }

  /**
   * Method to get a string representing the room.
   *
   * @return The room as a string, i.e. the name of all jointed spaces are shown, which represent this room.
   */
  @Override
  public String toString() {
    // With no spaces, the substring call on "[" gets a negative end index and throws. For example,
    // two spaces A and B give "[A; B]".
    String s = "[";
    for (Space space : this.spaces) {
      s = s + space.getName() + "; ";
    }
    s = s.substring(0, s.length() - 2);
    s = s + "]";
    return s;
  }
}
