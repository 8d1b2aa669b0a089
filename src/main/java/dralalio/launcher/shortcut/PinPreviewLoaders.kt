package dralalio.launcher.shortcut

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.launcher.AppComponent
import app.launcher.DialogContext
import app.launcher.ShortcutInfo2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the pinned shortcut's icon off the main thread into the preview. */
class ShortcutIconLoader(
    private val iconView: AppCompatImageView,
    private val dialog: DialogContext,
    private val info: ShortcutInfo2,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Density is read before switching threads.
        val density = iconView.resources.displayMetrics.densityDpi
        // The icon loads on the IO dispatcher; the view is set back on the caller's dispatcher.
        val icon = withContext(Dispatchers.IO) { info.getIcon(density) }
        // If the dialog has gone by the time loading ends, the icon is dropped.
        if (dialog.currentDialog() != null) iconView.setImageDrawable(icon)
    }
}

/** Loads the pinned widget's preview (its icon when it has none) and label into the preview. */
class WidgetPreviewLoader(
    private val activity: Activity,
    private val info: AppWidgetProviderInfo?,
    private val dialog: DialogContext,
    private val iconView: AppCompatImageView,
    private val textView: TextView,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Without provider info nothing is loaded and the preview stays as it is.
        val info = info ?: return
        val density = activity.resources.displayMetrics.densityDpi
        val (preview, label) = withContext(Dispatchers.IO) {
            (info.loadPreviewImage(activity, density) ?: info.loadIcon(activity, density)) to info.loadLabel(activity.packageManager)
        }
        // If the dialog closed during loading, the results are dropped.
        if (dialog.currentDialog() == null) return
        iconView.setImageDrawable(preview)
        textView.text = label
    }
}

/**
 * Accepts a widget pin request: hands a new widget id to the request (the system binds it to the
 * provider on accept) and to extras, stores the widget, adds it to the model and opens home; false
 * when the request is refused, its id then freed. The activity finishes either way.
 */
suspend fun bindPinnedWidget(
    activity: Activity,
    request: LauncherApps.PinItemRequest,
    extras: Bundle?,
    component: AppComponent,
): Boolean = try {
    // The finally block also finishes the activity when placing throws or is cancelled.
    placeWidget(activity, request, extras, component)
} finally {
    activity.finish()
}

private suspend fun placeWidget(
    activity: Activity,
    request: LauncherApps.PinItemRequest,
    extras: Bundle?,
    component: AppComponent,
): Boolean {
    val widgets = component.widgetManager
    // No provider info means refusal before any id is allocated, so there is nothing to free.
    val info = request.getAppWidgetProviderInfo(activity) ?: return false
    val id = widgets.host.allocateAppWidgetId()
    // A refused accept frees the id, so the host does not keep an unused one.
    if (!request.accept(Bundle().apply { putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, id) })) {
        widgets.host.deleteAppWidgetId(id)
        return false
    }
    // The caller's extras get the id only after the request is accepted.
    extras?.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
    widgets.storeWidget(component, info, info.loadLabel(activity.packageManager), id)
    // Limited to this package so that home is this launcher, in a new task.
    activity.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        .setPackage(activity.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    return true
}
