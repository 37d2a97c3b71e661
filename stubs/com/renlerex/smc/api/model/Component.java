// Stand-in for the host program's model component. The host is not available; ModelComponent is
// the one implementation, filled by the host's part (the example or a test).
package com.renlerex.smc.api.model;

import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive3d.AABB3d;
import com.renlerex.smc.api.ifc.IfcEntityType;
import com.renlerex.smc.api.model.components.BuildingStorey;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface Component {

  String getName();

  String getGUID();

  /** The value of the property, or empty when it is missing or the reference is null. */
  <T> Optional<T> getPropertyValue(PropertyReference reference);

  /** The components this one is related to in the relation's direction; empty if none. */
  Collection<Component> getRelated(Relation relation);

  /** The plan (XY) projection of the component's geometry. */
  Footprint getFootprint();

  TriangleMesh getTriangleMesh();

  AABB3d getBoundingBox();

  double getGlobalTopElevation();

  double getGlobalBottomElevation();

  double getTopElevationFromFloor();

  double getBottomElevationFromFloor();

  Optional<BuildingStorey> getFederatedFloor();

  Optional<BuildingStorey> getFloor();

  Optional<Component> getSite();

  Optional<Component> getBuilding();

  Optional<String> getDisciplineName();

  Optional<String> getDescriptionText();

  ComponentType getComponentType();

  List<Material> getMaterials();

  boolean isOnBuildingEnvelope();

  Optional<IfcEntityType> getIfcEntityType();

  Optional<IfcEntityType> getIfcType();

  Optional<String> getBATID();
}
