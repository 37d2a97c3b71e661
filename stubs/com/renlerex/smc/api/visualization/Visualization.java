// Stand-in for the host program's visualization of a result: what the host would show in its 3-D
// view when the result is selected.
package com.renlerex.smc.api.visualization;

import com.renlerex.smc.api.model.Component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Visualization {

  private final Map<Component, ARGBColor> coloredComponents = new LinkedHashMap<>();
  private final List<VisualizationItem> items = new ArrayList<>();

  public void addComponentWithColor(Component component, ARGBColor color) {
    coloredComponents.put(component, color);
  }

  public void addComponentsWithColor(Collection<Component> components, ARGBColor color) {
    components.forEach(component -> addComponentWithColor(component, color));
  }

  public void addVisualizationItem(VisualizationItem item) {
    items.add(item);
  }

  public void addVisualizationItems(List<VisualizationItem> newItems) {
    items.addAll(newItems);
  }

  public Map<Component, ARGBColor> getColoredComponents() {
    return coloredComponents;
  }

  public List<VisualizationItem> getItems() {
    return items;
  }
}
