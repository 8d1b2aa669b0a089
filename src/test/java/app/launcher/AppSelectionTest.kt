package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app selection pages (AppSelectionAdapter) as the home screen opens them. */
@RunWith(RobolectricTestRunner::class)
class AppSelectionTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The apps are installed before the start, so the model reads them at once.
     */
    private val app = run {
        installApp("com.example.mail", "Mail")
        installApp("com.example.camera", "Camera")
        AppStarts.start()
    }

    private fun startHome(): HomeActivity {
        return Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    }

    private fun page(): AppSelectionAdapter = (app.dialogManager.dialogQueue.value as SelectionDialog).page as AppSelectionAdapter

    private fun rowTitled(page: AppSelectionAdapter, label: String) =
        page.items.indexOfFirst { it is SelectableItemRow && it.item.container.id == label }

    @Test
    fun fabWithoutItemOpensTheAppPickerAndTakesTheChosenAppWhichALaterTapLaunchesAlsoAfterARestart() {
        val activity = startHome()
        activity.findViewById<FloatingActionButton>(R.id.large_fab).performClick()
        // The item rows load later than the dialog, so both conditions are waited for.
        await { app.dialogManager.dialogQueue.value is SelectionDialog && page().items.any { it is SelectableItemRow } }
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter === page().view.adapter }
        // The hide-apps row lists the hidden apps, none here, so each app keeps its rows.
        val mailRows = { page().items.count { it is SelectableItemRow && it.item.container.id == "com.example.mail" } }
        val before = mailRows()
        val hideApps = page().items.indexOf(page().hideAppsItem)
        list.scrollToPosition(hideApps)
        layOut(list)
        // Tapping the hide-apps row removes that row; with no hidden apps, the app rows stay as
        // they were.
        list.findViewHolderForAdapterPosition(hideApps)!!.itemView.performClick()
        await { page().hideAppsItem !in page().items }
        assertEquals(before, mailRows())
        list.scrollToPosition(0)
        layOut(list)
        // Each app's row shows the app's icon, as the model loaded it.
        val row = list.findViewHolderForAdapterPosition(rowTitled(page(), "com.example.mail")) as RowHolder
        // The icon loads later than the row is bound.
        await { row.icon.drawable != null }
        row.itemView.performClick()
        await { page().selectedItems.map { it.container.id } == listOf("com.example.mail") }
        activity.findViewById<android.view.View>(R.id.selection_done).performClick()

        assertEquals(ComponentName("com.example.mail", "com.example.mail.Main"), app.item.fabItem.get()!!.appKey)
        assertNull("the page closes", app.dialogManager.dialogQueue.value)
        activity.findViewById<FloatingActionButton>(R.id.large_fab).performClick()
        assertEquals("a later tap launches it", "com.example.mail", shadowOf(context).nextStartedActivity.component!!.packageName)

        // The process starts again: the app is still the button's, and a tap on it counts a use; /resetfabactions clears it for good.
        val again = AppStarts.start()
        val home = startHome()
        home.findViewById<FloatingActionButton>(R.id.large_fab).performClick()
        assertEquals("com.example.mail", shadowOf(context).nextStartedActivity.component!!.packageName)
        // Two uses: the launch before the restart and the one after it.
        assertEquals(2, again.model.getItems().single { it.appKey.packageName == "com.example.mail" }.useCount)
        home.appSettings.navigator.openSearch()
        home.findViewById<SearchField>(R.id.toolbar_text).apply { setText("/resetfabactions"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // A fresh start reads no button app, so the clearing was stored.
        assertNull(AppStarts.start().item.fabItem.get())
    }
}
