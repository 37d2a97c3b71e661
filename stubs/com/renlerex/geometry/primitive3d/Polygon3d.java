// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive3d;

import com.renlerex.geometry.linearalgebra.Vector3d;
import java.util.List;

/** A planar polygon, vertices in perimeter order; it may be non-convex. */
public class Polygon3d {
  private final List<Vector3d> vertices;

  private Polygon3d(List<Vector3d> vertices) {
    this.vertices = vertices;
  }

  public static Polygon3d create(List<Vector3d> vertices) {
    return new Polygon3d(List.copyOf(vertices));
  }

  /** For the mesh triangulation. */
  public List<Vector3d> getVertices() {
    return vertices;
  }
}
