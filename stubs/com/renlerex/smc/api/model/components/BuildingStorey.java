// Stand-in for the host program's BuildingStorey component.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;

public class BuildingStorey extends ModelComponent {

  public BuildingStorey(String name, String guid) {
    super(ComponentType.BUILDING_STOREY, name, guid);
  }
}
