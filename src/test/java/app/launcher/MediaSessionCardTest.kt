package app.launcher

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import android.widget.FrameLayout
import dralalio.launcher.notification.NotificationListener
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The desktop's media player: the active session's card, its tile and its play state. */
@RunWith(RobolectricTestRunner::class)
class MediaSessionCardTest {
    private val app = AppStarts.start()

    /**
     * Each call needs its own id, so notifications from the same package get distinct keys.
     */
    private fun item(session: MediaSession, id: Int = 1, extra: NotificationCompat.Builder.() -> Any = {}): NotificationItem {
        val notification = NotificationCompat.Builder(app.context, "media").setSmallIcon(android.R.drawable.star_on)
            .setContentTitle("Song").apply { extra() }.build()
        // The session token in the extras links the notification to the media session.
        notification.extras.putParcelable(Notification.EXTRA_MEDIA_SESSION, session.sessionToken)
        val sbn = StatusBarNotification("com.example.player", "com.example.player", id, null, 10001, 0, notification,
            Process.myUserHandle(), null, 2000L)
        return NotificationItem(app.context, sbn, ChannelInfo(true, false, true, "media", "Media",
            NotificationManager.IMPORTANCE_LOW, false, 0, emptyList(), emptyList(), false))
    }

    @Test
    fun activeSessionShowsOnDesktop() {
        val session = MediaSession(app.context, "player")
        val controller = session.controller
        shadowOf(controller).setMetadata(MediaMetadata.Builder()
            .putString(MediaMetadata.METADATA_KEY_TITLE, "Song").putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build())
        shadowOf(controller).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        val desktop = app.desktopHolder.getDesktop()
        // The card is added to the desktop's items when a session is given.
        desktop.updateMediaPlayer(SessionController.Params(7, controller, item(session)))
        val card = desktop.mediaPlayer!!
        assertTrue(desktop.items.contains(card))

        val holder = MediaTileViewHolder(desktop.adapter, FrameLayout(app.context))
        card.bindViewHolder(holder)
        assertEquals("Song", holder.titleView.text.toString())
        assertEquals("Band", holder.subtitleView.text.toString())
        // A playing session shows the pause button.
        assertSame("playing shows pause", holder.pauseDrawable, holder.playButton.drawable)

        card.updatePlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build(), true)
        // Pending main-thread work runs before the card is bound again.
        shadowOf(Looper.getMainLooper()).idle()
        card.bindViewHolder(holder)
        assertSame(holder.playDrawable, holder.playButton.drawable)

        // Passing null removes both the card and its item.
        desktop.updateMediaPlayer(null)
        assertNull("no session, no player", desktop.mediaPlayer)
        assertTrue(desktop.items.none { it is MediaSessionCard })
    }

    /** A tap opens the card's notification content, which auto-cancels with its group summary; a swipe dismisses. */
    @Test
    fun tapOpensTheContentAndSwipeDismisses() {
        // Connected, so active notifications and cancels go through the shadow listener.
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        val session = MediaSession(app.context, "player")
        val song = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/song"))
        val summary = item(session, 1) { setGroup("album").setGroupSummary(true) }
        val child = item(session, 2) {
            setGroup("album").setAutoCancel(true).setContentIntent(PendingIntent.getActivity(app.context, 0, song, PendingIntent.FLAG_IMMUTABLE))
        }
        val single = item(session, 3)
        // Each notification is made active in the shadow and enqueued in the listener.
        for (it in listOf(summary, child, single)) { shadowOf(listener).addActiveNotification(it.statusBarNotification); listener.enqueue(it) }
        val desktop = app.desktopHolder.getDesktop()
        desktop.updateMediaPlayer(SessionController.Params(7, session.controller, child))
        // The tap starts the child's content intent. The auto-cancel removes the child and the
        // album's summary, and only the ungrouped one is left.
        desktop.mediaPlayer!!.onItemClick(MediaTileViewHolder(desktop.adapter, FrameLayout(app.context)), View(app.context))
        assertEquals(song.data, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data)
        assertEquals(listOf(single.key), listener.activeNotifications.map { it.key })

        desktop.updateMediaPlayer(SessionController.Params(8, session.controller, single))
        assertTrue(desktop.mediaPlayer!!.onSwiped(0, 0))
        // The swipe records its dismiss reason on the item and cancels the last active
        // notification.
        assertEquals(-5, single.dismissReason)
        assertTrue(listener.activeNotifications.isEmpty())
    }
}
