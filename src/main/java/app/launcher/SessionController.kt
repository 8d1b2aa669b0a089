package app.launcher

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.Handler
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.notification.NotificationListener

/**
 * Tracks the media sessions that NotificationListener sees: the active sessions (which need the
 * listener's notification access) and the notifications that carry a media session. The count of
 * active sessions that have a notification goes to the callback, or waits as pending until one is
 * registered.
 */
class SessionController(private val listener: NotificationListener, private val handler: Handler) {

    interface Listener {
        fun onPendingCount(count: Int)
    }

    /** An active media session that has a notification: its id, its controller and the notification. */
    class Params(@JvmField val sessionId: Int, @JvmField val controller: MediaController, @JvmField val item: NotificationItem)

    /**
     * The session id last sent to the desktop page, so an unchanged session is not sent again.
     */
    private var activeId: Int? = null

    /** The first active session that has a media notification, if any. */
    val activeSession: Params?
        get() {
            for (c in controllers) {
                // Matched by package name only: the first media notification from the controller's
                // package counts, even if it is for another session.
                val item = mediaItems.values.firstOrNull { it.packageName == c.packageName } ?: continue
                // The token's hash code serves only to tell one session from the next.
                return Params(c.sessionToken.hashCode(), c, item)
            }
            return null
        }

    var callback: Listener? = null
    var pendingFlag = false
    var pendingCount = 0

    private val manager = listener.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager?
    private var controllers: List<MediaController> = emptyList()
    private val mediaItems = LinkedHashMap<String, NotificationItem>()

    fun start() {
        val component = ComponentName(listener, NotificationListener::class.java)
        // Both calls need notification access for this listener. Without it they throw
        // SecurityException and controllers stays empty.
        try {
            manager?.addOnActiveSessionsChangedListener(listener, component, handler)
            onActiveSessions(manager?.getActiveSessions(component) ?: emptyList())
        } catch (e: SecurityException) {
            // No notification access (any more): no sessions to track.
        }
    }

    /**
     * update then sends null to the desktop page and a count of 0, unless the count was already 0.
     */
    fun clear() {
        manager?.removeOnActiveSessionsChangedListener(listener)
        controllers = emptyList()
        mediaItems.clear()
        update()
    }

    /** A posted (added) or removed notification; only those with a media session count. */
    fun track(item: NotificationItem, added: Boolean) {
        // A notification without a media session token is handled as a removal.
        val token = item.notification.extras.getParcelable<MediaSession.Token>(Notification.EXTRA_MEDIA_SESSION)
        if (added && token != null) {
            mediaItems[item.key] = item
        } else if (mediaItems.remove(item.key) == null) {
            return
        }
        update()
    }

    fun onActiveSessions(list: List<MediaController>) {
        controllers = list
        update()
    }

    private fun update() {
        // The desktop page shows the active session's media player.
        val session = activeSession
        // Sent only when the first session's id changes, including a change to or from null.
        if (session?.sessionId != activeId) {
            activeId = session?.sessionId
            LauncherApplication.getInstance(listener).desktopHolder.current()?.onMediaSessionChanged(session)
        }
        val count = controllers.count { c -> mediaItems.values.any { it.packageName == c.packageName } }
        // Only a changed count goes on. With no callback it waits in pendingCount, with
        // pendingFlag set for the next listener.
        if (count == pendingCount) return
        pendingCount = count
        val cb = callback
        if (cb != null) cb.onPendingCount(count) else pendingFlag = true
    }
}
