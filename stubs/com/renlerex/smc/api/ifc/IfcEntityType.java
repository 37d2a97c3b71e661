// Stand-in for the host program's IFC entity types (the ones the stand-in's components use).
package com.renlerex.smc.api.ifc;

public enum IfcEntityType {
  IfcSpace, IfcRelSpaceBoundary, IfcWall, IfcSlab, IfcRoof, IfcBeam, IfcColumn, IfcStair,
  IfcRailing, IfcWindow, IfcDoor, IfcOpeningElement, IfcCovering, IfcFurnishingElement,
  IfcBuildingStorey, IfcBuildingElementProxy
}
