package app.launcher

import android.app.Notification
import android.app.NotificationManager
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.widget.FrameLayout
import androidx.core.app.NotificationCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The desktop's media player: the active session's card, its tile and its play state. */
@RunWith(RobolectricTestRunner::class)
class MediaSessionCardTest {
    private val app = AppStarts.start()

    private fun item(session: MediaSession): NotificationItem {
        val notification = NotificationCompat.Builder(app.context, "media").setSmallIcon(android.R.drawable.star_on)
            .setContentTitle("Song").build()
        notification.extras.putParcelable(Notification.EXTRA_MEDIA_SESSION, session.sessionToken)
        val sbn = StatusBarNotification("com.example.player", "com.example.player", 1, null, 10001, 0, notification,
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
        desktop.updateMediaPlayer(SessionController.Params(7, controller, item(session)))
        val card = desktop.mediaPlayer!!
        assertTrue(desktop.items.contains(card))

        val holder = MediaTileViewHolder(desktop.adapter, FrameLayout(app.context))
        card.bindViewHolder(holder)
        assertEquals("Song", holder.titleView.text.toString())
        assertEquals("Band", holder.subtitleView.text.toString())
        assertSame("playing shows pause", holder.pauseDrawable, holder.playButton.drawable)

        card.updatePlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1f).build(), true)
        shadowOf(Looper.getMainLooper()).idle()
        card.bindViewHolder(holder)
        assertSame(holder.playDrawable, holder.playButton.drawable)

        desktop.updateMediaPlayer(null)
        assertNull("no session, no player", desktop.mediaPlayer)
        assertTrue(desktop.items.none { it is MediaSessionCard })
    }
}
