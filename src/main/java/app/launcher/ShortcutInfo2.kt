package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.Drawable

/** An app's shortcut as the launcher reads it (ShortcutInfoAdapter wraps the platform's ShortcutInfo). */
interface ShortcutInfo2 {
    val id: String
    /** The shortcut's address: package, id and user serial. */
    val uri: String get() = "shortcut://$`package`/$id?user=$userId"
    val disabledMessage: CharSequence?
    val categories: Set<String>
    val isDeclaredInManifest: Boolean
    val isDynamic: Boolean
    val isPinned: Boolean
    val lastChangedTimestamp: Long
    val intents: Array<Intent>
    val activity: ComponentName?
    fun getIcon(density: Int): Drawable?
    val longLabel: CharSequence?
    val isEnabled: Boolean
    val `package`: String
    val isHidden: Boolean
    val rank: Int
    val shortLabel: CharSequence?
    val userId: Long

    companion object {
        /** The short label, else the long one, else the id. */
        fun getLabel(info: ShortcutInfo2): CharSequence = info.shortLabel ?: info.longLabel ?: info.id
    }
}
