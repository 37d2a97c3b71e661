// Stand-in for the host program's container of parameter screen elements.
package com.renlerex.smc.api.ui;

public interface UIContainer extends UIComponent {

  void addComponent(UIComponent component);
}
