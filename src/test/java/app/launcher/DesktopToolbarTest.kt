package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.DrawableWrapper
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The toolbar's offset of the list, the FAB's drawable and tint, and the desktop's media suggestions. */
@RunWith(RobolectricTestRunner::class)
class DesktopToolbarTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun home(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get()
        idle()
        return activity
    }

    private fun iconRes(fab: FloatingActionButton): Int =
        shadowOf((fab.drawable as DrawableWrapper).drawable).createdFromResId

    @Test
    fun toolbarOnForGoodOffsetsTheListOnce() {
        // This is set before the component starts and before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("KEY_TOOLBAR", true).commit()
        AppStarts.start()
        val activity = home()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val toolbar = activity.findViewById<View>(R.id.toolbar_background).height
        // The list must sit below the toolbar: the icon pack's top padding plus the toolbar's
        // height.
        val below = activity.iconPack.topPadding + toolbar
        assertTrue(toolbar > 0)
        assertEquals(below, list.paddingTop)
        // The list is clipped at half the toolbar's height, so a 112 px toolbar gives 56.
        assertEquals(toolbar / 2, list.clipBounds.top)
        // A second layout pass must not add the toolbar's height again.
        list.requestLayout()
        idle()
        assertEquals("applied once", below, list.paddingTop)
        // Opening the search, the wanted toolbar shows.
        activity.appSettings.navigator.openSearch()
        idle()
        assertTrue(activity.iconPack.toolbar.toolbarShown)
    }

    @Test
    fun fabDrawableTakesTheWallpaperTint() {
        val app = AppStarts.start()
        app.preferences.edit().putBoolean("dralalio.launcher.key.GOOGLE_BUTTON", true).commit()
        val fab = home().findViewById<FloatingActionButton>(R.id.large_fab)
        assertEquals(R.drawable.ic_add_24dp, iconRes(fab))
        // Before any palette is set, the FAB takes the current tint's primary colour.
        assertEquals(app.wallpaperState.getCurrentTint()!!.primaryColor, fab.backgroundTintList!!.defaultColor)

        // With primary 0xFF336699 in the new palette, the FAB's tint follows it after updateFab.
        app.wallpaperState.paletteData.value = ColorTint(0xFF336699.toInt(), -1, -1, 0xFF000000.toInt())
        app.item.fabItem.set(FabSearchAction("com.example.voice", 3))
        app.desktopHolder.getDesktop().updateFab()
        idle()
        assertEquals(R.drawable.ic_microphone, iconRes(fab))
        assertEquals(0xFF336699.toInt(), fab.backgroundTintList!!.defaultColor)
    }

    @Test
    fun searchIconFollowsSesameInstall() {
        val app = AppStarts.start()
        app.preferences.edit().putBoolean("dralalio.launcher.key.GOOGLE_BUTTON", true).commit()
        app.item.fabItem.set(FabSearchAction("com.example.search", 1))
        val fab = home().findViewById<FloatingActionButton>(R.id.large_fab)
        assertEquals(R.drawable.ic_search_24dp, iconRes(fab))

        val sesame = "ninja.sesame.app.edge"
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = sesame
            applicationInfo = ApplicationInfo().apply { packageName = sesame }
        })
        // The icon switches when the package-added broadcast comes in, which is sent here by hand.
        context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$sesame")))
        idle()
        assertEquals(R.drawable.ic_sesame_24dp, iconRes(fab))
    }

    @Test
    fun mediaAppsSuggestedWhileHeadphonesConnected() {
        installLauncherActivity("com.example.music", "Music")
        val app = AppStarts.start()
        home()
        val desktop = app.desktopHolder.getDesktop()
        // The check waits until the registry reports it is available, before any plug events
        // count.
        await { app.registry.state().available }
        fun plug(state: Int) {
            context.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state))
            idle()
        }
        fun suggested() = desktop.items.filterIsInstance<ProvidedItem>().filter { it.type() == DesktopAdapter.TYPE_EXTRA }.map { it.savedItem }
        plug(1)
        // Connecting with no media app switched on suggests nothing.
        assertEquals("no media app, no monitoring", emptyList<SavedItem>(), suggested())
        plug(0)

        // The app's slot exists only after the model has loaded it, so the test polls for it.
        await { app.model.slots.orEmpty().any { it?.appInfo?.component?.packageName == "com.example.music" } }
        // The app's options switch it on as a media app.
        val slot = app.model.slots!!.first { it?.appInfo?.component?.packageName == "com.example.music" }!!
        app.listeners.mediaApps.add(slot)
        val music = SavedAppItem(ComponentName("com.example.music", "com.example.music.Main"), 0x10)
        idle()
        // Switching an app on alone suggests nothing. It is suggested only while a headset is
        // plugged in.
        assertEquals("nothing while no output is connected", emptyList<SavedItem>(), suggested())
        plug(1)
        assertEquals(listOf<SavedItem>(music), suggested())
        assertTrue("the tutorial card shows once", desktop.items.any { it is PermissionRationaleDialog && it.messageRes == R.string.tutorial_music })
        plug(0)
        assertEquals(emptyList<SavedItem>(), suggested())
        plug(1)
        // Removing the last media app while still connected must clear the suggestion without a
        // plug event.
        app.listeners.mediaApps.remove(slot)
        idle()
        assertEquals("the last media app switched off while connected", emptyList<SavedItem>(), suggested())
    }
}
