// Stand-in for the host program's per-rule parameter registry. Every call of of(rule) for one rule
// reaches the same parameters; the host's part sets their values with set(id, value).
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.model.PropertyType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class RuleParameters {

  private static final Map<Rule, RuleParameters> REGISTRY = new WeakHashMap<>();

  private final Map<String, RuleParameter<?>> parameters = new LinkedHashMap<>();

  private RuleParameters() {
  }

  public static synchronized RuleParameters of(Rule rule) {
    return REGISTRY.computeIfAbsent(rule, r -> new RuleParameters());
  }

  public FilterParameter createFilter(String id) {
    return register(new FilterParameter(id));
  }

  public BooleanParameter createBoolean(String id) {
    return register(new BooleanParameter(id));
  }

  public DoubleParameter createDouble(String id, PropertyType type) {
    return register(new DoubleParameter(id));
  }

  public StringParameter createString(String id) {
    return register(new StringParameter(id));
  }

  public EnumerationParameter createEnumeration(String id, List<String> optionIds) {
    return register(new EnumerationParameter(id, optionIds));
  }

  public PropertyReferenceParameter createPropertyReference(String id) {
    return register(new PropertyReferenceParameter(id));
  }

  public TableParameter createTable(String id, List<String> columnIds, List<PropertyType> columnTypes) {
    return register(new TableParameter(id));
  }

  /** Host side: sets the value of the parameter with this id, as the parameter screen does. */
  @SuppressWarnings("unchecked")
  public void set(String id, Object value) {
    RuleParameter<Object> parameter = (RuleParameter<Object>) parameters.get(id);
    if (parameter == null) {
      throw new IllegalArgumentException("No parameter " + id);
    }
    parameter.setValue(value);
  }

  private <P extends RuleParameter<?>> P register(P parameter) {
    if (parameters.putIfAbsent(parameter.getId(), parameter) != null) {
      throw new IllegalStateException("Parameter " + parameter.getId() + " exists already");
    }
    return parameter;
  }
}
