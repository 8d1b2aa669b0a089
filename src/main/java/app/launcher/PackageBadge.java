package app.launcher;

import android.os.UserHandle;

/** One installed app activity as the model holds it in a slot: its place, its name and its state. */
public final class PackageBadge {
    /**
     * The slot number, from 1 up (ModelSnapshot.load).
     */
    public final int index;
    public final String packageName;
    public final String className;
    public final UserHandle user;
    public final String label;
    public final int flags;
    /**
     * The launch count from the preferences, 0 when none was kept; timestamp is the first install
     * time.
     */
    public final int useCount;
    public final long timestamp;
    /** The slot's custom icon as PNG bytes (null: the app's own icon), and its version. */
    public byte[] iconBytes;
    public int version;

    public PackageBadge(int index, String packageName, String className, UserHandle user, String label,
            int flags, int useCount, long timestamp) {
        this.index = index;
        this.packageName = packageName;
        this.className = className;
        this.user = user;
        this.label = label;
        this.flags = flags;
        this.useCount = useCount;
        this.timestamp = timestamp;
    }
}
