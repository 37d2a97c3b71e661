// Stand-in for the host program's Opening component.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;

public class Opening extends ModelComponent {

  public Opening(String name, String guid) {
    super(ComponentType.OPENING, name, guid);
  }
}
