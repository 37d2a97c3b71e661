// Stand-in for the host program's StringParameter: a text, null until set.
package com.renlerex.smc.api.checking;

public final class StringParameter extends RuleParameter<String> {

  StringParameter(String id) {
    super(id, null);
  }
}
