// Stand-in for the BlurLockView library (not served): the password type that PinEntryActivity sets.
package com.nightonke.blurlockview;

public enum Password {
    NUMBER,
    TEXT
}
