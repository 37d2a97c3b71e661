// Stand-in for the host program's quantity take-off of a component: the values that the host's
// part gave the component.
package com.renlerex.smc.api.model;

import java.util.Map;
import java.util.Optional;

public final class Quantities {

  /** The quantities, in m, m2 and m3. */
  public enum Type {
    AREA, AREA_OF_DOORS, AREA_OF_OPENINGS, AREA_OF_WINDOWS, BOTTOM_AREA, DIAMETER, FRAME_LENGTH,
    GROSS_AREA, HEIGHT, LENGTH, MINIMUM_AREA, MINIMUM_GROSS_AREA, MINIMUM_HEIGHT, MINIMUM_LENGTH,
    MINIMUM_THICKNESS, PERIMETER, PERIMETER_OF_OPENINGS, PROFILE_WIDTH, SKIN_AREA, THICKNESS,
    VOLUME, WIDTH
  }

  private final Map<Type, Double> values;

  private Quantities(Map<Type, Double> values) {
    this.values = values;
  }

  public static Quantities of(Component component) {
    return new Quantities(((ModelComponent) component).quantities);
  }

  /** The quantity, or empty if it is unknown. */
  public Optional<Double> get(Type type) {
    return Optional.ofNullable(values.get(type));
  }
}
