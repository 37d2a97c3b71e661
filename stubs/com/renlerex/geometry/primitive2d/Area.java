// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive2d;

import com.renlerex.geometry.linearalgebra.Vector2d;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.util.PolygonExtracter;
import org.locationtech.jts.operation.overlayng.OverlayNGRobust;

/** An immutable plan area of any number of parts and holes, kept as a JTS (multi)polygon. */
public class Area {
  static final GeometryFactory GF = new GeometryFactory();

  /** Always a MultiPolygon of parts with positive area; never modified, only replaced. */
  Geometry geometry;

  Area(Geometry geometry) {
    this.geometry = polygonal(geometry);
  }

  /** The union of the areas; empty for an empty collection. */
  public static Area create(Collection<Area> areas) {
    List<Geometry> parts = new ArrayList<>();
    for (Area a : areas) {
      parts.add(a.geometry);
    }
    return new Area(parts.isEmpty() ? GF.createMultiPolygon() : OverlayNGRobust.union(parts, GF));
  }

  /** The outer ring of the largest part, counter-clockwise; no vertices if the area is empty. */
  public Polygon2d getLargestPolygon() {
    Polygon largest = null;
    for (int i = 0; i < geometry.getNumGeometries(); i++) {
      Polygon p = (Polygon) geometry.getGeometryN(i);
      if (largest == null || p.getArea() > largest.getArea()) {
        largest = p;
      }
    }
    List<Vector2d> vertices = new ArrayList<>();
    if (largest != null) {
      Coordinate[] c = largest.getExteriorRing().getCoordinates();
      for (int k = 0; k < c.length - 1; k++) {
        vertices.add(Vector2d.create(c[k].x, c[k].y));
      }
      if (!Orientation.isCCW(c)) {
        Collections.reverse(vertices);
      }
    }
    return Polygon2d.create(vertices);
  }

  /** The size in m², holes subtracted; exactly 0.0 when empty. */
  public double getSize() {
    return geometry.getArea();
  }

  /** Keeps the polygons of positive area and drops lines and points (e.g. from edge contact). */
  static Geometry polygonal(Geometry g) {
    List<Polygon> parts = new ArrayList<>();
    for (Object o : PolygonExtracter.getPolygons(g)) {
      if (((Polygon) o).getArea() > 0) {
        parts.add((Polygon) o);
      }
    }
    return GF.createMultiPolygon(parts.toArray(new Polygon[0]));
  }
}
