// Stand-in for the host program's horizontal radio buttons of an enumeration parameter.
package com.renlerex.smc.api.ui;

import com.renlerex.smc.api.checking.EnumerationParameter;

public final class UIRadioButtonPanelHorizontal implements UIComponent {

  private final EnumerationParameter parameter;

  private UIRadioButtonPanelHorizontal(EnumerationParameter parameter) {
    this.parameter = parameter;
  }

  public static UIRadioButtonPanelHorizontal create(EnumerationParameter parameter) {
    return new UIRadioButtonPanelHorizontal(parameter);
  }
}
