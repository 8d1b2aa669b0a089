package app.launcher

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The options sheet of an app (AppOptionsSheet), opened by a long press on the app in the home list. */
@RunWith(RobolectricTestRunner::class)
// LauncherActivityInfo's labels need the ICU data of Robolectric's native runtime (under legacy graphics each label is its package name).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppOptionsSheetTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: HomeActivity
    private val router get() = activity.appSettings.get<LauncherKeyRouter>()

    private fun start() {
        installApp("com.example.camera", "Camera")
        installApp("com.example.mail", "Mail")
        // The apps are installed before the start, so the first read of the list holds them.
        AppStarts.start()
        activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    }

    private fun labels() = router.adapter.shown.map { it.label.toString() }

    /** Long-presses the app's row and returns the sheet's list of rows. */
    private fun longPress(label: String): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // A holder is made and bound by hand for the label's position in the shown list.
        val row = router.adapter.onCreateViewHolder(list, 0) as LauncherKeyRouter.AppAdapter.Holder
        router.adapter.onBindViewHolder(row, labels().indexOf(label))
        assertTrue(row.label.performLongClick())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.appSettings.dialogManager.getCurrentDialog() is DetailsDialog)
        val sheet = activity.findViewById<ViewGroup>(R.id.sheet_view)
        // The sheet has exactly one list child; single throws otherwise.
        return (0 until sheet.childCount).map { sheet.getChildAt(it) }.filterIsInstance<RecyclerView>().single()
    }

    private fun RecyclerView.rows() = (adapter as AppOptionsSheet).items.map { it.type }

    /** Taps the row of the type, as a tap on its view. */
    private fun RecyclerView.tap(type: LauncherEvent) {
        // Laying the list out first creates the holders that the lookup below needs.
        layOut(this)
        findViewHolderForAdapterPosition(rows().indexOf(type))!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The button of the dialog on screen that shows the text. */
    private fun button(text: Int): View {
        val root = activity.findViewById<ViewGroup>(R.id.dialog)
        // The dialog's buttons are direct TextView children, matched by their string.
        return (0 until root.childCount).map { root.getChildAt(it) }
            .single { it is TextView && it.text == app.getString(text) }
    }

    @Test
    fun longPressShowsTheAppsRowsInOrderWithTheRestBehindMore() {
        start()
        val rows = longPress("Mail")
        // Collapsed: three app rows, then More, then the launcher's own rows below a divider.
        assertEquals(listOf(LauncherEvent.FAVORITES_ADD, LauncherEvent.APP_INFO, LauncherEvent.UNINSTALL, LauncherEvent.MORE,
            LauncherEvent.LAUNCHER_DIVIDER, LauncherEvent.LAUNCHER_SETTINGS, LauncherEvent.LAUNCHER_PRO_SCREEN), rows.rows())
        rows.tap(LauncherEvent.MORE)
        // More gives way to a divider and four rows for the app; the launcher rows stay last.
        assertEquals(listOf(LauncherEvent.FAVORITES_ADD, LauncherEvent.APP_INFO, LauncherEvent.UNINSTALL, LauncherEvent.EXPANDED_DIVIDER,
            LauncherEvent.EDIT_POP_UP_EXPANDED, LauncherEvent.MEDIA_EXPANDED, LauncherEvent.EDIT_ICON_OR_NAME, LauncherEvent.EXPANDED_BLACKLIST_ADD,
            LauncherEvent.LAUNCHER_DIVIDER, LauncherEvent.LAUNCHER_SETTINGS, LauncherEvent.LAUNCHER_PRO_SCREEN), rows.rows())
    }

    @Test
    fun hideRemovesTheAppFromTheListASearchFindsItAndShowInAppListBringsItBack() {
        start()
        val rows = longPress("Mail")
        rows.tap(LauncherEvent.MORE)
        rows.tap(LauncherEvent.EXPANDED_BLACKLIST_ADD)
        // Hiding closes the sheet and takes the app out of the home list.
        await { labels() == listOf("Camera") }
        assertEquals(null, activity.appSettings.dialogManager.getCurrentDialog())

        val search = activity.findViewById<EditText>(R.id.toolbar_text)
        // A search still finds the hidden app, and its sheet offers BLACKLIST_REMOVE.
        search.setText("mai")
        assertEquals(listOf("Mail"), labels())
        longPress("Mail").tap(LauncherEvent.BLACKLIST_REMOVE)
        search.setText("")
        await { labels() == listOf("Camera", "Mail") }
    }

    /** The favourites' places follow the home list's label order, whatever order they were added in. */
    @Test
    fun keysOneToThreeLaunchTheFavouritesInTheListsOrder() {
        installApp("com.example.maps", "Maps")
        start()
        // Added as Mail, Maps, Camera; keys 1 to 3 still follow the label order Camera, Mail,
        // Maps.
        for (label in listOf("Mail", "Maps", "Camera")) longPress(label).tap(LauncherEvent.FAVORITES_ADD)
        for ((key, pkg) in listOf(KeyEvent.KEYCODE_1 to "com.example.camera", KeyEvent.KEYCODE_2 to "com.example.mail", KeyEvent.KEYCODE_3 to "com.example.maps")) {
            activity.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key))
            assertEquals(pkg, shadowOf(app).nextStartedActivity.component!!.packageName)
        }
    }

    /** A system app (as LauncherApps reports it) can't be uninstalled from its sheet, and a query lists it after the user's apps. */
    @Test
    fun aSystemAppsSheetHasNoUninstallAndAQueryListsItAfterTheUsersApps() {
        installApp("com.example.calculator", "Calculator", ApplicationInfo.FLAG_SYSTEM)
        start()
        assertFalse(LauncherEvent.UNINSTALL in longPress("Calculator").rows())
        activity.appSettings.navigator.openSearch()
        activity.findViewById<SearchField>(R.id.toolbar_text).apply { setText("ca"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // Camera comes before Calculator, although Calculator sorts first by label.
        await { labels() == listOf("Camera", "Calculator") }
    }

    @Test
    fun renameStoresTheLabelAndTheListShowsIt() {
        start()
        val rows = longPress("Camera")
        rows.tap(LauncherEvent.MORE)
        rows.tap(LauncherEvent.EDIT_ICON_OR_NAME)
        button(R.string.edit_name_button).performClick()
        // The name field appears only after the edit dialog replaces the current one.
        await { activity.findViewById<EditText>(R.id.text_input) != null }
        activity.findViewById<EditText>(R.id.text_input).setText("Photos")
        button(R.string.button_okay).performClick()
        // The new name Photos now sorts after Mail.
        await { labels() == listOf("Mail", "Photos") }
    }

    @Test
    fun uninstallAsksThePackageInstaller() {
        start()
        longPress("Mail").tap(LauncherEvent.UNINSTALL)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, started.action)
        // The data is a package: URI, whose scheme-specific part is the package name.
        assertEquals("com.example.mail", started.data!!.schemeSpecificPart)
    }
}
