/*
 * Saved by name in lock_mode, so renaming a constant breaks stored rows.
 */
package app.applist.core.data;

/**
 * When a verified locked app locks again: once it leaves the front, or once the screen goes off.
 */
public enum LockMode {
    ON_CLOSE, SCREEN_OFF
}
