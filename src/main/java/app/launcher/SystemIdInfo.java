package app.launcher;

/** An icon store entry's id with the item it belongs to (package, class, user serial). */
public final class SystemIdInfo {
    public final int id;
    public final String packageName;
    public final String className;
    /**
     * The user's serial number as a long, not a UserHandle.
     */
    public final long user;

    public SystemIdInfo(int id, String packageName, String className, long user) {
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.user = user;
    }
}
