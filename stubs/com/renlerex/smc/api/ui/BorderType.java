// Stand-in for the host program's container borders.
package com.renlerex.smc.api.ui;

public enum BorderType {
  NONE, LINE
}
