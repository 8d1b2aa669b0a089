package app.launcher

/**
 * Starts the onboarding over (/onboarding): with [restart], the onboarding prompts go back to the
 * state of a fresh install (ONBOARDING_FLAGS 3000, as OnboardingManager reads it), so the open ones
 * show again.
 */
class OnboardingFlow(app: AppComponent, restart: Boolean) {
    init {
        if (restart) {
            // apply writes to disk in the background, but readers in this process see the new
            // flags at once.
            app.prefs.edit().putLong("dralalio.launcher.key.ONBOARDING_FLAGS", 3000L).apply()
        }
    }
}
