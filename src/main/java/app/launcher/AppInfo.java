package app.launcher;

import android.os.UserHandle;

import java.util.Objects;

/** An app's package under one user profile. */
public final class AppInfo implements ItemContainer {
    /** The package name. */
    public String id;
    /**
     * The profile; a null profile matches only another null one in equals and hashes as 0.
     */
    public UserHandle user;

    /** An empty one to fill as a lookup key (NotificationListener.findItem). */
    public AppInfo() {
    }

    public AppInfo(String id, UserHandle user) {
        this.id = id;
        this.user = user;
    }

    public String getPackageName() {
        return id;
    }

    public void setPackageName(String packageName) {
        id = packageName;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when package and profile both match; the compared entry's id must be set.
        return o instanceof AppInfo && ((AppInfo) o).id.equals(id) && Objects.equals(((AppInfo) o).user, user);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal entries give equal hashes.
        return id.hashCode() * 31 + Objects.hashCode(user);
    }
}
