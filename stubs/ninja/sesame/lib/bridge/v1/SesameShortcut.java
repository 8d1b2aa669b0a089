package ninja.sesame.lib.bridge.v1;

import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the Sesame app's bridge library (another app's library that no registry serves):
 * one shortcut that the Sesame app offers, with the fields the launcher reads.
 */
public class SesameShortcut {
    public String id;
    /** "suggestion", "appComponent", "quickSearch" or another kind of Sesame shortcut. */
    public String type;
    public String packageName;
    /** A flattened ComponentName, or null. */
    public String componentName;
    public String plainLabel;
    public Uri iconUri;
    public List<ShortcutAction> actions;

    public SesameShortcut(String id, String type, String packageName, String componentName, String plainLabel,
            Uri iconUri, List<ShortcutAction> actions) {
        this.id = id;
        this.type = type;
        this.packageName = packageName;
        this.componentName = componentName;
        this.plainLabel = plainLabel;
        this.iconUri = iconUri;
        this.actions = actions;
    }
}
