// Stand-in for the host program's rule parameters: the common type of every parameter, holding the
// value that the host's part set (through RuleParameters.set) or the default.
package com.renlerex.smc.api.checking;

public abstract class RuleParameter<T> {

  private final String id;
  private T value;

  RuleParameter(String id, T value) {
    this.id = id;
    this.value = value;
  }

  public String getId() {
    return id;
  }

  public T getValue() {
    return value;
  }

  void setValue(T value) {
    this.value = value;
  }
}
