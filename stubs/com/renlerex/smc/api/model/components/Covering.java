// Stand-in for the host program's Covering component, with its kind.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;

public class Covering extends ModelComponent {

  public enum Type {
    FLOORING, CEILING, CLADDING, ROOFING, INSULATION
  }

  private final Type type;

  public Covering(String name, String guid, Type type) {
    super(ComponentType.COVERING, name, guid);
    this.type = type;
  }

  public Type getType() {
    return type;
  }
}
