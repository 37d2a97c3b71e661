// Stand-in for the host program's image on the parameter screen.
package com.renlerex.smc.api.ui;

import java.net.URL;

public final class UIImage implements UIComponent {

  private final URL url;

  private UIImage(URL url) {
    this.url = url;
  }

  public static UIImage create(URL url) {
    return new UIImage(url);
  }
}
