package app.launcher

import android.app.Notification
import android.app.PendingIntent
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon

/**
 * One action chip of a notification card: the platform action it came from, its label, the icon
 * shown on the chip (loaded only for the ranking's smart actions), the intent it sends, and the
 * action's own icon before loading.
 */
class NotificationAction(
    @JvmField val action: Notification.Action?,
    @JvmField val title: CharSequence?,
    @JvmField val icon: Drawable?,
    @JvmField val intent: PendingIntent?,
    @JvmField val iconSource: Icon?
) {
    companion object {
        /** An action without a label or an intent can't be shown as a chip: null. */
        fun fromAction(action: Notification.Action): NotificationAction? {
            val title = action.title
            val intent = action.actionIntent
            // An empty title is dropped as well as a missing one, since a chip needs visible text.
            if (title.isNullOrEmpty() || intent == null) return null
            // The drawable stays null; only the icon source is kept until the icon is loaded.
            return NotificationAction(action, title, null, intent, action.getIcon())
        }
    }
}
