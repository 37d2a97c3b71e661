// Stand-in for the host program's component types, each with the IFC entity it is read from.
package com.renlerex.smc.api.model;

import com.renlerex.smc.api.ifc.IfcEntityType;

public enum ComponentType {
  SPACE(IfcEntityType.IfcSpace),
  SPACE_BOUNDARY(IfcEntityType.IfcRelSpaceBoundary),
  WALL(IfcEntityType.IfcWall),
  SLAB(IfcEntityType.IfcSlab),
  ROOF(IfcEntityType.IfcRoof),
  BEAM(IfcEntityType.IfcBeam),
  COLUMN(IfcEntityType.IfcColumn),
  STAIR(IfcEntityType.IfcStair),
  RAILING(IfcEntityType.IfcRailing),
  WINDOW(IfcEntityType.IfcWindow),
  DOOR(IfcEntityType.IfcDoor),
  OPENING(IfcEntityType.IfcOpeningElement),
  COVERING(IfcEntityType.IfcCovering),
  FURNITURE(IfcEntityType.IfcFurnishingElement),
  BUILDING_STOREY(IfcEntityType.IfcBuildingStorey),
  OTHER(IfcEntityType.IfcBuildingElementProxy);

  final IfcEntityType ifcEntityType;

  ComponentType(IfcEntityType ifcEntityType) {
    this.ifcEntityType = ifcEntityType;
  }
}
