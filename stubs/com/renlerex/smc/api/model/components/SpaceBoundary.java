// Stand-in for the host program's space boundary: a component bounding a space, usually provided
// by a building element. A virtual boundary has none.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;

import java.util.Optional;

public class SpaceBoundary extends ModelComponent {

  private final Component relatedBuildingElement;

  public SpaceBoundary(String name, String guid, Component relatedBuildingElement) {
    super(ComponentType.SPACE_BOUNDARY, name, guid);
    this.relatedBuildingElement = relatedBuildingElement;
  }

  /** The element that provides this boundary, or empty if there is none. */
  public Optional<Component> getRelatedBuildingElement() {
    return Optional.ofNullable(relatedBuildingElement);
  }
}
