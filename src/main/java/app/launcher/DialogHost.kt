package app.launcher

import android.app.Activity
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

/**
 * An activity that shows the dialog service's dialogs in its root view.
 */
interface DialogHost {
    /**
     * The binding shown now, or null when there is none.
     */
    var presenter: DialogBinding<out BaseDialog>?
    var launcherApp: LauncherComponent
    val inputMethodManager: InputMethodManager

    fun asBaseActivity(): Activity

    fun getRootView(): ViewGroup?

    /** The kind of host: a dialog shown in one kind is not shown in another. */
    fun resultCode(): Int

    /**
     * Only records the binding; it adds no views.
     */
    fun display(binding: DialogBinding<out BaseDialog>) {
        presenter = binding
    }
}

/**
 * Throws if getRootView returns null, so use it only while the host has its root view.
 */
val DialogHost.rootView: ViewGroup get() = getRootView()!!
