package app.launcher

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.app.NotificationManagerCompat
import core.Page
import de.Maxr1998.modernpreferences.Preference
import de.Maxr1998.modernpreferences.PreferenceScreen
import de.Maxr1998.modernpreferences.PreferencesAdapter
import dralalio.launcher.R
import kotlinx.coroutines.CoroutineScope
import kotlin.Unit
import kotlin.coroutines.Continuation

/** The notification dots follow the notification access; a toggle asks for it (or to revoke it) in the system settings. */
class NotificationDots(private val app: AppComponent) {
    /**
     * Enabled exactly when this package is among the enabled notification listeners; no separate
     * switch is stored.
     */
    fun isEnabled(): Boolean = NotificationManagerCompat.getEnabledListenerPackages(app.context).contains(app.context.packageName)

    /**
     * The value changes only after the user acts in the system settings, and isEnabled reads it
     * afresh.
     */
    fun toggle() = app.permissions.requestNotificationAccess()
}

/** The music entry of the feature screen: a tap runs its open action. */
class MusicEntryAction(
    val screen: PreferenceScreenBase,
    val titleRes: Int,
    val summaryRes: Int,
    val openSettings: () -> Any?,
) : Preference.OnClickListener {
    override fun onClick(preference: Preference, holder: PreferencesAdapter.ViewHolder): Boolean {
        openSettings()
        return false
    }
}

/** Opens the home page, where the media card and its settings are. */
class MusicSettingsOpenAction(val launcher: AppComponent) : Runnable {
    override fun run() = launcher.navigator.show(Page.HOME)
}

/** Sorts the app list anew after the smart-sort switch changed (the list reads SMART_SORT as it sorts). */
class SmartSortAction(val settings: AppComponent, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cache is cleared before the relayout, so the list is not rebuilt from the old order.
        settings.model.clearCache()
        settings.suggestions.toggle()
    }
}

/** The two-column layout of large screens: the home activity is made anew to lay its grid out again. */
class LargeScreenLayout {
    fun apply(launcher: AppComponent) {
        // With no activity in the foreground, nothing is recreated.
        launcher.foreground.activity?.recreate()
    }
}

/** The list's suggestions (most used apps) and order: a change lays the list out again. */
class Suggestions(private val app: AppComponent) {
    fun toggle() {
        // If the activity, view or adapter is missing, the relayout is skipped without notice.
        app.foreground.activity?.iconPack?.recyclerView?.adapter?.notifyDataSetChanged()
    }
}

/** The notification integration sheet: notification access, which the summary needs. */
class NotificationDialogAction(val consent: AnalyticsConsent) : (DialogSheet<Any>.Builder) -> Unit {
    override fun invoke(builder: DialogSheet<Any>.Builder) {
        builder.setTitle(R.string.notifications)
        DialogSheet.Builder.addPositiveButton(builder, R.string.notification_onboarding_title, 0,
            { _: View -> consent.deps.permissions.requestNotificationAccess() }, 2, null)
    }
}

/** Writes a mail to the makers with the user's mail app. */
object MailComposer {
    fun compose(context: Context, subject: String, body: String, attachment: Uri?) {
        // ACTION_SENDTO with a mailto: URI matches only apps that handle mail.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        attachment?.let { intent.putExtra(Intent.EXTRA_STREAM, it) }
        try {
            // When no app handles mailto:, ActivityNotFoundException shows as a toast instead.
            context.startActivity(AppUtils.withNewTaskFlags(intent, false, 0))
        } catch (e: android.content.ActivityNotFoundException) {
            ErrorToaster.show(context, R.string.error_app_not_available, context, 0)
        }
    }
}

/** The credits: the libraries that the app is made with, with their licences. */
class CreditsScreen(component: AppComponent) : PreferenceScreenBase(component, "KEY_SCREEN_CREDITS") {
    override fun getPreferenceKey() = "pref_screen_credits"

    override fun buildPreferenceScreen(preferenceContext: PreferenceContext, parentBuilder: PreferenceScreen.Builder): PreferenceScreen {
        val builder = PreferenceScreen.Builder(parentBuilder, key)
        builder.titleRes = R.string.pref_credits
        LicensesScreenFactory(component).buildPreferenceScreen(preferenceContext, builder)
        // The built screen is added to the parent as well as returned.
        return builder.build().also { parentBuilder.addPreferenceItem(it) }
    }
}

/** Appends a text that runs an action when it is tapped (the pop-up explanation's link). */
object SpannableDialogHelper {
    @JvmStatic
    fun format(builder: SpannableStringBuilder, context: Context, textRes: Int, color: Int?, onClick: (View) -> Any?) {
        // The span covers only the appended text: with 10 characters before and a 5-character text
        // it spans 10 to 15. EXCLUSIVE_EXCLUSIVE keeps text added at either end out of it.
        val start = builder.length
        builder.append(context.getText(textRes))
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick(widget)
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/** The pop-up explanation's link: the pro benefits. */
class ProBenefitsAction(val screen: FeatureSettingsScreen) : (View) -> Unit {
    override fun invoke(view: View) = screen.launcher.billing.showUpgrade(null, 1)
}

/** The pop-up explanation's create button: the app list, where a pop-up folder is made from an app's options. */
class CreatePopUpFolderAction(val screen: FeatureSettingsScreen) : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        screen.launcher.navigator.show(Page.ALL)
        screen.close()
    }
}

/** A seek bar's listener as one callback: each step the user drags (false), then the release (true). */
class SeekBarChangeListener(private val callback: (Int, Boolean) -> Unit) : android.widget.SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, fromUser: Boolean) {
        // Only the user's drags report steps; progress set from code is ignored.
        if (fromUser) callback(progress, false)
    }

    override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) = Unit

    /**
     * The release always reports, even if the value did not change during the drag.
     */
    override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) = callback(seekBar.progress, true)
}
