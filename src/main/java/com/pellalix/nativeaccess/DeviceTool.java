/*
 * Keeps one inset as decimal text in a static field, so every later read in the process sees the
 * last value set; 80 is stored as "80".
 */
package com.pellalix.nativeaccess;

/**
 * Holds the safe-area inset that MainActivity measures from the display cutout.
 */
public class DeviceTool {

    private static String s_insetLeft = "";

    // Empty until an inset has been stored.
    public static String get_insetLeft() {
        return s_insetLeft;
    }

    public static void set_insetLeft(int inset) {
        s_insetLeft = String.valueOf(inset);
    }
}
