package app.launcher

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogResult
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dialog service as a host activity shows its dialogs. */
@RunWith(RobolectricTestRunner::class)
class DialogServiceTest {
    private val component = AppStarts.start()
    private val dialogs get() = component.dialogManager

    /**
     * Activities other than home finish until home has started, so by default home is started
     * first.
     */
    private fun host(homeFirst: Boolean = true): HostActivity {
        if (homeFirst) startHomeThenLeave()
        return Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Texts of the text views now shown in the host.
     */
    private fun texts(host: HostActivity) = views(host.rootView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    private fun click(host: HostActivity, text: String) {
        idle()
        var view: View = views(host.rootView).first { it.isShown && (it as? TextView)?.text?.toString() == text }
        // The text view may not take clicks itself, so the loop climbs to the parent that does.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    @Test
    fun pendingDialogsComeBackLastInFirstOut() {
        val host = host()
        dialogs.showDialog { title = "A" }
        // Pending dialogs wait behind the one on screen. The newest pending one shows first once A
        // is pushed back by it.
        dialogs.showDialog(pending = true) { title = "B" }
        dialogs.showDialog(pending = true) { title = "C" }
        idle()
        assertTrue("C" in texts(host))
        assertFalse("A" in texts(host) || "B" in texts(host))
        for (next in listOf("B", "A")) {
            // True means a dialog was dismissed. Each dismissal brings back the next one in
            // last-in-first-out order: B, then A.
            assertTrue(dialogs.dismissCurrent(false))
            idle()
            assertEquals(next, texts(host).first())
        }
        assertTrue(dialogs.dismissCurrent(false))
        assertNull(dialogs.getCurrentDialog())
        assertFalse("A" in texts(host))
    }

    @Test
    fun awaitDialogReturnsThePressedButton() {
        val host = host()
        for ((press, expected) in listOf("OK" to DialogResult.POSITIVE, "Cancel" to DialogResult.NEGATIVE)) {
            var result: DialogResult? = null
            // The coroutine resumes on the main looper, which click idles, so the result is set by
            // the time of the assert.
            MainScope().launch {
                result = dialogs.awaitDialog {
                    title = "Q"
                    setButtons(R.string.button_okay)
                    setPositiveButton(R.string.button_cancel, null)
                }
            }
            click(host, press)
            assertEquals(expected, result)
            assertNull(dialogs.getCurrentDialog())
        }
        // A wait that ends while a later dialog keeps its dialog pending takes it off the pending ones.
        val wait = MainScope().launch { dialogs.awaitDialog { title = "Q" } }
        idle()
        dialogs.showDialog(pending = true) { title = "B" }
        // Once the wait is cancelled, only B remains, so a single dismissal leaves no dialog.
        wait.cancel()
        assertTrue(dialogs.dismissCurrent(false))
        assertNull(dialogs.getCurrentDialog())
    }

    @Test
    fun backDismissesOnlyCancelableDialogs() {
        val host = host()
        dialogs.showDialog(cancelable = false) { title = "Stay" }
        idle()
        // Back leaves a dialog made with cancelable = false on screen.
        host.onBackPressed()
        assertTrue("Stay" in texts(host))
        dialogs.showDialog { title = "Go" }
        idle()
        host.onBackPressed()
        idle()
        assertNull(dialogs.getCurrentDialog())
        assertFalse("Go" in texts(host))
    }

    @Test
    fun sheetReportsTheSelectionAndClosesOnce() {
        val host = host()
        var selection: Collection<String>? = null
        dialogs.showGeneric<String> {
            title = "Pick"
            addSelection(2, "x", "X", null, null, null, false, true)
            addSelection(2, "y", "Y", null, null, null, false, true)
            selectionListener = { ids: Collection<String> -> selection = ids }
        }
        click(host, "Y")
        assertEquals(listOf("y"), selection)
        assertNull(dialogs.getCurrentDialog())

        dialogs.showGeneric<String> { title = "Tap beside" }
        idle()
        // The sheet's own CoordinatorLayout is skipped, so the tap lands beside it.
        val container = views(host.rootView).first { it.id != R.id.sheet_view && it is androidx.coordinatorlayout.widget.CoordinatorLayout }
        // Two taps beside the sheet must close it once, without failing on the second tap.
        container.performClick()
        container.performClick()
        idle()
        assertNull(dialogs.getCurrentDialog())
    }

    @Test
    fun activitiesButHomeFinishUntilHomeHasStarted() {
        assertTrue(host(homeFirst = false).isFinishing)
        assertFalse(host().isFinishing)
    }
}
