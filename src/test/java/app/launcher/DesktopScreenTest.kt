package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.graphics.drawable.DrawableWrapper
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf

/** The desktop page as the home screen makes it: its rows and the FAB it handles. */
@RunWith(RobolectricTestRunner::class)
class DesktopScreenTest {
    private val app = AppStarts.start()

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
        for ((item, icon) in listOf(app("com.android.chrome") to R.drawable.ic_chrome,
            app("org.example.browser", 0x40) to R.drawable.ic_globe,
            app("org.example.mail", 0x2000) to R.drawable.ic_mail_outline_white_24dp,
            null to R.drawable.ic_add_24dp)) {
            app.item.fabItem.set(item)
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
        assertTrue(desktop.onFabSwipeUp(fab, -2000f))
        assertEquals(app.context.getString(R.string.pro_feature_discovered), dialogTitle())

        app.dialogManager.dismiss(app.dialogManager.dialogQueue.value!!, onlyDismissible = false)
        app.item.swipeUpItem.set(FabSearchAction("com.google.android.googlequicksearchbox", 4))
        assertTrue(desktop.onFabSwipeUp(fab, -2000f))
        assertNull("the Google action is free", app.dialogManager.dialogQueue.value)
    }

    @Test
    fun launchedAppsShowAsMostUsedByTheirUseCounts() {
        for (pkg in listOf("com.example.mail", "com.example.maps", "com.example.notes")) installLauncherActivity(pkg, pkg)
        val app = AppStarts.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get()
        // The model's app items launch as their rows will (AppShortcutItem.launch records the launch).
        val apps = app.model.getActiveSlots().associateBy { it.appInfo.component.packageName }
        for (pkg in listOf("com.example.maps", "com.example.mail", "com.example.maps")) apps.getValue(pkg).launch(app, null, null, null)
        idle()
        val rows = views(home.iconPack.recyclerView).mapNotNull { (it as? TextView)?.text?.toString() }
        assertEquals(listOf("com.example.maps", "com.example.mail"), rows.filter { it.startsWith("com.example.") })
    }
}
