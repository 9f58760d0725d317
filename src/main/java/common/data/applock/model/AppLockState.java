/*
 * Plain mutable holder; LockStateWriter saves and reads both fields.
 */
package common.data.applock.model;

/**
 * The locked app being unlocked, and whether its PIN has been entered.
 */
public class AppLockState {
    public String packageName;
    public boolean verified;
}
