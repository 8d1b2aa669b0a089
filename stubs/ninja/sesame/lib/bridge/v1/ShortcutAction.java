package ninja.sesame.lib.bridge.v1;

/**
 * Stand-in for the Sesame app's bridge library: one action of a Sesame shortcut ("sms", "email",
 * "call" or another category) and the intent that runs it, as a URI.
 */
public class ShortcutAction {
    public String category;
    public String intentUri;

    public ShortcutAction(String category, String intentUri) {
        this.category = category;
        this.intentUri = intentUri;
    }
}
