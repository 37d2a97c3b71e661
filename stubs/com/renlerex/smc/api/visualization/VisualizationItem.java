// Stand-in for the host program's visualization items. The host draws them in its 3-D view; this
// stand-in only keeps what would be drawn: a flat area, a dimension's line and text, or a mesh.
package com.renlerex.smc.api.visualization;

import com.renlerex.geometry.linearalgebra.Vector3d;
import com.renlerex.geometry.primitive2d.Area;
import com.renlerex.geometry.primitive2d.MArea;

import java.util.ArrayList;
import java.util.List;

public class VisualizationItem {

  /** What an item draws. */
  public enum Kind {
    AREA, DIMENSION_LINE, DIMENSION_TEXT, MESH
  }

  private final Kind kind;
  private final Object shape;
  private final Vector3d start;
  private final Vector3d end;
  private final ARGBColor color;

  VisualizationItem(Kind kind, Object shape, Vector3d start, Vector3d end, ARGBColor color) {
    this.kind = kind;
    this.shape = shape;
    this.start = start;
    this.end = end;
    this.color = color;
  }

  /** A flat patch of the area at the elevation. */
  public static VisualizationItem createArea(Area area, double elevation) {
    return new VisualizationItem(Kind.AREA, MArea.create(area), Vector3d.create(0, 0, elevation),
        null, null);
  }

  /** A dimension between two points: the line, then its text. */
  public static List<VisualizationItem> createDimension(Vector3d from, Vector3d to) {
    List<VisualizationItem> items = new ArrayList<>();
    items.add(new VisualizationItem(Kind.DIMENSION_LINE, null, from, to, null));
    items.add(new VisualizationItem(Kind.DIMENSION_TEXT, String.format("%.2f", from.distance(to)),
        from, to, null));
    return items;
  }

  public VisualizationItem withColor(ARGBColor newColor) {
    return new VisualizationItem(kind, shape, start, end, newColor);
  }

  public Kind getKind() {
    return kind;
  }

  /** The area, text or triangles drawn. */
  public Object getShape() {
    return shape;
  }

  /** The start of a dimension; for an area, its elevation as z. */
  public Vector3d getStart() {
    return start;
  }

  public Vector3d getEnd() {
    return end;
  }

  public ARGBColor getColor() {
    return color;
  }
}
