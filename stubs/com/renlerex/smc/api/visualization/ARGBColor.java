// Stand-in for the host program's colour of a visualization: red, green, blue and alpha, 0-255.
package com.renlerex.smc.api.visualization;

public final class ARGBColor {

  private final int red;
  private final int green;
  private final int blue;
  private final int alpha;

  private ARGBColor(int red, int green, int blue, int alpha) {
    this.red = red;
    this.green = green;
    this.blue = blue;
    this.alpha = alpha;
  }

  public static ARGBColor create(int red, int green, int blue, int alpha) {
    return new ARGBColor(red, green, blue, alpha);
  }

  @Override
  public String toString() {
    return "rgba(" + red + "," + green + "," + blue + "," + alpha + ")";
  }
}
