// Stand-in for the host program's result category: a named group of results, possibly inside a
// parent category.
package com.renlerex.smc.api.checking;

public final class ResultCategory {

  private final String name;
  private final String description;
  private final ResultCategory parent;

  ResultCategory(String name, String description, ResultCategory parent) {
    this.name = name;
    this.description = description;
    this.parent = parent;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public ResultCategory getParent() {
    return parent;
  }
}
