// Stand-in for the host program's record of what passed and failed; CheckRun is the host's
// implementation.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.model.Component;

public interface CheckingSelection {

  void pass(Component component);

  void fail(Component component, Result result);
}
