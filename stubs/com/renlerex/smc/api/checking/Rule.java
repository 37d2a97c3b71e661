// Stand-in for the host program's rule interface. The host creates a rule, shows the parameter
// screen from getParametersUIDefinition(), then calls preCheck, check (only if relevant) and
// postCheck; CheckRun.run is that cycle.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.ui.UIContainer;

public interface Rule {

  PreCheckResult preCheck(ComponentSelector selector);

  void check(CheckingSelection selection, ResultFactory resultFactory);

  UIContainer getParametersUIDefinition();

  default String getName() {
    return getClass().getSimpleName();
  }

  default void postCheck() {
  }
}
