// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive2d;

import com.renlerex.geometry.linearalgebra.MVector2d;
import com.renlerex.geometry.linearalgebra.Vector2d;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import org.locationtech.jts.algorithm.RobustLineIntersector;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

/** An immutable simple polygon: vertices in order, the first not repeated at the end. */
public class Polygon2d {
  /** Points this close to the outline count as on it (m). */
  private static final double ON_OUTLINE = 1e-6;

  private final List<Vector2d> vertices;
  private Geometry geometry;

  private Polygon2d(List<Vector2d> vertices) {
    this.vertices = vertices;
  }

  public static Polygon2d create(List<Vector2d> vertices) {
    List<Vector2d> copy = new ArrayList<>();
    for (Vector2d v : vertices) {
      copy.add(Vector2d.create(v.getX(), v.getY()));
    }
    return new Polygon2d(List.copyOf(copy));
  }

  public List<Vector2d> getVertices() {
    return vertices;
  }

  /** The edges in vertex order, including the closing edge. */
  public Iterator<Segment2d> getEdgeIterator() {
    List<Segment2d> edges = new ArrayList<>();
    for (int i = 0; i < vertices.size(); i++) {
      edges.add(Segment2d.create(vertices.get(i), vertices.get((i + 1) % vertices.size())));
    }
    return edges.iterator();
  }

  /** True if the signed area (x right, y up) is positive. */
  public boolean isCounterClockwise() {
    return signedArea() > 0;
  }

  /** True if {@code p} lies inside or on the outline. */
  public boolean contains(Vector2d p) {
    return geometry().isWithinDistance(Area.GF.createPoint(coordinate(p)), ON_OUTLINE);
  }

  /** True if {@code p} lies inside this polygon (shared outline allowed). */
  public boolean contains(Polygon2d p) {
    return geometry().covers(p.geometry());
  }

  /** True if the interiors overlap; a zero-area polygon counts as the segment it covers. */
  public boolean intersects(Polygon2d p) {
    return geometry().relate(p.geometry(), "T********");
  }

  /** All points where {@code s} meets the outline, in no particular order. */
  public Collection<MVector2d> intersectEdges(Segment2d s) {
    List<MVector2d> points = new ArrayList<>();
    RobustLineIntersector li = new RobustLineIntersector();
    Coordinate a = coordinate(s.getStartPoint());
    Coordinate b = coordinate(s.getEndPoint());
    for (int i = 0; i < vertices.size(); i++) {
      li.computeIntersection(a, b, coordinate(vertices.get(i)), coordinate(vertices.get((i + 1) % vertices.size())));
      for (int k = 0; k < li.getIntersectionNum(); k++) {
        points.add(MVector2d.create(li.getIntersection(k).x, li.getIntersection(k).y));
      }
    }
    return points;
  }

  public Area toArea() {
    return new Area(geometry());
  }

  private double signedArea() {
    double sum = 0;
    for (int i = 0; i < vertices.size(); i++) {
      Vector2d a = vertices.get(i);
      Vector2d b = vertices.get((i + 1) % vertices.size());
      sum += a.getX() * b.getY() - b.getX() * a.getY();
    }
    return sum / 2;
  }

  /** The JTS polygon; for fewer than three vertices or zero area the hull (segment or point). */
  private Geometry geometry() {
    if (geometry == null) {
      Coordinate[] points = vertices.stream().map(Polygon2d::coordinate).toArray(Coordinate[]::new);
      if (points.length < 3 || signedArea() == 0) {
        geometry = Area.GF.createMultiPointFromCoords(points).convexHull();
      } else {
        Coordinate[] ring = Arrays.copyOf(points, points.length + 1);
        ring[points.length] = points[0];
        geometry = Area.GF.createPolygon(ring);
      }
    }
    return geometry;
  }

  private static Coordinate coordinate(Vector2d v) {
    return new Coordinate(v.getX(), v.getY());
  }
}
