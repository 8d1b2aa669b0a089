package app.launcher;

/**
 * Where an item's custom icon comes from: an icon pack, a drawable, or none; NamedValue names a
 * pack by its package name.
 */
public abstract class IconSource {
    /**
     * Null for a source that names no pack, such as NoIcon.
     */
    public final String packageName;

    public IconSource(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The value that is kept for the chosen source.
     */
    public abstract String getValue();
}
