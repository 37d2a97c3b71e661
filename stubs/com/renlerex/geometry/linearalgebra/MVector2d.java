// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.linearalgebra;

/** A mutable 2-D vector: only the *InPlace methods change it. */
public class MVector2d extends Vector2d {
  MVector2d(double x, double y) {
    super(x, y);
  }

  public static MVector2d create(double x, double y) {
    return new MVector2d(x, y);
  }

  /** Makes this a unit vector; the zero vector stays zero. */
  public void normalizeInPlace() {
    double length = getLength();
    if (length > 0) {
      x /= length;
      y /= length;
    }
  }

  public void scaleInPlace(double f) {
    x *= f;
    y *= f;
  }
}
