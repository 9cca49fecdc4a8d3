// Stand-in for the phone's Nokia UI API (no registry serves it): the backlight, which the
// emulator does not have, so this does nothing.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
