package app.launcher

import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity
import kotlin.Unit

/** An onboarding screen shown as an alert dialog; the screen fills the dialog's builder. */
class DialogItem(screen: (ToggleDialog.Builder) -> Unit) :
    ToggleDialog(KoinComponent.Companion.requireKoin(null).scopeRegistry.rootScope.get(android.content.Context::class, null, null) as android.content.Context, false, screen)

/** How the alphabet at the left edge finds apps. */
object LeftAlphabetScreen : (ToggleDialog.Builder) -> Unit {
    /**
     * Title, explanation and a single okay button with no action of its own.
     */
    override fun invoke(builder: ToggleDialog.Builder) {
        builder.setTitleRes(R.string.left_alphabet_title)
        builder.setMessageRes(R.string.left_alphabet_explanation)
        builder.setButtons(R.string.button_okay)
    }
}

/** Where the settings are, with a button that opens them. */
object SettingsScreen : (ToggleDialog.Builder) -> Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        builder.setTitleRes(R.string.quick_action_settings)
        builder.setMessageRes(R.string.settings_onboarding_explanation)
        // The clicked view supplies the context and is also passed to SettingsActivity.start.
        builder.setButtons(R.string.settings_onboarding_open) { _, view -> SettingsActivity.start(view.context, view) }
    }
}
