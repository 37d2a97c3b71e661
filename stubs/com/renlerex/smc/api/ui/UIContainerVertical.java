// Stand-in for the host program's vertical container.
package com.renlerex.smc.api.ui;

public final class UIContainerVertical extends UIContainerBase {

  private UIContainerVertical(String title, BorderType borderType) {
    super(title, borderType);
  }

  public static UIContainerVertical create() {
    return new UIContainerVertical("", BorderType.NONE);
  }

  public static UIContainerVertical create(String title) {
    return new UIContainerVertical(title, BorderType.NONE);
  }

  public static UIContainerVertical create(String title, BorderType borderType) {
    return new UIContainerVertical(title, borderType);
  }
}
