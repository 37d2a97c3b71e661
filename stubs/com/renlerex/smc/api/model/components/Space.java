// Stand-in for the host program's Space component. Its windows, doors and openings are the
// components whose nearest space it is; its boundaries are those it is bounded by.
package com.renlerex.smc.api.model.components;

import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.model.ComponentType;
import com.renlerex.smc.api.model.ModelComponent;
import com.renlerex.smc.api.model.Relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Space extends ModelComponent {

  public Space(String name, String guid) {
    super(ComponentType.SPACE, name, guid);
  }

  public Collection<SpaceBoundary> getSpaceBoundaries() {
    return related(Relation.Type.BOUNDED_BY, Relation.Direction.FORWARD, SpaceBoundary.class);
  }

  public Collection<Window> getWindows() {
    return related(Relation.Type.NEAREST_SPACES, Relation.Direction.BACKWARD, Window.class);
  }

  public Collection<Door> getDoors() {
    return related(Relation.Type.NEAREST_SPACES, Relation.Direction.BACKWARD, Door.class);
  }

  public Collection<Opening> getOpenings() {
    return related(Relation.Type.NEAREST_SPACES, Relation.Direction.BACKWARD, Opening.class);
  }

  /**
   * Host side: bounds this space by a new boundary that the element provides (null for a virtual
   * boundary); the space is then also bounded by the element.
   */
  public SpaceBoundary addSpaceBoundary(String guid, Component element) {
    SpaceBoundary boundary = new SpaceBoundary("Boundary of " + getName(), guid, element);
    relate(Relation.Type.BOUNDED_BY, boundary);
    if (element != null) {
      relate(Relation.Type.BOUNDED_BY, element);
      ((ModelComponent) element).relate(Relation.Type.PROVIDES, boundary);
    }
    return boundary;
  }

  private <T> List<T> related(Relation.Type type, Relation.Direction direction, Class<T> kind) {
    List<T> found = new ArrayList<>();
    for (Component component : getRelated(Relation.of(type, direction))) {
      if (kind.isInstance(component)) {
        found.add(kind.cast(component));
      }
    }
    return found;
  }
}
