// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.linearalgebra;

/** The 3-D vector type that normals and cross products are returned as. */
public class MVector3d extends Vector3d {
  MVector3d(double x, double y, double z) {
    super(x, y, z);
  }

  public static MVector3d create(double x, double y, double z) {
    return new MVector3d(x, y, z);
  }

  /** A new unit vector in this direction; the zero vector stays zero. */
  public MVector3d normalize() {
    double length = Math.sqrt(getLengthSquared());
    return length > 0 ? new MVector3d(x / length, y / length, z / length) : new MVector3d(0, 0, 0);
  }
}
