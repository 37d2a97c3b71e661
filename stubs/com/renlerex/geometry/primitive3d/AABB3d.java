// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive3d;

import com.renlerex.geometry.linearalgebra.Vector3d;

/** A 3-D axis-aligned box given by its minimum and maximum corners. */
public class AABB3d {
  private final Vector3d lower;
  private final Vector3d upper;

  private AABB3d(Vector3d lower, Vector3d upper) {
    this.lower = lower;
    this.upper = upper;
  }

  public static AABB3d create(Vector3d lower, Vector3d upper) {
    return new AABB3d(lower, upper);
  }

  public Vector3d getLowerBound() {
    return lower;
  }

  public Vector3d getUpperBound() {
    return upper;
  }
}
