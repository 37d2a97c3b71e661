// Stand-in for the host program's DoubleParameter: a number, 0.0 by default.
package com.renlerex.smc.api.checking;

public final class DoubleParameter extends RuleParameter<Double> {

  DoubleParameter(String id) {
    super(id, 0.0);
  }
}
