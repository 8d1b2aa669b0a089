package app.launcher

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import dralalio.launcher.R

/** The views of a collapsed notification card that NotificationItem binds: a home list tile. */
open class NotificationViewHolder(view: View) : ViewHolder(view, view, true) {
    @JvmField
    val clickTarget: View = view.findViewById(R.id.click_target)
    /**
     * Each id must be in the layout; a missing view fails the non-null field when the holder is
     * built.
     */
    val headerView: TextView = view.findViewById(R.id.header_text_view)
    val timeView: TextView = view.findViewById(R.id.time_text_view)
    val titleView: TextView = view.findViewById(R.id.title_text_view)
    val textView: AppCompatTextView = view.findViewById(R.id.content_text_view)
}
