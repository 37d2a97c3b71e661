// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive2d;

import com.renlerex.geometry.linearalgebra.Vector2d;
import java.util.List;

/** A 2-D triangle. */
public class Triangle2d {
  private final Polygon2d polygon;

  private Triangle2d(Polygon2d polygon) {
    this.polygon = polygon;
  }

  public static Triangle2d create(Vector2d a, Vector2d b, Vector2d c) {
    return new Triangle2d(Polygon2d.create(List.of(a, b, c)));
  }

  /** The triangle as an area; empty if it has no area. */
  public Area toArea() {
    return polygon.toArea();
  }
}
