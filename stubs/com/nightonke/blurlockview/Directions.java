// Stand-in for the BlurLockView library (not served): holder of the show-direction enum that PinEntryActivity imports.
package com.nightonke.blurlockview;

public final class Directions {
    private Directions() {
    }

    public enum ShowType {
        FROM_TOP_TO_BOTTOM,
        FROM_RIGHT_TO_LEFT,
        FROM_BOTTOM_TO_TOP,
        FROM_LEFT_TO_RIGHT,
        FADE_IN
    }
}
