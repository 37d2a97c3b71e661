// Stand-in for the host program's footprint: the plan (XY) projection of a component.
package com.renlerex.smc.api.model;

import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.geometry.primitive2d.Polygon2d;

public final class Footprint {

  private final Area area;

  Footprint(Area area) {
    this.area = area;
  }

  /** The projected area, with all its parts and holes. */
  public Area getArea() {
    return area;
  }

  /** The outer boundary of the largest part. */
  public Polygon2d getOutline() {
    return area.getLargestPolygon();
  }
}
