package dralalio.launcher.icon

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.launcher.BaseLauncherActivity
import app.launcher.DialogContext
import app.launcher.HeaderBinder
import app.launcher.ToggleDialog
import dralalio.launcher.R
import kotlinx.coroutines.launch

/**
 * Started by an icon pack app (action dralalio.launcher.action.APPLY_ICON_PACK, extra
 * "packageName"): asks whether to apply that pack, showing its name and icon; OK applies it to
 * the app list and goes home, any other way out just closes.
 */
class ApplyIconPackActivity : BaseLauncherActivity() {
    /** A kind of screen of its own, so that its dialog stays its own while home is started behind it. */
    override val uiMode = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class may finish the activity in its own onCreate; when it does, no dialog is
        // shown.
        if (isFinishing) return
        val packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME)
        // A package that isn't installed reads as null, and the screen closes.
        val appInfo: ApplicationInfo? = packageName?.let {
            try {
                packageManager.getApplicationInfo(it, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }
        if (packageName == null || appInfo == null) {
            finish()
            return
        }
        // Stored as pending before the user has answered the dialog.
        launcherApp.displayPrefs.pendingIconPack = packageName
        // Bound to this screen as it is shown: home, started behind, would take it first, and this
        // screen's start would then dismiss it and finish.
        dialogManager.show(ToggleDialog(this, false) { it.run {
            setTitleRes(R.string.apply_icon_pack_title)
            layoutResId = R.layout.dialog_content_icon_pack
            @Suppress("UNCHECKED_CAST")
            contentCallback = HeaderBinder(this@ApplyIconPackActivity, appInfo) as (DialogContext, View) -> kotlin.Unit
            setButtons(R.string.button_okay) { dialog, _ ->
                launcherApp.displayPrefs.busy.set(true)
                lifecycleScope.launch { ApplyIconPackAction(packageName, dialog, this@ApplyIconPackActivity, appInfo)() }
                kotlin.Unit
            }
            setDismissCallback { _, reason ->
                if (reason != dralalio.launcher.dialog.DismissReason.POSITIVE) finish()
                kotlin.Unit
            }
        } }, resultCode = resultCode())
    }

    companion object {
        const val EXTRA_PACKAGE_NAME = "packageName"
    }
}
