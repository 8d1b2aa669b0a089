package app.launcher

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.view.View
import kotlinx.coroutines.launch
import kotlin.Unit

/** The loading dialog's content: runs the data request while the dialog shows its progress. */
class LoadingContent(val flow: AnalyticsRequestFlow) : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        dialog.scope.launch { flow.run(dialog, view) }
    }
}

/** Opens a settings page of the system. */
class SystemSettingsAction(val settingsAction: String) : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        view.context.startActivity(Intent(settingsAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

object ClockSettingsAction {
    val action = SystemSettingsAction(Settings.ACTION_DATE_SETTINGS)
}

object NetworkSettingsAction {
    val action = SystemSettingsAction(Settings.ACTION_WIRELESS_SETTINGS)
}

/** Whether the device has a network that reaches the internet. */
fun Context.isNetworkAvailable(): Boolean {
    val connectivity = getSystemService(ConnectivityManager::class.java) ?: return false
    val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
