/*
 * Acts as a base activity that passes activity results, permission results and back presses to the
 * shared dialog manager and to the listeners registered with the launcher component. onCreate must
 * set launcherApp and dialogManager before any other member uses them, because both are lateinit.
 * It also applies a stored forced locale and closes every activity except HomeActivity while the
 * boot state is still 0. For the activity's lifetime it observes the dialog queue and the listener
 * registry.
 */
package app.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import core.BaseActivity
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.ui.HomeActivity
import java.util.Locale

abstract class PreferenceContext : BaseActivity(), DialogHost {

    override var presenter: DialogBinding<out BaseDialog>? = null
    lateinit var dialogManager: DialogManager
    override lateinit var launcherApp: LauncherComponent
    override val inputMethodManager: InputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    open fun canHandleBackPress(): Boolean = false

    override fun asBaseActivity(): PreferenceContext = this

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        launcherApp.calendarListenerRegistry.listeners
            .takeIf {
                it.isNotEmpty()
            }
            ?.let { checkedListeners ->
                for (i in checkedListeners.indices.reversed()) {
                    val listener = checkedListeners[i]
                    listener.onActivityResult(this, requestCode, resultCode, data)
                }
            }
    }

    final override fun onBackPressed() {
        // A selection page shown as the dialog takes back itself (the Tasker page ends its edit).
        val selection = dialogManager.dialogQueue.value as? SelectionDialog
        // Back is used by the first step that handles it, in this order: the selection page, then
        // a dismissible dialog, then the subclass hook, and only then the default behaviour.
        if (selection != null && selection.resultCode == homeDialogType && selection.page.onBackPressed()) return
        if (dialogManager.dismiss(onlyDismissible = true, resultCode = homeDialogType)) return
        if (canHandleBackPress()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        launcherApp = LauncherApplication.getInstance(this)
        dialogManager = launcherApp.dialogManager

        // The forced locale is set before super.onCreate so the activity starts with the
        // overridden resources.
        launcherApp.preferences.getString("dralalio.launcher.key.FORCED_LOCALE", null)?.let {
            LocaleHelper.setLocale(resources, Locale.forLanguageTag(it))
        }

        super.onCreate(savedInstanceState)

        // Any activity other than HomeActivity finishes at once while the stored boot state is 0
        // or missing, and it skips the observers below.
        if (this !is HomeActivity) {
            if (launcherApp.preferences.getInt("dralalio.launcher.key.BOOT_STATE", 0) == 0) {
                finish()
                return
            }
        }

        dialogManager.dialogQueue.observe(this, DialogObserver(this, dialogManager))
        launcherApp.calendarListenerRegistry.liveData.observe(
            this,
            LazyBinding(this)
        )
        // A pending action for the showing activity (a permission request) runs here.
        launcherApp.calendarListenerRegistry.channel.action.observe(this) { launcherApp.calendarListenerRegistry.channel.run(this) }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroyDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_ESCAPE -> {
                onBackPressed()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request delivers empty arrays and returns here; arrays of unequal length
        // throw.
        if (permissions.isEmpty()) return
        if (permissions.size != grantResults.size) {
            throw IllegalArgumentException("permissions size (${permissions.size} != grantResults size (${grantResults.size}")
        }

        // Each permission is reported on its own with its own granted flag, and the loop walks a
        // copy of the listener list so registry changes made during a callback don't disturb it.
        permissions.forEachIndexed { index, permission ->
            val value = grantResults[index]
            val isGranted = value == PackageManager.PERMISSION_GRANTED
            ArrayList(launcherApp.calendarListenerRegistry.listeners).forEach {
                it.onRequestPermissionsResult(this, requestCode, permission, isGranted)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        dialogManager.getCurrentDialog()?.also {
            val dialogType = it.resultCode
            // On start, a dialog of any other type is dismissed even if it is not dismissible;
            // type 0 and the home type are kept.
            if (dialogType == 0) return
            if (dialogType == homeDialogType) return
            dialogManager.dismiss(dialog = it, onlyDismissible = false)
        }
    }
}
