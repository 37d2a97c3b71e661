// Stand-in for the host program's check result. Every with-method returns the result itself.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.visualization.Visualization;

import java.util.Collection;
import java.util.function.Consumer;

public interface Result {

  Result withSeverity(Severity severity);

  Result withCategory(ResultCategory category);

  /** Adds one involved component. */
  Result withInvolvedComponent(Component component);

  /** Adds the involved components; the collection is copied. */
  Result withInvolvedComponents(Collection<? extends Component> components);

  Result withCustomUniqueKey(String key);

  /** Lets the rule add what the host shows for this result. */
  Result withVisualization(Consumer<Visualization> visualization);
}
