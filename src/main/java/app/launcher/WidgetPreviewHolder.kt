package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** A widget provider's preview row (WidgetPreviewItem): its label and its preview image. */
class WidgetPreviewHolder(
    host: Any,
    view: View,
    @JvmField val titleView: TextView,
    @JvmField val previewView: ImageView,
) : ViewHolder(host, view, true)

/** A preview row's id: the provider's minimum size, width in the high bits. */
object WidgetSizing {
    fun sizeOf(widget: WidgetInfo): Long = (widget.info.minWidth.toLong() shl 32) or widget.info.minHeight.toLong()
}
