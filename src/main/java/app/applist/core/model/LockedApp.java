/*
 * A plain holder for one locked_apps row that LockedAppDao fills and saves; only name, locked,
 * hidden and lockMode reach the table.
 */
package app.applist.core.model;

import android.graphics.drawable.Drawable;

import app.applist.core.data.LockMode;

/**
 * One app's lock row, keyed by its process name. The icon is kept in memory only.
 */
public class LockedApp {
    private long id;
    private String name;
    private boolean locked;
    private boolean hidden;
    /**
     * LockedAppDao never writes it, so it is gone when the row is read again.
     */
    private Drawable icon;
    /**
     * Default until a stored value replaces it.
     */
    private LockMode lockMode = LockMode.ON_CLOSE;

    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean locked) { this.locked = locked; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public LockMode getLockMode() { return lockMode; }
    public void setLockMode(LockMode lockMode) { this.lockMode = lockMode; }
}
