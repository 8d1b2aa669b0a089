package app.launcher

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import android.service.notification.StatusBarNotification
import android.view.View
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home list's notification cards (NotificationCards), as the home screen and the listener join them. */
@RunWith(RobolectricTestRunner::class)
// LauncherActivityInfo's labels need the ICU data of Robolectric's native runtime (under legacy graphics each label is its package name).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationCardsTest {
    /**
     * Both are set by homeWithChatNotification, which each test calls first.
     */
    private lateinit var listener: NotificationListener
    private lateinit var sbn: StatusBarNotification
    /**
     * The content intent's target; the tap test compares its data with the started activity's.
     */
    private val open = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/chat/1"))

    /** Home with Chat's notification posted, and the list laid out with its card. */
    private fun homeWithChatNotification(): RecyclerView {
        // Installed before the app starts, so the home list holds Chat's row.
        installApp("com.example.chat", "Chat")
        val app = AppStarts.start()
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        val notification = NotificationCompat.Builder(app.context, "chat").setSmallIcon(android.R.drawable.star_on)
            .setContentTitle("Dinner at eight").setContentText("See you there")
            .setContentIntent(PendingIntent.getActivity(app.context, 0, open, PendingIntent.FLAG_IMMUTABLE)).build()
        sbn = StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 10001, 0, notification,
            Process.myUserHandle(), null, 2000L)
        // Puts the notification in the shadow's active list; the swipe test waits for that list to
        // empty.
        shadowOf(listener).addActiveNotification(sbn)
        listener.enqueue(NotificationItem(app.context, sbn, ChannelInfo(true, false, true, "chat", "Chat", 3, false, 0,
            emptyList(), emptyList(), false)))

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView has children only after a layout; the idle then delivers the posted card.
        layOut(list)
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /**
     * Reads only attached children, so a card outside the laid-out area is not found.
     */
    private fun RecyclerView.card() = (0 until childCount).map { getChildViewHolder(getChildAt(it)) }.filterIsInstance<NotificationViewHolder>()

    /** The row of an app with a notification shows its card; a tap on the card opens the notification's content; the card goes with the notification. */
    @Test
    fun appRowShowsItsNotificationAndTapOpensIt() {
        val list = homeWithChatNotification()
        // single() fails on zero cards as well as on several.
        val card = list.card().single()
        assertEquals("Chat", card.headerView.text.toString())
        assertEquals("Dinner at eight", card.titleView.text.toString())

        card.clickTarget.performClick()
        assertEquals(open.data, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data)

        // The removal changes no views by itself: the idle delivers the update, and the new layout
        // drops the card.
        listener.onNotificationRemoved(sbn)
        shadowOf(Looper.getMainLooper()).idle()
        list.layout(0, 0, 1080, 4000)
        assertEquals(0, list.card().size)
    }

    /** A sideways swipe on the card (the list's ItemTouchHelper) dismisses the notification. */
    @Test
    fun aSidewaysSwipeDismissesTheCard() {
        val list = homeWithChatNotification()
        val card = list.card().single().itemView
        // The card's vertical middle, so every event stays on the card.
        val y = card.top + card.height / 2f
        var time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, y, 0))
        // Moves from x 150 to 900 in 50 px steps, the event time rising by x / 10 ms (15 to 90
        // ms), then lifts at 100 ms: a fast sideways drag of 800 px.
        for (x in 150..900 step 50) list.dispatchTouchEvent(MotionEvent.obtain(time, time + x / 10, MotionEvent.ACTION_MOVE, x.toFloat(), y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 900f, y, 0))
        // The dismissal reaches the listener asynchronously, so the test waits for it.
        await { listener.activeNotifications.isEmpty() }
    }
}
