// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive2d;

import com.renlerex.geometry.linearalgebra.Vector2d;

/** An immutable 2-D line segment. */
public class Segment2d {
  private final Vector2d start;
  private final Vector2d end;

  private Segment2d(Vector2d start, Vector2d end) {
    this.start = start;
    this.end = end;
  }

  /** Copies the points, so later changes to mutable arguments do not reach the segment. */
  public static Segment2d create(Vector2d start, Vector2d end) {
    return new Segment2d(Vector2d.create(start.getX(), start.getY()), Vector2d.create(end.getX(), end.getY()));
  }

  public Vector2d getStartPoint() {
    return start;
  }

  public Vector2d getEndPoint() {
    return end;
  }

  public double getLength() {
    return start.distance(end);
  }
}
