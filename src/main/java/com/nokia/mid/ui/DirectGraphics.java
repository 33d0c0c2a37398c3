/*
 * Declares an empty interface with no methods or constants, usable only as a type.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {


}
