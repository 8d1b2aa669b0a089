package app.launcher;

import android.os.UserHandle;

/** What an AppShortcutItem is built from: its slot's PackageBadge. */
public final class AppItemArgs {
    public final int itemId;
    public final String packageName;
    public final String className;
    public final UserHandle userHandle;
    public final String label;
    public final int useCount;
    public final int flags;
    public final long timestamp;

    /**
     * Copies the badge's fields once, so later reassignment of the badge's fields does not reach
     * these values.
     */
    public AppItemArgs(PackageBadge badge) {
        // The item id is the badge's slot index.
        itemId = badge.index;
        packageName = badge.packageName;
        className = badge.className;
        userHandle = badge.user;
        label = badge.label;
        useCount = badge.useCount;
        flags = badge.flags;
        timestamp = badge.timestamp;
    }
}
