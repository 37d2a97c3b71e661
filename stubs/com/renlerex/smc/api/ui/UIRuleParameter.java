// Stand-in for the host program's input field of a rule parameter.
package com.renlerex.smc.api.ui;

import com.renlerex.smc.api.checking.RuleParameter;

public final class UIRuleParameter implements UIComponent {

  private final RuleParameter<?> parameter;
  private UIRuleParameter enabler;

  private UIRuleParameter(RuleParameter<?> parameter) {
    this.parameter = parameter;
  }

  public static UIRuleParameter create(RuleParameter<?> parameter) {
    return new UIRuleParameter(parameter);
  }

  /** The field is enabled only while the check box of the enabler is ticked. */
  public void setEnabler(UIRuleParameter checkBox) {
    enabler = checkBox;
  }
}
