/*
 * Handles a one-element collection carrying a dark-text mode for a WallpaperThemeManager. If the
 * mode differs from the one captured at construction, it applies the mode to the owner and saves
 * it to the owner's preferences. The wallpaper refresher runs only when applying the mode flipped
 * the owner's darkText flag.
 */
package app.launcher;

import android.content.SharedPreferences;

import java.util.Collection;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class DarkTextModeSetter extends AbstractArityFunction implements Function1
{

    public final WallpaperThemeManager owner;

    /**
     * Fixed at construction, so every call compares against this mode, not against the mode
     * applied by an earlier call.
     */
    public final int darkTextMode;

    public DarkTextModeSetter (WallpaperThemeManager manager, int currentMode)
    {
        super (1);
        owner = manager;
        darkTextMode = currentMode;
    }

    @Override
    public Object invoke (Object argument)
    {
        Collection <Integer> collection = (Collection <Integer>) argument;

        // An empty collection or one with two or more modes is rejected before the owner is
        // touched.
        if (!(collection.size () == 1))
            throw new IllegalArgumentException ("Failed requirement.");

        // Read before applyDarkTextMode so that the check below can see whether applying the mode
        // flipped the flag.
        boolean wasDark = owner.darkText;

        int mode = ((Number) CollectionsKt.first (collection)).intValue ();

        if (!(darkTextMode == mode)) {
            owner.applyDarkTextMode (mode);

            SharedPreferences preferences = owner.preferences;
            SharedPreferences.Editor editor = preferences.edit ();
            editor.putInt ("dralalio.launcher.key.DARK_TEXT_MODE", mode);
            editor.apply ();

            // Only refresh when the effective dark state actually changed
            if (!(wasDark == owner.darkText)) {
                owner.wallpaperRefresher.apply (owner.activityHost);
            }
        }

        return Unit.INSTANCE;
    }

}
