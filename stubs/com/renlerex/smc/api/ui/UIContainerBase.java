// Stand-in for the host program's containers: a titled box of elements.
package com.renlerex.smc.api.ui;

import java.util.ArrayList;
import java.util.List;

abstract class UIContainerBase implements UIContainer {

  private final String title;
  private final BorderType borderType;
  private final List<UIComponent> components = new ArrayList<>();

  UIContainerBase(String title, BorderType borderType) {
    this.title = title;
    this.borderType = borderType;
  }

  @Override
  public void addComponent(UIComponent component) {
    components.add(component);
  }
}
