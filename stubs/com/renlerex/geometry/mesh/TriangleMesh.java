// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.mesh;

import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.primitive3d.AABB3d;
import com.renlerex.geometry.primitive3d.Polygon3d;
import com.renlerex.geometry.primitive3d.Triangle3d;
import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.jcsg.Polygon;
import eu.mihosoft.jcsg.Vertex;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.triangulate.polygon.PolygonTriangulator;

/**
 * An immutable triangle mesh, normally the closed surface of a solid. Volume and intersection do
 * not depend on the face winding: faces are turned outward first.
 */
public class TriangleMesh implements Iterable<Triangle3d> {
  /** Volumes below this (m³) count as none, so touching solids give exactly 0.0. */
  private static final double NO_VOLUME = 1e-9;
  /** Generic ray directions for the inside test; the majority of three outvotes a rare edge hit. */
  private static final double[][] RAYS = {
      {0.5377, 0.8367, 0.1043}, {-0.3313, 0.4472, 0.8308}, {0.7071, -0.2357, -0.6667}};
  private static final GeometryFactory GF = new GeometryFactory();

  private final List<Triangle3d> triangles;

  private TriangleMesh(List<Triangle3d> triangles) {
    this.triangles = List.copyOf(triangles);
  }

  public static TriangleMesh createEmpty() {
    return new TriangleMesh(List.of());
  }

  public static TriangleMesh fromTriangles(Collection<Triangle3d> triangles) {
    return new TriangleMesh(List.copyOf(triangles));
  }

  /** Triangulates each planar polygon, non-convex ones too; triangles keep the polygon's winding. */
  public static TriangleMesh fromPolygons(List<Polygon3d> polygons) {
    List<Triangle3d> triangles = new ArrayList<>();
    for (Polygon3d p : polygons) {
      triangulate(p.getVertices(), triangles);
    }
    return new TriangleMesh(triangles);
  }

  public Collection<Triangle3d> toTriangleCollection() {
    return new ArrayList<>(triangles);
  }

  @Override
  public Iterator<Triangle3d> iterator() {
    return triangles.iterator();
  }

  /** The vertices of all triangles; shared ones repeat. */
  public Collection<Vector3d> getPoints() {
    List<Vector3d> points = new ArrayList<>();
    for (Triangle3d t : triangles) {
      points.add(t.getFirstPoint());
      points.add(t.getSecondPoint());
      points.add(t.getThirdPoint());
    }
    return points;
  }

  /** Empty for an empty mesh. */
  public Optional<AABB3d> getBoundingBox() {
    if (triangles.isEmpty()) {
      return Optional.empty();
    }
    double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
    double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (Vector3d p : getPoints()) {
      double[] c = xyz(p);
      for (int k = 0; k < 3; k++) {
        min[k] = Math.min(min[k], c[k]);
        max[k] = Math.max(max[k], c[k]);
      }
    }
    return Optional.of(AABB3d.create(Vector3d.create(min[0], min[1], min[2]), Vector3d.create(max[0], max[1], max[2])));
  }

  /** The enclosed volume, whatever the winding; exactly 0.0 if empty or below {@link #NO_VOLUME}. */
  public double getVolume() {
    List<double[][]> faces = outward();
    if (faces.isEmpty()) {
      return 0.0;
    }
    // Tetrahedra from the first vertex rather than the origin, to limit cancellation.
    double[] r = faces.get(0)[0];
    double sum = 0;
    for (double[][] t : faces) {
      sum += dot(sub(t[0], r), cross(sub(t[1], r), sub(t[2], r)));
    }
    double volume = Math.abs(sum) / 6;
    return volume < NO_VOLUME ? 0.0 : volume;
  }

  /** The solid intersection (by JCSG); empty if the solids are apart or only touch. */
  public TriangleMesh intersection(TriangleMesh other) {
    if (!boxesOverlap(other)) {
      return createEmpty();
    }
    CSG result = toCsg(outward()).intersect(toCsg(other.outward()));
    List<Triangle3d> out = new ArrayList<>();
    for (Polygon p : result.getPolygons()) {
      // JCSG polygons are convex, so a fan triangulates them.
      for (int i = 1; i + 1 < p.vertices.size(); i++) {
        out.add(Triangle3d.create(point(p.vertices.get(0)), point(p.vertices.get(i)), point(p.vertices.get(i + 1))));
      }
    }
    TriangleMesh mesh = new TriangleMesh(out);
    return mesh.getVolume() == 0.0 ? createEmpty() : mesh;
  }

  /** True if the bounding boxes share a part of positive volume. */
  private boolean boxesOverlap(TriangleMesh other) {
    Optional<AABB3d> a = getBoundingBox();
    Optional<AABB3d> b = other.getBoundingBox();
    if (a.isEmpty() || b.isEmpty()) {
      return false;
    }
    double[] la = xyz(a.get().getLowerBound());
    double[] ua = xyz(a.get().getUpperBound());
    double[] lb = xyz(b.get().getLowerBound());
    double[] ub = xyz(b.get().getUpperBound());
    for (int k = 0; k < 3; k++) {
      if (Math.min(ua[k], ub[k]) <= Math.max(la[k], lb[k])) {
        return false;
      }
    }
    return true;
  }

