// Stand-in for the host program's FilterParameter: a component filter; by default it accepts nothing.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.filter.ComponentFilter;

public final class FilterParameter extends RuleParameter<ComponentFilter> {

  FilterParameter(String id) {
    super(id, component -> false);
  }
}
