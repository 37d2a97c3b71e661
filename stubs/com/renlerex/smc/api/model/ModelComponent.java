// Stand-in for the host program's components: the one implementation of Component. The host's
// part (the example or a test) creates the components, fills them through the setters and opens
// them as a Model; the rules only read them.
package com.renlerex.smc.api.model;

import com.renlerex.geometry.linearalgebra.Vector2d;
import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.mesh.TriangleMesh;
import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.geometry.primitive2d.Triangle2d;
import com.renlerex.geometry.primitive3d.AABB3d;
import com.renlerex.geometry.primitive3d.Polygon3d;
import com.renlerex.geometry.primitive3d.Triangle3d;
import com.renlerex.smc.api.ifc.IfcEntityType;
import com.renlerex.smc.api.model.components.BuildingStorey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModelComponent implements Component {

  private final ComponentType componentType;
  private final String name;
  private final String guid;
  private final Map<PropertyReference, Object> properties = new HashMap<>();
  final Map<Quantities.Type, Double> quantities = new EnumMap<>(Quantities.Type.class);
  private final Map<Relation.Type, List<Component>> forward = new EnumMap<>(Relation.Type.class);
  private final Map<Relation.Type, List<Component>> backward = new EnumMap<>(Relation.Type.class);
  private final List<Material> materials = new ArrayList<>();
  private Footprint footprint = new Footprint(Area.create(new ArrayList<>()));
  private TriangleMesh triangleMesh = TriangleMesh.createEmpty();
  private AABB3d boundingBox;
  private double bottomElevation;
  private double topElevation;
  private Component site;
  private Component building;
  private BuildingStorey storey;
  private String disciplineName;
  private String descriptionText;
  private String batId;
  private boolean onBuildingEnvelope;

  public ModelComponent(ComponentType componentType, String name, String guid) {
    this.componentType = componentType;
    this.name = name;
    this.guid = guid;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getGUID() {
    return guid;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> Optional<T> getPropertyValue(PropertyReference reference) {
    return Optional.ofNullable((T) properties.get(reference));
  }

  @Override
  public Collection<Component> getRelated(Relation relation) {
    Collection<Component> related = new LinkedHashSet<>();
    if (relation.direction != Relation.Direction.BACKWARD) {
      related.addAll(forward.getOrDefault(relation.type, List.of()));
    }
    if (relation.direction != Relation.Direction.FORWARD) {
      related.addAll(backward.getOrDefault(relation.type, List.of()));
    }
    return new ArrayList<>(related);
  }

  @Override
  public Footprint getFootprint() {
    return footprint;
  }

  @Override
  public TriangleMesh getTriangleMesh() {
    return triangleMesh;
  }

  @Override
  public AABB3d getBoundingBox() {
    return boundingBox;
  }

  @Override
  public double getGlobalTopElevation() {
    return topElevation;
  }

  @Override
  public double getGlobalBottomElevation() {
    return bottomElevation;
  }

  @Override
  public double getTopElevationFromFloor() {
    return topElevation - getFloor().map(Component::getGlobalBottomElevation).orElse(0.0);
  }

  @Override
  public double getBottomElevationFromFloor() {
    return bottomElevation - getFloor().map(Component::getGlobalBottomElevation).orElse(0.0);
  }

  @Override
  public Optional<BuildingStorey> getFederatedFloor() {
    return getFloor();
  }

  @Override
  public Optional<BuildingStorey> getFloor() {
    return Optional.ofNullable(storey);
  }

  @Override
  public Optional<Component> getSite() {
    return Optional.ofNullable(site);
  }

  @Override
  public Optional<Component> getBuilding() {
    return Optional.ofNullable(building);
  }

  @Override
  public Optional<String> getDisciplineName() {
    return Optional.ofNullable(disciplineName);
  }

  @Override
  public Optional<String> getDescriptionText() {
    return Optional.ofNullable(descriptionText);
  }

  @Override
  public ComponentType getComponentType() {
    return componentType;
  }

  @Override
  public List<Material> getMaterials() {
    return materials;
  }

  @Override
  public boolean isOnBuildingEnvelope() {
    return onBuildingEnvelope;
  }

  @Override
  public Optional<IfcEntityType> getIfcEntityType() {
    return Optional.of(componentType.ifcEntityType);
  }

  @Override
  public Optional<IfcEntityType> getIfcType() {
    return getIfcEntityType();
  }

  @Override
  public Optional<String> getBATID() {
    return Optional.ofNullable(batId);
  }

  /** Host side: sets a property value (a String, Double or Boolean). */
  public void setProperty(String propertyName, Object value) {
    properties.put(PropertyReference.create(propertyName), value);
  }

  /** Host side: sets a quantity, in m, m2 or m3. */
  public void setQuantity(Quantities.Type type, double value) {
    quantities.put(type, value);
  }

  /** Host side: relates this component, as the subject, to the object. */
  public void relate(Relation.Type type, Component object) {
    forward.computeIfAbsent(type, t -> new ArrayList<>()).add(object);
    ((ModelComponent) object).backward.computeIfAbsent(type, t -> new ArrayList<>()).add(this);
  }

  /** Host side: places the component on a site, in a building and on a storey. */
  public void setLocation(Component site, Component building, BuildingStorey storey) {
    this.site = site;
    this.building = building;
    this.storey = storey;
  }

  /** Host side: sets the descriptive data that the export reads; null leaves a value empty. */
  public void setIdentification(String disciplineName, String descriptionText, String batId,
      boolean onBuildingEnvelope, String... materialNames) {
    this.disciplineName = disciplineName;
    this.descriptionText = descriptionText;
    this.batId = batId;
    this.onBuildingEnvelope = onBuildingEnvelope;
    for (String materialName : materialNames) {
      materials.add(new Material(materialName));
    }
  }

  /** Host side: sets the elevations of a component without a mesh, such as a storey. */
  public void setElevations(double bottom, double top) {
    this.bottomElevation = bottom;
    this.topElevation = top;
  }

  /**
   * Host side: gives the component its closed mesh, in global coordinates. The bounding box and
   * elevations come from the mesh, the footprint is the union of its triangles projected on XY.
   */
  public void setGeometry(TriangleMesh mesh) {
    triangleMesh = mesh;
    boundingBox = mesh.getBoundingBox().orElse(null);
    if (boundingBox != null) {
      setElevations(boundingBox.getLowerBound().getZ(), boundingBox.getUpperBound().getZ());
    }
    List<Area> projected = new ArrayList<>();
    for (Triangle3d t : mesh.toTriangleCollection()) {
      if (Math.abs(t.getCrossProduct().getZ()) > 1e-12) {
        projected.add(Triangle2d.create(t.getFirstPoint().to2dVector(),
            t.getSecondPoint().to2dVector(), t.getThirdPoint().to2dVector()).toArea());
      }
    }
    footprint = new Footprint(Area.create(projected));
  }

  /** Host side: gives the component the geometry of a vertical prism over a plan outline. */
  public void setExtrusion(List<Vector2d> outline, double bottom, double top) {
    List<Polygon3d> faces = new ArrayList<>();
    List<Vector3d> bottomFace = new ArrayList<>();
    List<Vector3d> topFace = new ArrayList<>();
    for (int i = 0; i < outline.size(); i++) {
      Vector2d a = outline.get(i);
      Vector2d b = outline.get((i + 1) % outline.size());
      bottomFace.add(Vector3d.create(a.getX(), a.getY(), bottom));
      topFace.add(Vector3d.create(a.getX(), a.getY(), top));
      faces.add(Polygon3d.create(List.of(Vector3d.create(a.getX(), a.getY(), bottom),
          Vector3d.create(b.getX(), b.getY(), bottom), Vector3d.create(b.getX(), b.getY(), top),
          Vector3d.create(a.getX(), a.getY(), top))));
    }
    faces.add(Polygon3d.create(bottomFace));
    faces.add(Polygon3d.create(topFace));
    setGeometry(TriangleMesh.fromPolygons(faces));
  }
}
