/*
 * Stand-in for Nokia UI's com.nokia.mid.ui.DeviceControl (the phone's backlight), which no registry here
 * serves. It keeps the level it was given; there is no real backlight behind it.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lights;

    public static void setLights(int num, int level) {
        lights = level;
        System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
    }

    public static int getLights() {
        return lights;
    }
}
