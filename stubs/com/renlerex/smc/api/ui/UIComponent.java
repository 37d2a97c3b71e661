// Stand-in for the host program's parameter screen elements. The host draws the screen; this
// stand-in only keeps its structure.
package com.renlerex.smc.api.ui;

public interface UIComponent {
}
