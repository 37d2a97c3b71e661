// Stand-in for the host program's text label; the text may be HTML.
package com.renlerex.smc.api.ui;

public final class UILabel implements UIComponent {

  private final String text;

  private UILabel(String text) {
    this.text = text;
  }

  public static UILabel create(String text) {
    return new UILabel(text);
  }
}
