package app.launcher

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.os.Process
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.AdapterViewFlipper
import android.widget.RemoteViews
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** App widgets hosted on the home list through WidgetManager, its host and WidgetViewHolder. */
@RunWith(RobolectricTestRunner::class)
class WidgetHostingTest {
    /**
     * The widget's provider class is named inside the test app's own package.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val provider = ComponentName(context, "dralalio.launcher.ExampleWidgetProvider")
    private lateinit var app: AppComponent

    @Before
    fun start() {
        // The app is started anew before each test, so no widgets or host state carry over between
        // tests.
        app = AppStarts.start()
    }

    /**
     * With no configure component, the provider has no configure activity. The flag test depends
     * on that.
     */
    private fun providerInfo(configure: ComponentName? = null) = AppWidgetProviderInfo().apply {
        provider = this@WidgetHostingTest.provider
        minWidth = 200
        minHeight = 100
        minResizeHeight = 80
        this.configure = configure
        providerInfo = ActivityInfo().apply { applicationInfo = ApplicationInfo() } // the provider's app, as a device gives it
    }

    /** A stored widget row, as the app saved it in an earlier run; the app then starts again. */
    private fun storeWidget(appWidgetId: Int, flags: Int): Int {
        val values = ContentValues().apply {
            put("title", "Example")
            put("description", "")
            put("package", provider.packageName)
            put("class_name", provider.className)
            put("user", 0)
            put("app_widget_id", appWidgetId)
            put("flags", flags)
            put("margin_mode", 0)
            put("left", 0)
            put("top", 0)
            put("width", 100)
            put("height", 120)
        }
        // The app is restarted after the insert so that it loads the row as one saved in an
        // earlier run. The returned value is the insert's row id.
        return app.database.openHelper.writableDatabase.insert("Widget", SQLiteDatabase.CONFLICT_NONE, values).toInt()
            .also { app = AppStarts.start() }
    }

    /** The stored row's flags, or null once the row is gone. */
    private fun flagsOf(id: Int): Int? =
        app.database.openHelper.readableDatabase.query("SELECT flags FROM Widget WHERE id = ?", arrayOf<Any>(id)).use {
            if (it.moveToFirst()) it.getInt(0) else null
        }

    /**
     * A MAIN intent with the HOME category starts the activity as the home screen.
     */
    private fun startHome() = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

