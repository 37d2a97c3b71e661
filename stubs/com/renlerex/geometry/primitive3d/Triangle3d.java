// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive3d;

import com.renlerex.geometry.linearalgebra.MVector3d;
import com.renlerex.geometry.linearalgebra.Vector3d;

/** An immutable 3-D triangle; equal only to itself. */
public class Triangle3d {
  private final Vector3d first;
  private final Vector3d second;
  private final Vector3d third;

  private Triangle3d(Vector3d first, Vector3d second, Vector3d third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  public static Triangle3d create(Vector3d first, Vector3d second, Vector3d third) {
    return new Triangle3d(first, second, third);
  }

  public Vector3d getFirstPoint() {
    return first;
  }

  public Vector3d getSecondPoint() {
    return second;
  }

  public Vector3d getThirdPoint() {
    return third;
  }

  public double getArea() {
    return Math.sqrt(getCrossProduct().getLengthSquared()) / 2;
  }

  /** (p2 − p1) × (p3 − p1), not normalised; it follows the vertex order. */
  public MVector3d getCrossProduct() {
    Vector3d u = second.subtract(first);
    Vector3d v = third.subtract(first);
    return MVector3d.create(
        u.getY() * v.getZ() - u.getZ() * v.getY(),
        u.getZ() * v.getX() - u.getX() * v.getZ(),
        u.getX() * v.getY() - u.getY() * v.getX());
  }

  /** The mean of the three vertices. */
  public Vector3d getCentroid() {
    return first.add(second).add(third).scale(1.0 / 3);
  }
}
