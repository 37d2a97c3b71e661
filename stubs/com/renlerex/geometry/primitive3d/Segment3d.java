// Working replacement of the host program's geometry library, written for this project from its
// callers; the real library is not available.
package com.renlerex.geometry.primitive3d;

/** A 3-D segment. The callers only use it as a field type, so it carries nothing. */
public class Segment3d {
}
