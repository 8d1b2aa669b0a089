package app.launcher;

/**
 * One icon kept in the icon store: the item's package, class (null for the whole package) and
 * user serial, its kind, a tag (the badge text shown with the item), a state and the PNG bytes.
 */
public final class IconEntry {
    /**
     * id, tag, state and data can change after creation; the item's identity fields are final. The
     * constructor leaves state at 0.
     */
    public int id;
    public final String packageName;
    public final String className;
    public final long user;
    public final int kind;
    public String tag;
    public int state;
    public byte[] data;

    public IconEntry(int id, String packageName, String className, long user, int kind, String tag, byte[] data) {
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.user = user;
        this.kind = kind;
        this.tag = tag;
        this.data = data;
    }

    /** The badge text kept with the icon. */
    public String get() {
        // Returns the tag field itself.
        return tag;
    }
}
