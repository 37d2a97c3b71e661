// Stand-in for the host program's vertical radio buttons of an enumeration parameter.
package com.renlerex.smc.api.ui;

import com.renlerex.smc.api.checking.EnumerationParameter;

public final class UIRadioButtonPanelVertical implements UIComponent {

  private final EnumerationParameter parameter;

  private UIRadioButtonPanelVertical(EnumerationParameter parameter) {
    this.parameter = parameter;
  }

  public static UIRadioButtonPanelVertical create(EnumerationParameter parameter) {
    return new UIRadioButtonPanelVertical(parameter);
  }
}
