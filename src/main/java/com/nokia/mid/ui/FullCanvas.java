/*
 * Defines an abstract Canvas subclass whose command methods override those of Canvas and throw
 * IllegalStateException instead of registering anything.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {

    }

    // Commands are not supported on a full-screen canvas.
    public void addCommand(Command cmd) {
        throw new IllegalStateException();
    }

    /**
     * Throws for any listener, null included, so no listener can be attached through this class.
     */
    public void setCommandListener(CommandListener listener) {
        throw new IllegalStateException();
    }
}
