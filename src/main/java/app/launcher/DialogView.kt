package app.launcher

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A dialog's views in its host's root view.
 */
abstract class DialogView<DM : BaseDialog>(
    @JvmField val host: DialogHost,
    @JvmField val dialog: DM
) : DialogBinding<DM>, ViewTreeObserver.OnGlobalLayoutListener {

    /** The dialog's coroutines: cancelled when its views go. */
    @JvmField
    val scope = MainScope()

    /**
     * Built on first use, so a subclass's dialogStyle is read then, not during this constructor.
     * The host must have its root view by then.
     */
    val layoutInflater: LayoutInflater by lazy {
        val context = host.rootView.context
        LayoutInflater.from(if (dialogStyle() != 0) ContextThemeWrapper(context, dialogStyle()) else context)
    }

    init {
        // This view becomes the dialog's panel. Checks on panel identity then ignore any earlier
        // view of the same dialog.
        dialog.panel = this
        dialog.screen = BaseDialog.Screen.of(host.rootView)
        host.rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    open fun dialogStyle(): Int = 0

    abstract fun containerView(): ViewGroup

    open fun createCoordinatorView(): View = containerView()

    fun currentDialog(): DM? = dialog.takeIf { it.panel === this }

    /** The first layout of the dialog's views. */
    override fun onGlobalLayout() {
        // Removed on its first call, so it runs only once.
        host.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /** Inflates the dialog's layout ([getLayoutId]) into the host's root view. */
    fun inflateRoot(): ViewGroup =
        (layoutInflater.inflate(getLayoutId(), host.rootView, false) as ViewGroup).also { host.rootView.addView(it) }

    open fun getLayoutId(): Int = 0

    /** The home screen's metrics changed while the dialog shows. */
    open fun onResized(viewModel: HomeViewModel) {}

    /** The dialog is closing: its views may animate out and remove themselves. */
    open fun onDestroyView() {}

    open fun dismiss() {
        // The scope is cancelled even when this view is no longer the dialog's panel.
        scope.cancel()
        // Only the current panel tears down and hands the dialog back to the service. A replaced
        // view stops here.
        if (dialog.panel === this) {
            onDestroyView()
            dialog.panel = null
            // onlyDismissible = false makes the service drop the dialog whether or not it is
            // dismissible.
            host.launcherApp.dialogManager.dismiss(dialog, onlyDismissible = false)
        }
    }

    override fun detach(reason: Any?) {
        // Hidden by the dialog service (another dialog shown over it): its views go too.
        if (dialog.panel == null) onDestroyView()
        dismiss()
    }

    override fun destroyDialog() {
        scope.cancel()
        // The service is not told, so it keeps the dialog.
        if (dialog.panel === this) dialog.panel = null
        (containerView().parent as? ViewGroup)?.removeView(containerView())
    }
}
