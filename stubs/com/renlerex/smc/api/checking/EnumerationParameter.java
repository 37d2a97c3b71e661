// Stand-in for the host program's EnumerationParameter: the selected option id, the first option
// by default.
package com.renlerex.smc.api.checking;

import java.util.List;

public final class EnumerationParameter extends RuleParameter<String> {

  EnumerationParameter(String id, List<String> optionIds) {
    super(id, optionIds.get(0));
  }
}
