// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive3d;

import com.renlerex.geometry.linearalgebra.Vector3d;

/** A plane through a point with a normal. */
public class Plane {
  private final Vector3d point;
  private final Vector3d normal;

  private Plane(Vector3d point, Vector3d normal) {
    this.point = point;
    this.normal = normal;
  }

  public static Plane create(Vector3d point, Vector3d normal) {
    return new Plane(point, normal);
  }

  /** True if {@code p} is at most {@code eps} from the plane; false for a zero normal. */
  public boolean contains(Vector3d p, double eps) {
    Vector3d d = p.subtract(point);
    double dot = d.getX() * normal.getX() + d.getY() * normal.getY() + d.getZ() * normal.getZ();
    return Math.abs(dot) / Math.sqrt(normal.getLengthSquared()) <= eps;
  }
}
