// Stand-in for the host program's parameter value types: LENGTH in m, AREA in m2, PERCENTAGE as a
// fraction, DOUBLE a plain number, STRING text.
package com.renlerex.smc.api.model;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public enum PropertyType {
  LENGTH, AREA, PERCENTAGE, DOUBLE, STRING;

  /** The format that the host shows values of this type in, without a unit. */
  public NumberFormat getFormat() {
    return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
  }
}
