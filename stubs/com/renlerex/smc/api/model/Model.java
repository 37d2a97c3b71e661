// Stand-in for the host program's building model: the components that the host's part added, in
// the order they were added.
package com.renlerex.smc.api.model;

import com.renlerex.smc.api.filter.ComponentFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

public final class Model {

  private final List<Component> components = new ArrayList<>();

  /** Host side: adds a component to the model and returns it. */
  public <C extends Component> C add(C component) {
    components.add(component);
    return component;
  }

  /** A new list of the components that the filter accepts, in model order. */
  public Collection<Component> getComponents(ComponentFilter filter) {
    List<Component> accepted = new ArrayList<>();
    for (Component component : components) {
      if (filter.accept(component)) {
        accepted.add(component);
      }
    }
    return accepted;
  }

  public Optional<Component> getComponentByGuid(String guid) {
    return components.stream().filter(c -> c.getGUID().equals(guid)).findFirst();
  }
}
