// Stand-in for the host program's mesh visualization: triangles drawn in a colour.
package com.renlerex.smc.api.visualization;

import com.renlerex.geometry.primitive3d.Triangle3d;

import java.util.ArrayList;
import java.util.Collection;

public final class Mesh extends VisualizationItem {

  private Mesh(ARGBColor color, Collection<Triangle3d> triangles) {
    super(Kind.MESH, new ArrayList<>(triangles), null, null, color);
  }

  public static Mesh create(Collection<Triangle3d> triangles) {
    return new Mesh(null, triangles);
  }

  public static Mesh create(ARGBColor color, Collection<Triangle3d> triangles) {
    return new Mesh(color, triangles);
  }
}
