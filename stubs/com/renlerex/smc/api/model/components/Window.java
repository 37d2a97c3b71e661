// Stand-in for the host program's Window component.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;

public class Window extends ModelComponent {

  public Window(String name, String guid) {
    super(ComponentType.WINDOW, name, guid);
  }
}
