// Stand-in for the BlurLockView library (not served): the password type named `e` by PinEntryActivity.
package com.nightonke.blurlockview;

public enum e {
    NUMBER,
    TEXT
}
