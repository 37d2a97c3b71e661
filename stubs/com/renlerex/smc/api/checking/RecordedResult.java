// Stand-in for the host program's results: what a rule reported, kept for the host's part to read.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.visualization.Visualization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public final class RecordedResult implements Result {

  private final String name;
  private final String description;
  private final List<Component> involvedComponents = new ArrayList<>();
  private final Visualization visualization = new Visualization();
  private Severity severity = Severity.LOW;
  private ResultCategory category;
  private String customUniqueKey;

  RecordedResult(String name, String description) {
    this.name = name;
    this.description = description;
  }

  @Override
  public Result withSeverity(Severity newSeverity) {
    severity = newSeverity;
    return this;
  }

  @Override
  public Result withCategory(ResultCategory newCategory) {
    category = newCategory;
    return this;
  }

  @Override
  public Result withInvolvedComponent(Component component) {
    involvedComponents.add(component);
    return this;
  }

  @Override
  public Result withInvolvedComponents(Collection<? extends Component> components) {
    involvedComponents.addAll(components);
    return this;
  }

  @Override
  public Result withCustomUniqueKey(String key) {
    customUniqueKey = key;
    return this;
  }

  @Override
  public Result withVisualization(Consumer<Visualization> builder) {
    builder.accept(visualization);
    return this;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public Severity getSeverity() {
    return severity;
  }

  public ResultCategory getCategory() {
    return category;
  }

  public List<Component> getInvolvedComponents() {
    return involvedComponents;
  }

  public String getCustomUniqueKey() {
    return customUniqueKey;
  }

  public Visualization getVisualization() {
    return visualization;
  }
}
