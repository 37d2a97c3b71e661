// Stand-in for the host program's selection of the components to check; CheckRun is the host's
// implementation.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;

import java.util.Set;

public interface ComponentSelector {

  /** Selects the model's components that the filter accepts, in model order. */
  Set<Component> select(ComponentFilter filter);

  /** Whether the most recent selection holds any component. */
  boolean hasSelectedComponents();
}
