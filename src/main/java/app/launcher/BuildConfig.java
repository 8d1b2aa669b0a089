package app.launcher;

import android.os.Build;

/**
 * What the notification card view model (ViewState) builds in this app's build.
 */
public final class BuildConfig {
	/** On: messaging notifications get the conversation layout; wearable actions and the summary line are left out. */
	public static final boolean isLegacy = true;
	/** The ranking's smart actions (Ranking.getSmartActions, Q). */
	public static final boolean hasInlineActions = Build.VERSION.SDK_INT >= 29;
	/** Senders get avatars (their icon, or a letter or person badge). */
	public static final boolean showAvatars = true;
	/** Off: the phone build; only a car build shows the large icon and the car extender's conversation. */
	public static final boolean isAutomotive = false;
}
