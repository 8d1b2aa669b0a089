package app.launcher

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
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
    private val app = AppStarts.start()

    private val info = AppWidgetProviderInfo().apply {
        provider = ComponentName("com.example.clock", "com.example.clock.Widget")
        minHeight = 100
        providerInfo = ActivityInfo().apply {
            packageName = "com.example.clock"
            name = "com.example.clock.Widget"
            nonLocalizedLabel = "Clock"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.clock"; uid = Process.myUid() }
        }
    }
    private val manager = shadowOf(AppWidgetManager.getInstance(context)).apply { addInstalledProvider(info) }
    private val activity = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
    private val page = { (app.dialogManager.dialogQueue.value as? SelectionDialog)?.page }

    /** Opens the widget page from the home options. */
    private fun openWidgetPage() {
        activity.findViewById<FloatingActionButton>(R.id.large_fab).performLongClick()
        await { views(activity.window.decorView).any { it is TextView && it.text == "Widgets" } }
        views(activity.window.decorView).first { it is TextView && it.text == "Widgets" }.performClick()
    }

    /** Taps the shown page's first row that [matches], once it is listed. */
    private fun tapRow(matches: (ListItem) -> Boolean) {
        await { page()?.items.orEmpty().any(matches) }
        val position = page()!!.items.indexOfFirst(matches)
        val list = views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter === page()!!.view.adapter }
        list.scrollToPosition(position)
        await { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** The launcher may not bind it: the system asks the user, who allows it; the widget shows above the apps. */
    private fun allowBindAndExpectWidget() {
        await { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val bind = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.action)
        val id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        manager.addBoundWidget(id, info)
        shadowOf(activity).receiveResult(bind, Activity.RESULT_OK, null)

        val home = activity.findViewById<RecyclerView>(R.id.recycler_view)
        await { views(home).filterIsInstance<WidgetHostView>().any { it.appWidgetId == id } }
        assertEquals(listOf(id), app.model.getWidgets().map { it.maxResizeWidth })
    }

    @Test
    fun pickerListsTheProvidersAndAddsTheChosenWidgetAboveTheApps() {
        openWidgetPage()
        tapRow { it is StateItemRow && it.item.label == "Clock" }
        allowBindAndExpectWidget()
    }

    @Test
    fun selectMoreListsAppsWithTheirWidgetCountAndAddsAPreviewedWidget() {
        openWidgetPage()
        tapRow { it is ActionRow && it.titleRes == R.string.app_options_select_more_widgets }
        tapRow { it is WidgetAmountItem }
        val amount = views(activity.window.decorView).filterIsInstance<TextView>().first { it.id == R.id.amount }
        assertEquals("1 widget", amount.text.toString())
        tapRow { it is WidgetPreviewItem }
        allowBindAndExpectWidget()
    }
}
