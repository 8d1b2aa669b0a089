package app.launcher

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.chip.ChipGroup
import dralalio.launcher.R

/** The expanded notification card: icons, conversation rows and the action and reply chips too. */
class ExpandedNotificationViewHolder(view: View) : NotificationViewHolder(view) {
    /**
     * Looked up once, when the holder is made; the layout must hold all four ids, or the non-null
     * fields throw.
     */
    val iconView: ImageView = view.findViewById(R.id.icon_image_view)
    val largeIconView: ImageView = view.findViewById(R.id.large_icon_image_view)
    val messagesContainer: LinearLayout = view.findViewById(R.id.messages_container)
    val actionsContainer: ChipGroup = view.findViewById(R.id.actions_container)
}
