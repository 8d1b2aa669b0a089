package app.launcher

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.preference.PreferenceManager
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut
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

/** The search toolbar (ToolbarSearchController) in HomeActivity as the host starts it. */
@RunWith(RobolectricTestRunner::class)
class ToolbarSearchControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read goes to the default preferences as they are now.
     */
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    private fun install(pkg: String, label: String) = installApp(pkg, label)

    /**
     * The three apps go in before AppStarts.start(), so the home screen lists all three.
     */
    private fun start(): HomeActivity {
        install("com.example.calendar", "Calendar")
        install("com.example.camera", "Camera")
        install("com.example.mail", "Mail")
        AppStarts.start()
        return Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    }

    private fun HomeActivity.field() = findViewById<SearchField>(R.id.toolbar_text)

    private fun HomeActivity.submit(text: String) {
        field().setText(text)
        // The search action submits the text; idling runs what the submit posted to the main
        // looper.
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun typingFiltersTheAppList() {
        val activity = start()
        val router = activity.appSettings.get<LauncherKeyRouter>()
        assertEquals(3, router.adapter.itemCount)
        activity.field().setText("ca")
        // "ca" matches Calendar and Camera but not Mail, so 3 rows become 2.
        assertEquals(2, router.adapter.itemCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels, as LauncherActivityInfo reads them
    fun submittedQuerySearches() {
        val activity = start()
        activity.appSettings.navigator.openSearch()
        activity.submit("mail")
        val search = activity.appSettings.searchTarget.getSearch() as QuerySearch
        assertEquals(listOf("Mail"), search.results.value!!.map { it.label.toString() })
    }

    /** Submits the query on the search page with the Sesame app installed, which has the shortcuts Mail Bob and Call Ann. */
    private fun HomeActivity.submitWithSesame(query: String, then: () -> kotlin.Unit) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = ShortcutSource.SESAME_PACKAGE
            applicationInfo = ApplicationInfo().apply { packageName = ShortcutSource.SESAME_PACKAGE }
        })
        // setShortcuts is called on the class, so the shortcuts outlive this test unless the
        // finally block clears them.
        SesameFrontend.setShortcuts(listOf(
            SesameShortcut("bob", "contact", "com.example.mail", null, "Mail Bob", null, emptyList()),
            SesameShortcut("ann", "contact", "com.example.mail", null, "Call Ann", null, emptyList())))
        try {
            appSettings.navigator.openSearch()
            submit(query)
            val search = appSettings.searchTarget.getSearch() as QuerySearch
            // The merged entries come in later, so wait for them before the checks.
            await { search.entries.value!!.isNotEmpty() }
            then()
        } finally {
            SesameFrontend.setShortcuts(emptyList())
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels, as LauncherActivityInfo reads them
    fun submittedQueryMergesSesameResults() {
        val activity = start()
        activity.submitWithSesame("mail") {
            // The app, then the Sesame app's matching shortcut below it.
            val router = activity.appSettings.get<LauncherKeyRouter>()
            // "mail" matches the app Mail and the shortcut "Mail Bob", not "Call Ann".
            assertEquals(2, router.adapter.itemCount)
            val row = router.adapter.onCreateViewHolder(FrameLayout(activity), 0) as LauncherKeyRouter.AppAdapter.Holder
            // Position 1 is the row below the app, the Sesame shortcut.
            router.adapter.onBindViewHolder(row, 1)
            assertEquals("Mail Bob", row.label.text.toString())
        }
    }

    /** An app installed while a query's results show joins them where the query ranks it; the Sesame app's rows stay below. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the labels, as LauncherActivityInfo reads them
    fun anAppInstalledWhileAQuerysResultsShowJoinsThemAndTheSesameRowsStay() {
        val activity = start()
        activity.submitWithSesame("mail") {
            val router = activity.appSettings.get<LauncherKeyRouter>()
            install("com.example.mailpro", "Mail Pro")
            install("com.example.maps", "Maps")
            // "Mail Pro" matches "mail" and joins the apps; Maps doesn't; the Sesame row stays
            // after the apps.
            await { (router.adapter.shown.map { it.label } + router.adapter.extra.map { it.label }).map { it.toString() } == listOf("Mail", "Mail Pro", "Mail Bob") }
        }
    }

    @Test
    fun commandsRunOnTheSearchPageOnlyAndNeverMakePro() {
        val activity = start()
        // Off the search page the command does nothing, so the preference stays false.
        activity.submit("/presshometosearch")
        assertFalse(prefs.getBoolean("dralalio.launcher.key.HOME_SEARCH", false))
        activity.appSettings.navigator.openSearch()
        activity.submit("/presshometosearch")
        assertTrue(prefs.getBoolean("dralalio.launcher.key.HOME_SEARCH", false))
        // A run command leaves the field empty.
        assertEquals("", activity.field().text.toString())
        // Neither command may make the user pro.
        activity.submit("/pro0")
        activity.submit("/ignoreallpurchases")
        assertFalse(activity.appSettings.contentSource.state().isPro)
    }

    @Test
    fun usageReportCommandUploadsTheReportThroughWorkManager() {
        val activity = start()
        activity.appSettings.navigator.openSearch()
        activity.submit("/uploadusagereport")
        // The upload runs through WorkManager, not within submit, so wait for it to arrive.
        await { BackendStandIn.uploads["usage-report"] != null }
        assertTrue(BackendStandIn.uploads["usage-report"]!!.has("report"))
    }

    @Test
    fun toolbarShowsOnceSwitchedOn() {
        val activity = start()
        val box = activity.findViewById<View>(R.id.toolbar_box)
        assertTrue(box.visibility != View.VISIBLE)
        activity.appSettings.navigator.openSearch()
        activity.submit("/ibims1toolbar")
        assertTrue(prefs.getBoolean("KEY_TOOLBAR", false))
        activity.appSettings.navigator.show(core.Page.HOME)
        // Once switched on, the toolbar shows on the home page too.
        assertEquals("it stays off the search page", View.VISIBLE, box.visibility)
    }

    @Test
    fun toolbarShowsOnTheSearchPageAndHidesOnScroll() {
        // Thirty apps and a visible activity make the list long enough to scroll 2000 px.
        for (i in 1..30) install("com.example.app$i", "App $i")
        AppStarts.start()
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible().get()
        val box = activity.findViewById<View>(R.id.toolbar_box)
        val list = activity.iconPack.recyclerView
        assertTrue(box.visibility != View.VISIBLE)
        activity.onSearchRequested()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, box.visibility)
        activity.field().requestFocus()
        assertEquals("a tap into the field keeps it", View.VISIBLE, box.visibility)
        list.scrollBy(0, 2000)
        shadowOf(Looper.getMainLooper()).idle()
        // Scrolling down hides the toolbar as INVISIBLE, not GONE; scrolling back shows it again.
        assertEquals(View.INVISIBLE, box.visibility)
        list.scrollBy(0, -2000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, box.visibility)
    }
}
