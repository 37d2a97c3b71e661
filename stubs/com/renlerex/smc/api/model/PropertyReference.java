// Stand-in for the host program's reference to a component property, identified by its name.
package com.renlerex.smc.api.model;

import java.util.Objects;

public final class PropertyReference {

  private final String propertyName;

  private PropertyReference(String propertyName) {
    this.propertyName = propertyName;
  }

  public static PropertyReference create(String propertyName) {
    return new PropertyReference(propertyName);
  }

  public String getPropertyName() {
    return propertyName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PropertyReference && ((PropertyReference) o).propertyName.equals(propertyName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(propertyName);
  }
}
