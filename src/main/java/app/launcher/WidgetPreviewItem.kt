/*
 * Shows a widget's label and preview image in a list. bind scales the widget's minimum size by the
 * home view model's scale, derives a preview height clamped between two dimension resources, then
 * loads the preview. onBind passes this item to the optional click callback.
 */
package app.launcher

import android.view.View
import androidx.core.view.updateLayoutParams
import dralalio.launcher.R
import kotlin.math.max
import app.launcher.inject
import kotlin.Unit

class WidgetPreviewItem(
    app: AppComponent,
    private val widget: WidgetInfo,
    private val onClick: ((WidgetPreviewItem) -> Unit)?,
    override val category: ItemDefaults,
) : ItemWindow(app, VIEW_TYPE_WIDGET_PREVIEW, WidgetSizing.sizeOf(widget)) {
    private val homeViewModel: HomeViewModel by inject()

    /** The widget's provider (syncWidget looks up its hosted view). */
    val provider: android.appwidget.AppWidgetProviderInfo get() = widget.info

    override fun bind(holder: ViewHolder) {
        require(holder is WidgetPreviewHolder)

        val context = holder.context
        holder.titleView.text = widget.label

        val minWidth = widget.info.minWidth * homeViewModel.scale

        val minHeight = widget.info.minHeight * homeViewModel.scale
        // max(minWidth, 1f) keeps the divisor at least 1, so a zero minimum width cannot divide by
        // zero.
        val ratio = minHeight / max(minWidth, 1f)

        val minBounds = context.resources.getDimensionPixelSize(R.dimen.widget_preview_min_height)
        val maxBounds = context.resources.getDimensionPixelSize(R.dimen.widget_preview_max_height)

        val base = minHeight * 0.66f
        // Only widgets taller than wide enlarge the preview by their ratio. Example: scale 1 and
        // 100x200 gives ratio 2, base 132, height 264 before clamping.
        val previewHeight = (base * max(1f, ratio)).toInt().coerceIn(minBounds, maxBounds)

        holder.previewView.updateLayoutParams {
            height = previewHeight
        }

        widget.loadPreview(holder)
    }

    override fun onBind(holder: ViewHolder, view: View) {
        onClick?.invoke(this)
    }

    companion object {
        const val VIEW_TYPE_WIDGET_PREVIEW = 16
    }
}