    /**
     * This looks only one level below the list's children, so a hosted view is found only as a
     * direct child of a row ViewGroup.
     */
    private fun hostedViews(list: RecyclerView): List<WidgetHostView> = (0 until list.childCount)
        .map { list.getChildAt(it) }
        .filterIsInstance<ViewGroup>()
        .flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) } }
        .filterIsInstance<WidgetHostView>()

    @Test
    fun boundWidgetIsHostedOnTheHomeListAndItsViewUpdates() {
        val list = homeWithWidget(42).second.findViewById<RecyclerView>(R.id.recycler_view)

        val view = hostedViews(list).single()
        assertEquals(42, view.appWidgetId)
        assertTrue(app.widgetManager.host.listening)
        assertEquals(view, app.widgetManager.host.getWidgetView(42))

        // The provider's content reaches the hosted view.
        val content = RemoteViews(context.packageName, android.R.layout.simple_list_item_1)
        content.setTextViewText(android.R.id.text1, "12:30")
        view.updateAppWidget(content)
        assertEquals("12:30", view.findViewById<TextView>(android.R.id.text1).text.toString())

        // An auto-advancing widget leaves the auto-advancing ones while off the window and is among them again when back.
        val flipper = AdapterViewFlipper(context).apply { id = View.generateViewId() }
        // Taking the view off its row detaches it from the window, and adding it back attaches it
        // again. The auto-advance set is keyed by the app widget id.
        view.addView(flipper)
        view.appWidgetInfo.autoAdvanceViewId = flipper.id
        view.updateAutoAdvanceState()
        val row = view.parent as ViewGroup
        row.removeView(view)
        assertFalse(WidgetHostView.autoAdvanceIds.get(42))
        row.addView(view)
        assertTrue(WidgetHostView.autoAdvanceIds.get(42))
    }

    @Test
    fun placeholderStandsInUntilTheHostListens() {
        val list = homeWithWidget(43).second.findViewById<RecyclerView>(R.id.recycler_view)
        val holder = hostedViews(list).single().widgetViewHolder
        val host = app.widgetManager.host

        // The host stops listening and its views are cleared, so binding again can only produce a
        // placeholder. Listening again must swap in the host's real view for the same holder.
        host.setListening(false)
        host.clearViews()
        holder.bindWidget(holder.widgetItem!!)
        assertTrue(holder.hostedView is PlaceholderWidgetView)
        assertNull(host.getWidgetView(43))

        host.setListening(true)
        assertFalse(holder.hostedView is PlaceholderWidgetView)
        assertEquals(holder.hostedView, host.getWidgetView(43))
    }

    @Test
    fun widgetWhoseProviderIsGoneIsDropped() {
        // No bound widget is added for id 77, so the stored row has no provider when the app
        // starts.
        val id = storeWidget(77, 0)
        startHome()
        await { flagsOf(id) == null && app.model.getWidgets().isEmpty() } // the model drops it after the row

        assertNull(flagsOf(id))
        assertTrue(app.model.getWidgets().isEmpty())
    }

    @Test
    fun widgetAwaitingConfigurationWithoutConfigureActivityIsSavedReady() {
        // The row is stored with flags 4, and the provider has no configure activity. It must end
        // up saved with flags 0 and still be hosted.
        val (id, activity) = homeWithWidget(44, 4)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)

        assertEquals(0, flagsOf(id))
        assertEquals(44, hostedViews(list).single().appWidgetId)
    }

    @Test
    fun hostListensWhileTheHomeActivityLives() {
        val controller = startHome()
        assertTrue(app.widgetManager.host.listening)
        // Destroying the home activity stops the host from listening.
        controller.pause().stop().destroy()
        assertFalse(app.widgetManager.host.listening)
    }

    @Test
    fun pickerLeavesOutProvidersHiddenFromIt() {
        val shown = providerInfo()
        val hidden = providerInfo().apply {
            provider = ComponentName(context, "dralalio.launcher.HiddenWidgetProvider")
            widgetFeatures = AppWidgetProviderInfo.WIDGET_FEATURE_HIDE_FROM_PICKER
        }
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        manager.addInstalledProvidersForProfile(Process.myUserHandle(), shown)
        manager.addInstalledProvidersForProfile(Process.myUserHandle(), hidden)
        // The query covers this app's own package and user, under which both providers are
        // installed.
        val appInfo = AppInfo(context.packageName, Process.myUserHandle())

        // Passing true leaves out the provider whose features hide it from the picker; passing
        // false returns both.
        assertEquals(listOf(provider), app.widgetManager.findProviders(appInfo, true).map { it.provider })
        assertEquals(2, app.widgetManager.findProviders(appInfo, false).size)
    }

    /** The stored row's size column. */
    private fun sizeOf(id: Int, column: String): Int =
        app.database.openHelper.readableDatabase.query("SELECT $column FROM Widget WHERE id = ?", arrayOf<Any>(id)).use { it.moveToFirst(); it.getInt(0) }

    /** A bound widget [appWidgetId], stored with [flags] and then hosted on the home screen as Android starts it: its row's id and the home screen. */
    private fun homeWithWidget(appWidgetId: Int, flags: Int = 0): Pair<Int, HomeActivity> {
        // Binding the id first lets the app find a provider for the stored row.
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(appWidgetId, providerInfo())
        val id = storeWidget(appWidgetId, flags)
        val activity = startHome().get()
        await { hostedViews(activity.findViewById(R.id.recycler_view)).isNotEmpty() }
        return id to activity
    }

    /** A long press on the hosted widget: the rows of the options sheet that it opens. */
    private fun optionsOf(activity: HomeActivity, view: WidgetHostView): RecyclerView {
        // The long press must be consumed. The looper is then idled so the sheet is shown before
        // its rows are looked up.
        assertTrue(view.onLongClick(view))
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.findViewById<ViewGroup>(R.id.sheet_view)
        // single() fails unless the sheet holds exactly one RecyclerView.
        return (0 until sheet.childCount).map { sheet.getChildAt(it) }.filterIsInstance<RecyclerView>().single().apply { layOut(this) }
    }

    /** Taps the options sheet's row of the type. */
    private fun tap(rows: RecyclerView, type: LauncherEvent) {
        // The item's index is taken as its adapter position. If the type is missing, the index is
        // -1, no holder is found, and the !! throws.
        rows.findViewHolderForAdapterPosition((rows.adapter as AppOptionsSheet).items.map { it.type }.indexOf(type))!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A long press on the widget opens its options; resize keeps the new height on close, replace opens the widget page for it. */
    @Test
    fun longPressOpensTheWidgetsOptionsWhoseResizeAndReplaceWork() {
        val (id, activity) = homeWithWidget(45)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val view = hostedViews(list).single()
        val options = { optionsOf(activity, view) }

        val rows = options()
        // Only the first five rows are checked, so later rows may be added without breaking this
        // test.
        assertEquals(listOf(LauncherEvent.WIDGET_RESIZE, LauncherEvent.WIDGET_REPLACE_CLOCK, LauncherEvent.WIDGET_FILL_SCREEN,
            LauncherEvent.WIDGET_REPLACE, LauncherEvent.WIDGET_REMOVE), (rows.adapter as AppOptionsSheet).items.map { it.type }.take(5))
        tap(rows, LauncherEvent.WIDGET_RESIZE)
        val resize = (app.dialogManager.getCurrentDialog() as DialogModel).panel as ResizeDialog
        val handle = resize.widgetHandle!!
        val cell = context.resources.getDimensionPixelSize(R.dimen.widget_virtual_cell_height)
        // Dragged up past the padding handle to the screen's top and let go, the widget keeps its least height.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to handle.root.y + 1, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
            handle.root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        }
        assertEquals(handle.minHeight, handle.widgetInfo.height)
        // The handle settles three cells below the padding handle's center plus the padding. The
        // stored height is in dp, truncated. For example, cells of 60px at density 2 store 90.
        handle.settleAt(resize.paddingHandle.root.y.toInt() + resize.paddingHandle.root.height / 2 + handle.paddingPx + 3 * cell, 0f)
        resize.dismiss()
        await { sizeOf(id, "height") == (3 * cell / context.resources.displayMetrics.density).toInt() }

        tap(options(), LauncherEvent.WIDGET_REPLACE)
        await { (app.dialogManager.getCurrentDialog() as? SelectionDialog)?.page is HomeWidgetSelection }
        val page = (app.dialogManager.getCurrentDialog() as SelectionDialog).page as HomeWidgetSelection
        assertEquals(view.widgetViewHolder.widgetItem, page.widgetState())
        // the page's rows show, the widget's own checked (and none is built after this test)
        await { views(activity.window.decorView).any { it is RecyclerView && it.adapter === page.view.adapter && it.childCount > 0 } &&
            page.items.any { it is StateItemRow && it.checked } }
    }

    /** The search page's /resizex and the options' Fill screen width size the widget on the home screen at once, and are kept (a later /resize keeps the width). */
    @Test
    fun resizeCommandsAndFillScreenWidthSizeTheWidgetOnScreenAtOnce() {
        val (id, activity) = homeWithWidget(46)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The width is read only once the view has been sized to the list, since /resizex halves
        // that width.
        await { hostedViews(list).single().layoutParams.width > 0 } // sized to the list
        val fullWidth = hostedViews(list).single().layoutParams.width
        activity.appSettings.navigator.openSearch()
        val command = { text: String -> activity.findViewById<SearchField>(R.id.toolbar_text).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) } }
        // /resizex.50 must halve the on-screen width at once. The stored width then reads 50 and
        // stays 50 after the later /resize.
        command("/resizex.50")
        await { hostedViews(list).single().layoutParams.width == fullWidth / 2 }
        command("/resize.9.300")
        // /resize's 300 is stored as dp, truncated. The width stays 50 from the earlier /resizex.
        await { sizeOf(id, "width") == 50 && sizeOf(id, "height") == (300 / context.resources.displayMetrics.density).toInt() }

        tap(optionsOf(activity, hostedViews(list).single()), LauncherEvent.WIDGET_FILL_SCREEN)
        val dialog = activity.findViewById<ViewGroup>(R.id.dialog)
        (0 until dialog.childCount).map { dialog.getChildAt(it) }.single { (it as? TextView)?.text == context.getString(R.string.button_enable) }.performClick()
        // A negative start margin on the row is taken as the widget filling the screen width, and
        // the row's margin_mode is stored as 1.
        await { ((hostedViews(list).single().parent as View).layoutParams as ViewGroup.MarginLayoutParams).marginStart < 0 }
        assertEquals(1, sizeOf(id, "margin_mode"))
    }

    /** The options' Remove takes the widget off the screen at once, with its stored row and its app widget id. */
    @Test
    fun removeTakesTheWidgetOffTheScreenWithItsRowAndId() {
        val (id, activity) = homeWithWidget(47)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Remove must clear the view, the stored row, the host's view for id 47 and the model
        // together.
        tap(optionsOf(activity, hostedViews(list).single()), LauncherEvent.WIDGET_REMOVE)
        await { hostedViews(list).isEmpty() }
        assertNull(flagsOf(id))
        assertNull(app.widgetManager.host.getWidgetView(47))
        assertTrue(app.model.getWidgets().isEmpty())
    }
}
