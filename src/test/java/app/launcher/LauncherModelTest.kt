package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Looper
import kotlinx.coroutines.Job
import kotlin.Unit
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app model (LauncherModel) as the app builds it, and the first-run shortcut init (IconLoader). */
@RunWith(RobolectricTestRunner::class)
class LauncherModelTest {
    /**
     * Waits by idling the main looper, so listener calls posted to main run before the transaction
     * counts as done.
     */
    private fun AppComponent.transaction(block: LauncherModel.PendingChanges.() -> Unit) {
        val job: Job = launch { model.runSuspend(block) }
        await { job.isCompleted }
    }

    @Test
    fun transactionsStoreItemsAndTellListenersOnMain() {
        val app = AppStarts.start()
        val changes = mutableListOf<String>()
        app.model.listeners += object : ModelListener {
            override fun onItemsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper())
                changes += "added=${added.map { it.key.id }} updated=${updated.map { it.key.id }} removed=${removed.map { it.key.id }}"
            }
        }
        val rows = app.database.openHelper.writableDatabase
        // Only widget 5 gets a row, so the check at the end shows that removal deletes rows.
        rows.execSQL("INSERT INTO Widget (`id`, `title`, `description`, `package`, `class_name`, `user`, `app_widget_id`, `flags`, `margin_mode`, `left`, `top`, `width`, `height`) VALUES (5, '', '', 'p', '', 0, 0, 0, 0, 0, 0, 100, 0)")
        val later = WidgetData(id = 5, providerPackage = "p")
        val first = WidgetData(id = 2, providerPackage = "p")
        // Added as 5 then 2. The listener gets them in that order, while getWidgets sorts by id.
        app.transaction {
            addItem(ResizableWidgetItem(app, later))
            addItem(ResizableWidgetItem(app, first))
        }
        app.transaction { addItem(ResizableWidgetItem(app, first)) }
        // Widgets stay ordered by id; adding one that is held counts as an update.
        assertEquals(listOf(2, 5), app.model.getWidgets().map { it.key.id })
        assertEquals(listOf("added=[5, 2] updated=[] removed=[]", "added=[] updated=[2] removed=[]"), changes)

        // Both widgets go in one transaction, so the listener is told once with both.
        app.transaction { removeAll(listOf(ItemKey2(5, 1), ItemKey2(2, 1)), false) }
        assertEquals(emptyList<ResizableWidgetItem>(), app.model.getWidgets())
        assertNull(app.model.findItemSafe(ItemKey2(2, 1), false))
        assertEquals("added=[] updated=[] removed=[5, 2]", changes.last())
        // The removed widget's row is deleted.
        assertEquals(0, rows.query("SELECT id FROM Widget").count)
    }

    @Test
    fun firstRunStoresTheAppsShortcutsInPlaceOfTheOldOnes() {
        val app = AppStarts.start()
        val context = app.context
        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        shadowOf(launcherApps).addDynamicShortcut(ShortcutInfo.Builder(context, "compose")
            .setShortLabel("Compose").setIntent(Intent(Intent.ACTION_VIEW))
            .setActivity(ComponentName(context, "dralalio.launcher.ui.HomeActivity")).build())
        val dao = app.database.shortcutDao()
        // The shortcut table is seeded with an old row with id 7. Room queries go on the IO
        // dispatcher, since Room rejects them on the main thread by default.
        val job = app.launch {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                dao.findItemSafe(listOf(ShortcutEntity(id = 7, shortcutId = "gone", label = "Gone")))
            }
        }
        await { job.isCompleted }
        // The model holds a pinned shortcut with the same id 7 before the first-run init.
        app.transaction { addItem(ShortcutItem(app, ShortcutEntity(id = 7, flags = ShortcutEntity.FLAG_PINNED))) }
        assertEquals(1, app.model.getShortcuts().size)

        var result: Boolean? = null
        // IconLoader reports through the callback when the init ends.
        IconLoader(app, ShortcutBuilder(context)) { result = it }
        await { result != null }

        assertEquals(true, result)
        // The old items are gone from the model, and the table holds only the app's dynamic
        // shortcut.
        assertEquals(emptyList<ShortcutItem>(), app.model.getShortcuts())
        var stored: List<ShortcutEntity> = emptyList()
        val read = app.launch { kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { stored = dao.getAll() } }
        await { read.isCompleted }
        assertEquals(listOf("compose"), stored.map { it.shortcutId })
        assertEquals("Compose", stored.single().label)
    }
}
