package app.launcher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R

/** A widget provider's preview row (WidgetPreviewItem): its label and its preview image. */
class WidgetPreviewHolder(
    host: Any,
    view: View,
    @JvmField val titleView: TextView,
    @JvmField val previewView: ImageView,
) : ViewHolder(host, view, true) {
    companion object {
        fun create(parent: ViewGroup): WidgetPreviewHolder {
            // Inflated for the parent's layout params but not attached; the list adds the row.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.widget_picker_tile_preview, parent, false)
            return WidgetPreviewHolder(parent, view, view.findViewById(R.id.title), view.findViewById(R.id.preview))
        }
    }
}

/** A preview row's id: the provider's minimum size, width in the high bits. */
object WidgetSizing {
    /**
     * Width fills the upper 32 bits and height the lower: a minimum of 110 by 40 gives (110 shl
     * 32) or 40 = 472446402600.
     */
    fun sizeOf(widget: WidgetInfo): Long = (widget.info.minWidth.toLong() shl 32) or widget.info.minHeight.toLong()
}
