package app.launcher

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The widget page (WidgetSelectionAdapter) that the home options open. */
@RunWith(RobolectricTestRunner::class)
class WidgetPickerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The installed package gives the "Clock App" label shown on the app's row in the app list.
     */
    private val clockApp = shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.example.clock"
        applicationInfo = ApplicationInfo().apply { packageName = "com.example.clock"; nonLocalizedLabel = "Clock App" }
    })
    private val app = AppStarts.start()

    /** A widget provider of the app com.example.clock. */
    private fun provider(name: String, label: String) = AppWidgetProviderInfo().apply {
        provider = ComponentName("com.example.clock", "com.example.clock.$name")
        minHeight = 100
        providerInfo = ActivityInfo().apply {
            packageName = "com.example.clock"
            this.name = "com.example.clock.$name"
            nonLocalizedLabel = label
            // The providers run under the test's own uid.
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.clock"; uid = Process.myUid() }
        }
    }
    private val info = provider("Widget", "Clock")
    private val digital = provider("Digital", "Digital")
    /**
     * Both providers belong to com.example.clock, so that app's count reads "2 widgets".
     */
    private val manager = shadowOf(AppWidgetManager.getInstance(context)).apply { addInstalledProvider(info); addInstalledProvider(digital) }
    private val activity = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    /**
     * The dialog queue is read on each call. The result is null while no SelectionDialog is shown.
     */
    private val page = { (app.dialogManager.dialogQueue.value as? SelectionDialog)?.page }

    /** Opens the widget page from the home options. */
    private fun openWidgetPage() {
        // A long click on the large button opens the home options, which hold the Widgets row.
        activity.findViewById<FloatingActionButton>(R.id.large_fab).performLongClick()
        await { views(activity.window.decorView).any { it is TextView && it.text == "Widgets" } }
        views(activity.window.decorView).first { it is TextView && it.text == "Widgets" }.performClick()
    }

    /** Taps the shown page's first row that [matches], once it is listed. */
    private fun tapRow(matches: (ListItem) -> Boolean) {
        await { page()?.items.orEmpty().any(matches) }
        val position = page()!!.items.indexOfFirst(matches)
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter === page()!!.view.adapter }
        // The row is scrolled into view first, because a holder exists only for a laid-out
        // position.
        list.scrollToPosition(position)
        await { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The launcher may not bind it: the system asks the user, who allows it; the widget shows above the apps. */
    private fun allowBindAndExpectWidget(chosen: AppWidgetProviderInfo = info) {
        // The launcher's own bind is not allowed here, so the app must ask through the system bind
        // activity.
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val bind = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.action)
        val id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // Binding the id to the chosen provider before the OK result matches what the system does
        // once the user allows it.
        AppWidgetManager.getInstance(context).bindAppWidgetId(id, chosen.provider) // as the system does once allowed
        shadowOf(activity).receiveResult(bind, Activity.RESULT_OK, null)

        // the only widget, hosted above the apps: a choice replaces the one there
        val home = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The model must hold exactly one widget, the chosen one with its label, and the home list
        // must host exactly that one.
        await { app.model.getWidgets().map { it.appWidgetId to it.label } == listOf(id to chosen.loadLabel(context.packageManager)) &&
            views(home).filterIsInstance<WidgetHostView>().map { it.widgetViewHolder.widgetItem } == app.model.getWidgets() }
    }

    /** The page lists the widget above the apps first, checked; another choice replaces it, "No widget" removes it. */
    @Test
    fun pickerAddsTheChosenWidgetThenListsItFirstAndReplacesOrRemovesIt() {
        openWidgetPage()
        tapRow { it is StateItemRow && it.item.label == "Clock" }
        allowBindAndExpectWidget()

        openWidgetPage()
        await { page()?.items.orEmpty().any { it is StateItemRow && it.checked } }
        // "No widget" comes first, and the widget now on the home screen is checked.
        assertEquals(listOf("No widget" to false, "Clock" to true, "Digital" to false),
            page()!!.items.filterIsInstance<StateItemRow>().map { it.item.label to it.checked })
        tapRow { it is StateItemRow && it.item.label == "Digital" }
        allowBindAndExpectWidget(digital)

        openWidgetPage()
        tapRow { it is StateItemRow && it.item.label == "No widget" }
        // "No widget" asks for confirmation, and the widget is removed only after OK.
        await { views(activity.window.decorView).any { it.isShown && it is TextView && it.text == "OK" } }
        views(activity.window.decorView).first { it.isShown && it is TextView && it.text == "OK" }.performClick()
        await { app.model.getWidgets().isEmpty() }
    }

    /** Apps by their label with their widget count; a chosen preview closes the pages and adds its widget. */
    @Test
    fun selectMoreListsAppsWithTheirWidgetCountAndAddsAPreviewedWidget() {
        openWidgetPage()
        tapRow { it is ActionRow && it.titleRes == R.string.app_options_select_more_widgets }
        tapRow { it is WidgetAmountItem }
        val amount = views(activity.window.decorView).filterIsInstance<TextView>().first { it.id == R.id.amount }
        val title = (amount.parent as View).findViewById<TextView>(R.id.title)
        // The app's label and its widget count are read from the same row.
        assertEquals("Clock App · 2 widgets", "${title.text} · ${amount.text}")
        tapRow { it is WidgetPreviewItem && it.provider == info }
        allowBindAndExpectWidget()
        // Choosing a preview must close every page: no dialog is left, and no RecyclerView but the
        // home list is shown.
        assertEquals(null, app.dialogManager.getCurrentDialog())
        assertEquals(emptyList<RecyclerView>(), views(activity.window.decorView).filterIsInstance<RecyclerView>().filter { it.isShown && it.id != R.id.recycler_view })
    }
}
