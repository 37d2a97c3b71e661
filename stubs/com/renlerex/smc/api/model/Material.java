// Stand-in for the host program's material of a component.
package com.renlerex.smc.api.model;

public final class Material {

  private final String name;

  public Material(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
