package app.launcher

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import dralalio.launcher.R
import kotlinx.coroutines.Job

/** One of an app's widgets, as the widget picker counts them (WidgetAmountItem). */
interface Amount

/** The widget picker's selected app (a WidgetAmountItem tap sets or clears it); [commit] hands it on. */
class ItemState(private val onCommit: (ItemState) -> kotlin.Unit) {
    /**
     * Null when no app is selected; then no app's previews are listed.
     */
    @JvmField
    var selectedApp: ItemContainer? = null

    /**
     * Runs the callback given at construction, so the owner reacts to the selection.
     */
    fun commit() = onCommit(this)
}

/** An app's row in the widget picker (WidgetAmountItem): its icon, its title and how many widgets it has. */
class AmountViewHolder(
    host: Any,
    view: View,
    private val icon: ImageView,
    @JvmField val title: TextView,
    @JvmField val amountText: AppCompatTextView,
) : ViewHolder(host, view, true), IconTarget {
    override var iconJob: Job? = null

    override fun setIcon(icon: Drawable?) = this.icon.setImageDrawable(icon)

    override fun onIconLoaded(icon: Drawable?) = setIcon(icon)

    companion object {
        fun create(parent: ViewGroup): AmountViewHolder {
            // Inflated against the parent for its layout params but not attached; the list adds
            // the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.widget_picker_tile_app, parent, false)
            return AmountViewHolder(parent, view, view.findViewById(R.id.icon), view.findViewById(R.id.title), view.findViewById(R.id.amount))
        }
    }
}
