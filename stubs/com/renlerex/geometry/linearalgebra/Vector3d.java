// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.linearalgebra;

/** An immutable 3-D vector, equal by value. Arithmetic returns new objects. */
public class Vector3d {
  public static final Vector3d ZERO = new Vector3d(0, 0, 0);
  public static final Vector3d UNIT_Z = new Vector3d(0, 0, 1);
  public static final Vector3d NEG_UNIT_Z = new Vector3d(0, 0, -1);

  final double x;
  final double y;
  final double z;

  Vector3d(double x, double y, double z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public static Vector3d create(double x, double y, double z) {
    return new Vector3d(x, y, z);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public Vector3d add(Vector3d v) {
    return new Vector3d(x + v.x, y + v.y, z + v.z);
  }

  /** Returns this − v. */
  public Vector3d subtract(Vector3d v) {
    return new Vector3d(x - v.x, y - v.y, z - v.z);
  }

  public Vector3d scale(double f) {
    return new Vector3d(x * f, y * f, z * f);
  }

  public Vector3d negate() {
    return new Vector3d(-x, -y, -z);
  }

  public double getLengthSquared() {
    return x * x + y * y + z * z;
  }

  public double distance(Vector3d v) {
    return Math.sqrt(subtract(v).getLengthSquared());
  }

  /**
   * The unsigned angle in [0, π]. If either vector is zero it is π/2 (a zero vector counts as
   * perpendicular to everything), so a degenerate triangle normal never matches another normal.
   */
  public double angle(Vector3d v) {
    double cx = y * v.z - z * v.y;
    double cy = z * v.x - x * v.z;
    double cz = x * v.y - y * v.x;
    double cross = Math.sqrt(cx * cx + cy * cy + cz * cz);
    double dot = x * v.x + y * v.y + z * v.z;
    return cross == 0 && dot == 0 ? Math.PI / 2 : Math.atan2(cross, dot);
  }

  /** Returns (x, y). */
  public Vector2d to2dVector() {
    return Vector2d.create(x, y);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Vector3d v && x == v.x && y == v.y && z == v.z;
  }

  @Override
  public int hashCode() {
    // + 0.0 maps -0.0 to 0.0, which equals() treats as the same value.
    return java.util.Objects.hash(x + 0.0, y + 0.0, z + 0.0);
  }
}
