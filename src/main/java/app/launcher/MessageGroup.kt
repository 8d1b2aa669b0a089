package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.app.Person

/**
 * Consecutive messages of one sender (by key, else name) in a messaging notification.
 */
class MessageGroup(@JvmField val senderKey: CharSequence?, first: MessagingStyleMessage) {
    @JvmField
    val sender: Person? = first.sender

    @JvmField
    val messages: MutableList<MessagingStyleMessage> = mutableListOf(first)

    /** The sender's own icon, else a generated avatar; null without a sender. */
    fun getAvatar(context: Context, color: Int): Drawable? {
        val person = sender ?: return null
        return person.icon?.loadDrawable(context)
            ?: ViewState.Companion.createAvatar(context, person, color, true)
    }
}
