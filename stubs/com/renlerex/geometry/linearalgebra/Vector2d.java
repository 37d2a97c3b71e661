// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.linearalgebra;

/** An immutable 2-D vector. Arithmetic returns new objects. */
public class Vector2d {
  public static final Vector2d ZERO = new Vector2d(0, 0);

  double x;
  double y;

  Vector2d(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public static Vector2d create(double x, double y) {
    return new Vector2d(x, y);
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public MVector2d add(Vector2d v) {
    return new MVector2d(x + v.x, y + v.y);
  }

  /** Returns this − v. */
  public MVector2d subtract(Vector2d v) {
    return new MVector2d(x - v.x, y - v.y);
  }

  public MVector2d scale(double f) {
    return new MVector2d(x * f, y * f);
  }

  /** A unit vector in this direction; the zero vector stays zero. */
  public MVector2d normalize() {
    MVector2d v = new MVector2d(x, y);
    v.normalizeInPlace();
    return v;
  }

  public double getLength() {
    return Math.hypot(x, y);
  }

  public double distance(Vector2d v) {
    return Math.hypot(x - v.x, y - v.y);
  }

  /** The unsigned angle in [0, π]; π/2 if either vector is zero. */
  public double angle(Vector2d v) {
    double cross = x * v.y - y * v.x;
    double dot = x * v.x + y * v.y;
    return cross == 0 && dot == 0 ? Math.PI / 2 : Math.abs(Math.atan2(cross, dot));
  }

  /** Returns (x, y, 0). */
  public Vector3d to3dVector() {
    return Vector3d.create(x, y, 0);
  }
}
