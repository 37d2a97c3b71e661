// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive2d;

import com.renlerex.geometry.linearalgebra.MVector2d;
import java.util.ArrayList;
import java.util.List;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.overlayng.OverlayNG;
import org.locationtech.jts.operation.overlayng.OverlayNGRobust;

/** A mutable area; the operations change only the receiver. */
public class MArea extends Area {
  private MArea(Geometry geometry) {
    super(geometry);
  }

  /** An empty area. */
  public static MArea create() {
    return new MArea(GF.createMultiPolygon());
  }

  /** An independent copy of {@code a}. */
  public static MArea create(Area a) {
    return new MArea(a.geometry.copy());
  }

  /** Union, in place. */
  public void add(Area a) {
    geometry = polygonal(OverlayNGRobust.overlay(geometry, a.geometry, OverlayNG.UNION));
  }

  public void subtract(Area a) {
    geometry = polygonal(OverlayNGRobust.overlay(geometry, a.geometry, OverlayNG.DIFFERENCE));
  }

  public void intersect(Area a) {
    geometry = polygonal(OverlayNGRobust.overlay(geometry, a.geometry, OverlayNG.INTERSECTION));
  }

  public boolean isEmpty() {
    return geometry.isEmpty();
  }

  /** Drops the inner rings; parts that then overlap are merged. */
  public void removeHoles() {
    List<Geometry> shells = new ArrayList<>();
    for (int i = 0; i < geometry.getNumGeometries(); i++) {
      shells.add(GF.createPolygon(((Polygon) geometry.getGeometryN(i)).getExteriorRing().getCoordinates()));
    }
    geometry = polygonal(shells.isEmpty() ? geometry : OverlayNGRobust.union(shells, GF));
  }

  /** The vertices of all rings, each ring without its repeated closing point. */
  public List<MVector2d> getVertices() {
    List<MVector2d> vertices = new ArrayList<>();
    for (int i = 0; i < geometry.getNumGeometries(); i++) {
      Polygon p = (Polygon) geometry.getGeometryN(i);
      for (int r = -1; r < p.getNumInteriorRing(); r++) {
        Coordinate[] c = (r < 0 ? p.getExteriorRing() : p.getInteriorRingN(r)).getCoordinates();
        for (int k = 0; k < c.length - 1; k++) {
          vertices.add(MVector2d.create(c[k].x, c[k].y));
        }
      }
    }
    return vertices;
  }
}