  /**
   * The non-degenerate triangles as coordinate triples, each turned to face out of the solid: a
   * point just in front of the face must be outside (even number of crossings along a ray).
   */
  private List<double[][]> outward() {
    List<double[][]> all = new ArrayList<>();
    double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
    double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    for (Triangle3d t : triangles) {
      double[][] c = {xyz(t.getFirstPoint()), xyz(t.getSecondPoint()), xyz(t.getThirdPoint())};
      all.add(c);
      for (double[] p : c) {
        for (int k = 0; k < 3; k++) {
          min[k] = Math.min(min[k], p[k]);
          max[k] = Math.max(max[k], p[k]);
        }
      }
    }
    double offset = all.isEmpty() ? 0 : 1e-6 * Math.sqrt(dot(sub(max, min), sub(max, min)));
    List<double[][]> result = new ArrayList<>();
    for (double[][] t : all) {
      double[] n = cross(sub(t[1], t[0]), sub(t[2], t[0]));
      double length = Math.sqrt(dot(n, n));
      if (length < 1e-12) {
        continue;
      }
      double[] p = new double[3];
      for (int k = 0; k < 3; k++) {
        p[k] = (t[0][k] + t[1][k] + t[2][k]) / 3 + n[k] / length * offset;
      }
      int inside = 0;
      for (double[] ray : RAYS) {
        inside += crossings(all, p, ray) % 2;
      }
      result.add(inside >= 2 ? new double[][] {t[0], t[2], t[1]} : t);
    }
    return result;
  }

  /** The number of triangles that the ray from {@code p} along {@code d} passes through. */
  private static int crossings(List<double[][]> triangles, double[] p, double[] d) {
    int count = 0;
    for (double[][] t : triangles) {
      // Möller–Trumbore
      double[] e1 = sub(t[1], t[0]);
      double[] e2 = sub(t[2], t[0]);
      double[] h = cross(d, e2);
      double det = dot(e1, h);
      if (det == 0) {
        continue;
      }
      double[] s = sub(p, t[0]);
      double u = dot(s, h) / det;
      double[] q = cross(s, e1);
      double v = dot(d, q) / det;
      if (u >= 0 && v >= 0 && u + v <= 1 && dot(e2, q) / det > 0) {
        count++;
      }
    }
    return count;
  }

  /** Adds the triangles of a planar polygon, triangulated by JTS in its dominant plane. */
  private static void triangulate(List<Vector3d> vertices, List<Triangle3d> out) {
    int n = vertices.size();
    if (n < 3) {
      return;
    }
    double[] normal = new double[3]; // Newell's method
    for (int i = 0; i < n; i++) {
      double[] a = xyz(vertices.get(i));
      double[] b = xyz(vertices.get((i + 1) % n));
      for (int k = 0; k < 3; k++) {
        normal[k] += (a[(k + 1) % 3] - b[(k + 1) % 3]) * (a[(k + 2) % 3] + b[(k + 2) % 3]);
      }
    }
    int drop = Math.abs(normal[0]) >= Math.abs(normal[1]) && Math.abs(normal[0]) >= Math.abs(normal[2]) ? 0
        : Math.abs(normal[1]) >= Math.abs(normal[2]) ? 1 : 2;
    Map<Coordinate, Vector3d> byCoordinate = new HashMap<>();
    Coordinate[] ring = new Coordinate[n + 1];
    for (int i = 0; i < n; i++) {
      double[] a = xyz(vertices.get(i));
      ring[i] = new Coordinate(a[(drop + 1) % 3], a[(drop + 2) % 3]);
      byCoordinate.put(ring[i], vertices.get(i));
    }
    ring[n] = ring[0];
    Geometry parts = PolygonTriangulator.triangulate(GF.createPolygon(ring));
    for (int i = 0; i < parts.getNumGeometries(); i++) {
      Coordinate[] c = parts.getGeometryN(i).getCoordinates();
      Vector3d a = byCoordinate.get(c[0]);
      Vector3d b = byCoordinate.get(c[1]);
      Vector3d d = byCoordinate.get(c[2]);
      double side = dot(cross(sub(xyz(b), xyz(a)), sub(xyz(d), xyz(a))), normal);
      if (side > 0) {
        out.add(Triangle3d.create(a, b, d));
      } else if (side < 0) {
        out.add(Triangle3d.create(a, d, b));
      }
    }
  }

  private static CSG toCsg(List<double[][]> triangles) {
    List<Polygon> polygons = new ArrayList<>();
    for (double[][] t : triangles) {
      polygons.add(Polygon.fromPoints(csgVector(t[0]), csgVector(t[1]), csgVector(t[2])));
    }
    return CSG.fromPolygons(polygons);
  }

  private static eu.mihosoft.vvecmath.Vector3d csgVector(double[] p) {
    return eu.mihosoft.vvecmath.Vector3d.xyz(p[0], p[1], p[2]);
  }

  private static Vector3d point(Vertex v) {
    return Vector3d.create(v.pos.getX(), v.pos.getY(), v.pos.getZ());
  }

  private static double[] xyz(Vector3d v) {
    return new double[] {v.getX(), v.getY(), v.getZ()};
  }

  private static double[] sub(double[] a, double[] b) {
    return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
  }

  private static double[] cross(double[] a, double[] b) {
    return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
  }

  private static double dot(double[] a, double[] b) {
    return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
  }
}
