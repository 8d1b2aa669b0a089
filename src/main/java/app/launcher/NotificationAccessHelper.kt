/*
 * Sends the user to the system settings page where this launcher's notification listener can be
 * granted access, and shows dialogs around that step. checkAndRequestAccess runs the legacy
 * onboarding dialog first on older API levels. It then shows either the broken-notifications
 * dialog or the settings activity. Both dialogs go through the dialogManager held by the injected
 * dependencies. The companion loads active notifications on the IO dispatcher and picks one from a
 * fixed package priority list.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogResult
import dralalio.launcher.notification.NotificationListener
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationAccessHelper(
    val owner: PermissionChecker,
    val settings: AppDependencies
) {

	val context: Context = settings.context

	/**
	 * Returns false when legacy onboarding is declined or the broken hint applies. Otherwise it
	 * returns true once a launch of settings has been attempted, even when that launch failed and
	 * only a toast was shown.
	 */
	suspend fun checkAndRequestAccess(): Boolean {
		// Older API levels get the onboarding dialog first
		if (!BuildFlags.isNewApi && !showLegacyAccessOnboarding()) {
			return false
		}
		return when {
			// The broken-notifications dialog is shown here without the restart hint, and no
			// settings page is opened.
			owner.hasBrokenNotificationHint() -> { // User will be notified, settings will not open.
				showBrokenNotificationsDialog(false)
				false
			}

			else -> {
				val detailsIntent = Intent(
					when {
						BuildFlags.isNewApi -> Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS
						BuildFlags.isLegacy -> Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
						else -> Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS
					}
				)
				// On the new API the flattened component name goes in as an extra, so settings
				// opens this listener's own entry. The older path hands the same string to
				// AppUtils.putSettingsFragment instead.
				if (BuildFlags.isNewApi) { // New API: jump directly to the listener's entry.
					val componentName = ComponentName(context, NotificationListener::class.java)
						.flattenToString()
					detailsIntent.putExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME, componentName)
				} else {
					AppUtils.putSettingsFragment(detailsIntent, ComponentName(context, NotificationListener::class.java).flattenToString())
				}
				AppUtils.withNewTaskFlags(detailsIntent, false, 0)
				detailsIntent.sourceBounds = null
				val options = ActivityOptionsHelper.fromBundle(null)
					?: ActivityOptionsHelper.makeDefault(context)
				// Launch failures are caught and shown as a toast, so a missing or failing
				// settings screen never throws out of this suspend call.
				try {
					context.startActivity(detailsIntent, options)
				} catch (_: ActivityNotFoundException) {
					ErrorToaster.show(context, R.string.error_app_not_available, context, 0)
				} catch (e: Exception) {
					ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null)
				}
				true
			}
		}
	}

	companion object {

		/**
		 * Priority follows the package list, not the order of the notifications. If active
		 * notifications come from the second and the eleventh packages, the loop reaches the
		 * second first and returns it. The result is null when nothing matches or when no
		 * notifications are active.
		 */
		suspend fun findMessagingNotification(helper: NotificationAccessHelper, model: LauncherModel): LauncherItem? {
			var item: LauncherItem? = null
			val messagingPackages = arrayListOf("org.telegram.messenger", "com.whatsapp", "com.discord", "com.tencent.mm", "com.tencent.mobileqq", "com.google.android.apps.messaging", "com.samsung.android.messaging", "com.android.mms", "com.facebook.mlite", "com.facebook.orca", "com.google.android.gm")
			val appInfoItems = withContext(Dispatchers.IO) {
				model.loadActiveNotifications()
			}
			// First match in the order of the package list wins
			for (packageName in messagingPackages) {
				item = appInfoItems.firstOrNull {
					it.container.packageName == packageName
				}
				if (item != null) break
			}
			return item
		}

		fun showAccessDialog(helper: NotificationAccessHelper) {
			helper.settings.dialogManager.showDialog(block = ShowAccessDialogAction(helper))
		}

	}

	fun showBrokenNotificationsDialog(showRestartHint: Boolean) {
		// Manufacturer-specific page where one exists, the general page otherwise
		val knownManufacturers = arrayOf("huawei", "samsung", "oneplus", "xiaomi", "meizu", "asus", "wiko", "lenovo", "oppo", "nokia", "sony", "google", "htc")
		// Locale.ROOT keeps lowercasing independent of the device language, so the membership
		// check behaves the same on every locale.
		val normalizedManufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
		// A manufacturer missing from the list falls back to the "general" path segment.
		val dontKillMyAppId = if (normalizedManufacturer in knownManufacturers) normalizedManufacturer else "general"
		val dontKillMyAppUrl = "https://dontkillmyapp.com/$dontKillMyAppId"

		val message = StringBuilder().apply {
			append(context.getString(R.string.dialog_notifications_broken_text_explanation))
			append('\n')

			append(context.getString(R.string.dialog_notifications_broken_text_link, "dontkillmyapp.com", context.getString(R.string.app_name_untranslated))) // KEYNOTE: Always load app name in English
			append('\n')

			// The restart hint is wrapped in parentheses and placed after the link line.
			if (showRestartHint) {
				append('(')
				append(context.getString(R.string.dialog_notifications_broken_text_restart))
				append(')')
			}
		}

		settings.dialogManager.showDialog {
			setTitleRes(R.string.dialog_notifications_broken_title)
			this.message = message
			// Making the dialog non-cancelable forces the user to pick one of its buttons.
			cancelable = false

			setButtons(R.string.dialog_notifications_broken_button_link, OpenLinkAction(dontKillMyAppUrl))
			setPositiveButton(R.string.button_cancel, RestartHintCancelAction(showRestartHint, this@NotificationAccessHelper))
		}
	}

	suspend fun showLegacyAccessOnboarding(): Boolean {
		val result = settings.dialogManager.awaitDialog {
			setTitleRes(R.string.notification_onboarding_button_allow_notification_access)
			setMessageRes(R.string.notification_onboarding_legacy_access_message)
			layoutResId = R.layout.dialog_content_legacy_notification_access
			contentCallback = LegacyAccessContentCallback

			setButtons(R.string.button_okay)
			setPositiveButton(R.string.button_cancel, OnboardingCancelAction(this@NotificationAccessHelper))
		}
		// Only a POSITIVE result counts as acceptance, so any other result makes
		// checkAndRequestAccess stop early.
		return result == DialogResult.POSITIVE
	}

}
