// Stand-in for the host program's Door component.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;

public class Door extends ModelComponent {

  public Door(String name, String guid) {
    super(ComponentType.DOOR, name, guid);
  }
}
