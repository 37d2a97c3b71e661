// Stand-in for the host program's Wall component.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;

public class Wall extends ModelComponent {

  public Wall(String name, String guid) {
    super(ComponentType.WALL, name, guid);
  }
}
