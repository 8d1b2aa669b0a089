package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.DrawableWrapper
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The desktop page as the home screen makes it: its rows and the FAB it handles. */
@RunWith(RobolectricTestRunner::class)
class DesktopScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own component.
     */
    private val app = AppStarts.start()

    /**
     * Runs the tasks queued on the main looper, which the posted UI updates wait on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun fab(): FloatingActionButton {
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        idle()
        return activity.findViewById(R.id.large_fab)
    }

    private fun app(pkg: String, flags: Long = 0) = SavedAppItem(ComponentName(pkg, "$pkg.Main"), flags)

    private fun iconRes(fab: FloatingActionButton): Int =
        shadowOf((fab.drawable as DrawableWrapper).drawable).createdFromResId

    private fun dialogTitle() = (app.dialogManager.dialogQueue.value as ToggleDialog).title.toString()

    /**
     * A saved item in both lists is shown once, with the suggestion type. So the suggestion
     * provider comes before the basic one.
     */
    @Test
    fun providersInPriorityOrder() {
        val shared = app("a.shared")
        val basicOnly = app("b.basic")
        app.item.basic.addAll(listOf(shared, basicOnly))
        app.item.suggestions.add(shared)
        val desktop = app.desktopHolder.getDesktop()
        var rows = desktop.items.filterIsInstance<ProvidedItem>()
        assertEquals("a saved item shows once, by the first provider", listOf(shared, basicOnly), rows.map { it.savedItem })
        assertEquals(listOf(DesktopAdapter.TYPE_SUGGESTION, DesktopAdapter.TYPE_BASIC), rows.map { it.type() })

        desktop.onPackagesChanged(emptyList(), emptyList(), listOf(basicOnly))
        rows = desktop.items.filterIsInstance<ProvidedItem>()
        assertEquals("a removed package's entry goes", listOf(shared), rows.map { it.savedItem })
    }

    @Test
    fun fabIconByItem() {
        app.preferences.edit().putBoolean("dralalio.launcher.key.GOOGLE_BUTTON", true).commit()
        app.item.fabItem.set(FabSearchAction("com.google.android.googlequicksearchbox", 4))
        val fab = fab()
        assertEquals(R.drawable.ic_google, iconRes(fab))
        val desktop = app.desktopHolder.getDesktop()
        // The last pair checks that with no item the FAB shows the add icon.
        for ((item, icon) in listOf(app("com.android.chrome") to R.drawable.ic_chrome,
            app("org.example.browser", 0x40) to R.drawable.ic_globe,
            app("org.example.mail", 0x2000) to R.drawable.ic_mail_outline_white_24dp,
            null to R.drawable.ic_add_24dp)) {
            app.item.fabItem.set(item)
            // The new icon is read only after updateFab and the looper have run.
            desktop.updateFab()
            idle()
            assertEquals(icon, iconRes(fab))
        }
    }

    @Test
    fun fabTapAndLongPress() {
        val fab = fab()
        fab.performClick()
        assertTrue("with no FAB item the app picker asks for one", app.dialogManager.dialogQueue.value is SelectionDialog)

        fab.performLongClick()
        assertTrue(app.dialogManager.dialogQueue.value is HomeOptionsDialog)

        app.item.fabItem.set(LinkItem(ComponentName("c.link", ""), 0, false))
        app.desktopHolder.getDesktop().updateFab()
        fab.performClick()
        assertEquals("a link item needs pro", "dralalio.launcher.purchase.ui.PurchaseProActivity",
            shadowOf(app.context as android.app.Application).nextStartedActivity.component!!.className)
    }

    @Test
    fun swipeUpNeedsPro() {
        val fab = fab()
        val desktop = app.desktopHolder.getDesktop()
        app.item.swipeUpItem.set(app("d.app"))
        // A negative velocity is a swipe up. True means the swipe is taken, even when it only
        // shows the pro dialog.
        assertTrue(desktop.onFabSwipeUp(fab, -2000f))
        assertEquals(app.context.getString(R.string.pro_feature_discovered), dialogTitle())

        // Passing onlyDismissible = false clears the pro dialog, so the next check starts from an
        // empty queue.
        app.dialogManager.dismiss(app.dialogManager.dialogQueue.value!!, onlyDismissible = false)
        app.item.swipeUpItem.set(FabSearchAction("com.google.android.googlequicksearchbox", 4))
        assertTrue(desktop.onFabSwipeUp(fab, -2000f))
        assertNull("the Google action is free", app.dialogManager.dialogQueue.value)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels, as LauncherActivityInfo reads them
    fun anAppInstalledOrRemovedWhileHomeIsOpenJoinsOrLeavesTheListAndTheDesktopHearsIt() {
        // Mail is installed before the component starts, so it is in the first list.
        installApp("com.example.mail", "Mail")
        val app = AppStarts.start()
        Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible()
        val heard = ArrayList<List<SavedItem>>()
        // Delegates everything to the desktop and records only package changes. Each callback adds
        // two entries: its added list, then its removed list.
        app.itemStore.listeners.add(object : ChangeCallback.Listener by app.desktopHolder.getDesktop() {
            override fun onPackagesChanged(added: List<SavedItem>, changed: List<SavedItem>, removed: List<SavedItem>) { heard += added; heard += removed }
        })
        installApp("com.example.maps", "Maps")
        // The list updates on its own time, so the test polls until it holds.
        await { app.appList.adapter.shown.map { it.label.toString() } == listOf("Mail", "Maps") }

        uninstallApp("com.example.maps")
        await { app.appList.adapter.shown.map { it.label.toString() } == listOf("Mail") }
        // The install gives (added [maps], removed []) and the uninstall gives (added [], removed
        // [maps]).
        assertEquals(listOf(listOf(app("com.example.maps")), emptyList(), emptyList(), listOf(app("com.example.maps"))), heard)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels, as LauncherActivityInfo reads them
    fun launchedAppsShowAsMostUsedByTheirUseCounts() {
        for (label in listOf("Mail", "Maps", "Notes")) installApp("com.example." + label.lowercase(), label)
        val app = AppStarts.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get()
        val list = home.iconPack.recyclerView
        // The taps leave Maps with 2 uses and Mail with 1. Notes has none and so is not in the
        // most used row.
        for (label in listOf("Maps", "Mail", "Maps")) {
            // Lays the list out again before each lookup, so views(list) sees the rows as they are
            // after the last tap.
            layOut(list)
            // The app's row in the list, below the desktop page (whose most used rows show the same names).
            views(list).last { (it as? TextView)?.text?.toString() == label }.performClick()
            idle()
        }
        assertEquals(listOf("com.example.maps", "com.example.mail"), mostUsed(app))
        // The process starts again (its preferences kept): the counts, and so the row, are the same.
        val again = AppStarts.start()
        Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible()
        assertEquals(listOf("com.example.maps", "com.example.mail"), mostUsed(again))
    }

    /**
     * Package names of the desktop's provided rows, in the order shown.
     */
    private fun mostUsed(app: AppComponent) = app.desktopHolder.getDesktop().items.filterIsInstance<ProvidedItem>().map { it.savedItem.appKey.packageName }

    /** A tap on an app in the desktop page's most used row counts a use, as a tap on its row in the list does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels, as LauncherActivityInfo reads them
    fun aTapOnAnAppInTheMostUsedRowCountsAUse() {
        for (label in listOf("Mail", "Maps")) installApp("com.example." + label.lowercase(), label)
        val app = AppStarts.start()
        val list = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get().iconPack.recyclerView
        fun tap(label: String, inMostUsed: Boolean) {
            layOut(list)
            val labels = views(list).filter { (it as? TextView)?.text?.toString() == label }
            // The most used row sits above the list, so its match comes first and the list's comes
            // last.
            var view = if (inMostUsed) labels.first() else labels.last()
            // The label may not take clicks itself, so the loop climbs to the first parent that
            // does.
            while (!view.hasOnClickListeners()) view = view.parent as View
            view.performClick()
            idle()
        }
        for (label in listOf("Mail", "Maps", "Maps")) tap(label, false)
        assertEquals(listOf("com.example.maps", "com.example.mail"), mostUsed(app))
        tap("Mail", true)
        tap("Mail", true)
        // After two more taps in the most used row, Mail has 3 uses against Maps' 2 and moves
        // ahead.
        assertEquals(listOf("com.example.mail", "com.example.maps"), mostUsed(app))
    }
}
