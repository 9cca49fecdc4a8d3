// Stand-in for the phone's Nokia UI API (no registry serves it): a Canvas in full-screen mode,
// so the soft keys (-6, -7) reach keyPressed.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
