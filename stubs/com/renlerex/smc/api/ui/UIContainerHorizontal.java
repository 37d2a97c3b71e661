// Stand-in for the host program's horizontal container.
package com.renlerex.smc.api.ui;

public final class UIContainerHorizontal extends UIContainerBase {

  private UIContainerHorizontal(String title, BorderType borderType) {
    super(title, borderType);
  }

  public static UIContainerHorizontal create() {
    return new UIContainerHorizontal("", BorderType.NONE);
  }


  public static UIContainerHorizontal create(String title, BorderType borderType) {
    return new UIContainerHorizontal(title, borderType);
  }
}
