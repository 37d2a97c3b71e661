// Stand-in for the host program's component filter. The host's part writes filters as lambdas.
package com.renlerex.smc.api.filter;

import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;

@FunctionalInterface
public interface ComponentFilter {

  boolean accept(Component component);

  default ComponentFilter and(ComponentFilter other) {
    return component -> accept(component) && other.accept(component);
  }

  default ComponentFilter negated() {
    return component -> !accept(component);
  }

  static ComponentFilter componentTypeIs(ComponentType type) {
    return component -> component.getComponentType() == type;
  }
}
