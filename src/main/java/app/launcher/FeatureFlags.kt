package app.launcher

import android.content.SharedPreferences

/** The app's one-bit flags, kept as OnboardingManager keeps them: a set bit is on. */
class FeatureFlags(private val prefs: SharedPreferences) {
    /**
     * On only when every bit of flag is set; an unset preference reads as 3000.
     */
    fun isEnabled(flag: Long): Boolean = prefs.getLong("dralalio.launcher.key.ONBOARDING_FLAGS", 3000L) and flag == flag
}
