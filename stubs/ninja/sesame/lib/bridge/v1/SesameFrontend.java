package ninja.sesame.lib.bridge.v1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Sesame app's bridge library (ninja.sesame.lib.bridge.v1), which no registry
 * serves: instead of asking the Sesame app, it keeps the shortcuts given to it (setShortcuts),
 * searches them by label and runs their actions' intents.
 */
public final class SesameFrontend {
    private static final List<SesameShortcut> shortcuts = new ArrayList<>();

    private SesameFrontend() {
    }

    /** The shortcuts this bridge knows, as the Sesame app would hand them over. */
    public static synchronized void setShortcuts(List<SesameShortcut> list) {
        shortcuts.clear();
        shortcuts.addAll(list);
    }

    /** The known shortcuts of the component (of its package when includePackage), at most limit. */
    public static synchronized List<SesameShortcut> getRecentComponentShortcuts(ComponentName component,
            boolean includePackage, int limit) {
        List<SesameShortcut> result = new ArrayList<>();
        for (SesameShortcut shortcut : shortcuts) {
            ComponentName own = shortcut.componentName == null ? null : ComponentName.unflattenFromString(shortcut.componentName);
            boolean match = component.equals(own)
                    || (includePackage && component.getPackageName().equals(shortcut.packageName));
            if (match && result.size() < limit) {
                result.add(shortcut);
            }
        }
        return result;
    }

    /** The platform shortcut the Sesame app published for this one; here it publishes none. */
    public static ShortcutInfo getShortcutInfo(Context context, SesameShortcut shortcut) {
        return null;
    }

    /**
     * Runs the first action of the encoded list (intent URIs, one a line) that can be started;
     * false when none could.
     */
    public static boolean runAction(Context context, String encodedActions) {
        if (encodedActions == null) {
            return false;
        }
        for (String uri : encodedActions.split("\n")) {
            try {
                context.startActivity(Intent.parseUri(uri, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } catch (URISyntaxException | RuntimeException e) {
                // try the next action
            }
        }
        return false;
    }

    /** The known shortcuts whose label contains the query, split by kind, at most limit each. */
    public static synchronized SearchResults search(String query, int offset, int limit, boolean withQuickSearch,
            Object resultsHost, int flags) {
        String needle = query.toLowerCase(Locale.ROOT);
        List<SesameShortcut> found = new ArrayList<>();
        List<SesameShortcut> quick = new ArrayList<>();
        for (SesameShortcut shortcut : shortcuts) {
            if (shortcut.plainLabel == null || !shortcut.plainLabel.toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            List<SesameShortcut> target = "quickSearch".equals(shortcut.type) ? quick : found;
            if (target == found || withQuickSearch) {
                target.add(shortcut);
            }
        }
        int from = Math.min(offset, found.size());
        return new SearchResults(new ArrayList<>(found.subList(from, Math.min(found.size(), from + limit))), quick,
                new ArrayList<>());
    }
}
