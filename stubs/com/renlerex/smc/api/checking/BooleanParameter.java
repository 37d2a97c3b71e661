// Stand-in for the host program's BooleanParameter: a check box, false by default.
package com.renlerex.smc.api.checking;

public final class BooleanParameter extends RuleParameter<Boolean> {

  BooleanParameter(String id) {
    super(id, false);
  }
}
