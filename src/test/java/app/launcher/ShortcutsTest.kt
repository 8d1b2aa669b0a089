package app.launcher

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.IPinItemRequest
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.Bundle
import android.os.Looper
import android.os.Process
import dralalio.launcher.R
import android.widget.TextView
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.shortcut.AddItemActivity
import dralalio.launcher.ui.HomeActivity
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** App shortcuts (ShortcutsController) and pin requests from other apps (AddItemActivity). */
@RunWith(RobolectricTestRunner::class)
class ShortcutsTest {
    /**
     * Launches the block in the component's scope and polls until it completes, so values assigned
     * inside are set before the asserts.
     */
    private fun AppComponent.run(block: suspend () -> kotlin.Unit) {
        val job: Job = launch { block() }
        await { job.isCompleted }
    }

    @Test
    fun appShortcutsKeepFiveWithPlacesForFlaggedOnes() {
        val app = AppStarts.start()
        // Stored shortcuts key the user by serial number, not by UserHandle.
        val serial = app.users.serialNumberFor(Process.myUserHandle())
        val dao = app.database.shortcutDao()
        val appItem = AppShortcutItem(app, PackageBadge(1, "com.example", "com.example.Main", Process.myUserHandle(), "Example", 0, 0, 0))
        var shortcuts: List<LauncherItem> = emptyList()
        var withoutSesame: List<LauncherItem> = emptyList()
        app.run {
            withContext(Dispatchers.IO) {
                // Seven stored shortcuts; the last two carry 0x10 and take places among the first five.
                for (i in 1..7) {
                    // S6 and S7 carry the flag. Of five places they take two, S1 to S3 fill the
                    // rest, and S4 and S5 are dropped.
                    dao.insert(ShortcutEntity(packageName = "com.example", className = "com.example.Main", shortcutId = "s$i",
                        user = serial, label = "S$i", flags = if (i >= 6) 0x10 else 0))
                }
                // Read before the TYPE_SESAME row exists, so this list comes from the seven plain
                // rows only.
                shortcuts = app.shortcuts.loadAppShortcuts(app, appItem)
                dao.insert(ShortcutEntity(type = ShortcutEntity.TYPE_SESAME, packageName = "com.example", shortcutId = "x", user = serial, label = "X"))
                withoutSesame = app.shortcuts.loadAppShortcuts(app, appItem, skipSesame = true)
            }
        }
        // The picked ones, the last in selection order first.
        assertEquals(listOf("S7", "S6", "S3", "S2", "S1"), shortcuts.map { it.label })
        // A Sesame shortcut is left out when skipSesame asks so.
        assertEquals(5, withoutSesame.size)
    }

    @Test
    fun installShortcutBroadcastShowsTheShortcutInTheListAndSearchWhereATapRunsItAndItsSheetHasTheShortcutRows() {
        val app = AppStarts.start()
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val target = Intent(Intent.ACTION_VIEW).setClassName("com.example", "com.example.Open")
        // The INSTALL_SHORTCUT action and these extras are deprecated in the platform. The
        // suppression lets this older path stay under test.
        @Suppress("DEPRECATION")
        val broadcast = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Open it")
        // The shortcut arrives through a broadcast, hence the await on the row below.
        app.context.sendBroadcast(broadcast)
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Lays the list out on every call, since rows are only found among laid-out children.
        fun row(): TextView? {
            layOut(list)
            return views(list).firstOrNull { (it as? TextView)?.text?.toString() == "Open it" } as TextView?
        }
        await { row() != null }
        // The lowercase query still matches "Open it", and nothing else in the list does.
        home.findViewById<EditText>(R.id.toolbar_text).setText("open")
        assertEquals(listOf("Open it"), app.appList.adapter.shown.map { it.label.toString() })

        row()!!.performClick()
        assertEquals(target.component, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component)

        // performLongClick returns true only when the long click was handled. Idling then lets the
        // sheet show.
        assertTrue(row()!!.performLongClick())
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = home.findViewById<ViewGroup>(R.id.sheet_view)
        val rows = views(sheet).filterIsInstance<RecyclerView>().single()
        val types = (rows.adapter as AppOptionsSheet).items.map { it.type }
        assertTrue(types.toString(), LauncherEvent.SHORTCUT_REMOVE_FROM_APP_LIST in types)
    }

    /** A pin request as the platform hands it over, recording whether it was accepted. */
    private fun pinRequest(info: ShortcutInfo?, valid: Boolean, accepted: MutableList<Bundle?>, widget: AppWidgetProviderInfo? = null): LauncherApps.PinItemRequest {
        // A proxy for the system binder. Methods not listed return null, so only methods that
        // return objects may be left to that default.
        val inner = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPinItemRequest::class.java)) { _, method, args ->
            when (method.name) {
                "isValid" -> valid
                // The system binds the pinned widget to the id that the launcher accepts it with.
                "accept" -> { accepted += args?.get(0) as Bundle?
                    widget?.let { shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                        .addBoundWidget(accepted.last()!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID), it) }
                    // Returning true tells the launcher the system accepted the pin.
                    true }
                "getShortcutInfo" -> info
                "getAppWidgetProviderInfo" -> widget
                "hashCode" -> 0
                "equals" -> false
                "toString" -> "pin request"
                else -> null
            }
        }
        // The constructor is not public, so it is called by reflection. 1 is
        // REQUEST_TYPE_SHORTCUT.
        return ReflectionHelpers.callConstructor(LauncherApps.PinItemRequest::class.java, ClassParameter(IPinItemRequest::class.java, inner),
            ClassParameter(Int::class.javaPrimitiveType!!, if (widget == null) 1 else LauncherApps.PinItemRequest.REQUEST_TYPE_APPWIDGET))
    }

    private fun startAddItem(request: LauncherApps.PinItemRequest?, action: String = LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT): AddItemActivity {
        val intent = Intent(action)
        if (request != null) intent.putExtra(LauncherApps.EXTRA_PIN_ITEM_REQUEST, request)
        return Robolectric.buildActivity(AddItemActivity::class.java, intent).setup().get()
    }

    @Test
    fun pinRequestShowsThePreviewAndOkAcceptsAndGoesHome() {
        val app = AppStarts.start()
        val context = RuntimeEnvironment.getApplication()
        startHomeThenLeave()
        val info = ShortcutInfo.Builder(context, "pinned").setShortLabel("Pinned one")
            .setIntent(Intent(Intent.ACTION_VIEW)).build()
        val accepted = mutableListOf<Bundle?>()
        val activity = startAddItem(pinRequest(info, true, accepted))
        // Lets the confirmation dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = app.dialogManager.getCurrentDialog() as ToggleDialog
        assertEquals(context.getString(R.string.app_options_add_to_home_screen), dialog.title.toString())
        assertTrue(activity.findViewById<android.widget.TextView>(R.id.content_text_view).text.contentEquals("Pinned one"))

        // Invoking the positive callback stands for OK. Accept must run exactly once, then this
        // app's home screen is started.
        dialog.positiveCallback.invoke(null, null)
        assertEquals(1, accepted.size)
        val home = shadowOf(activity).nextStartedActivity
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME) && home.`package` == context.packageName)
    }

    /** OK accepts a widget's pin request; the widget is stored and shows on the home screen that opens. */
    @Test
    fun widgetPinRequestIsAcceptedAndTheWidgetShowsOnHome() {
        val app = AppStarts.start()
        val context = RuntimeEnvironment.getApplication()
        startHomeThenLeave()
        val widget = AppWidgetProviderInfo().apply {
            provider = ComponentName(context, "dralalio.launcher.ExampleWidgetProvider"); minHeight = 100
            // The provider's label, "Example", is what the stored widget is later checked against.
            providerInfo = android.content.pm.ActivityInfo().apply { packageName = context.packageName; name = provider.className; nonLocalizedLabel = "Example"
                applicationInfo = context.applicationInfo }
        }
        val accepted = mutableListOf<Bundle?>()
        val activity = startAddItem(pinRequest(null, true, accepted, widget), LauncherApps.ACTION_CONFIRM_PIN_APPWIDGET)
        shadowOf(Looper.getMainLooper()).idle()

        views(activity.window.decorView).first { it.isShown && it is TextView && it.text == context.getString(R.string.button_okay) }.performClick()
        // Accepting and finishing happen after the click returns, so both are polled.
        await { accepted.size == 1 && activity.isFinishing }
        // The widget id the launcher allocated comes back in the accept bundle, and the proxy
        // bound the widget to it.
        val id = accepted.single()!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
        await { app.model.getWidgets().map { it.appWidgetId to it.label } == listOf(id to "Example") }
        // Home is built from the intent AddItemActivity started, as the user would land there.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        await { views(home.window.decorView).any { it is WidgetHostView && it.appWidgetId == id && it.widgetViewHolder.widgetItem != null } }
    }

    @Test
    fun pinRequestMissingOrInvalidFinishes() {
        AppStarts.start()
        val context: Context = RuntimeEnvironment.getApplication()
        startHomeThenLeave()
        val missing = Robolectric.buildActivity(AddItemActivity::class.java, Intent(LauncherApps.ACTION_CONFIRM_PIN_SHORTCUT)).setup()
        // Without the request extra, the activity finishes during setup.
        assertTrue(missing.get().isFinishing)
        // The platform destroys a finished activity.
        missing.destroy()

        val info = ShortcutInfo.Builder(context, "gone").setShortLabel("Gone").setIntent(Intent(Intent.ACTION_VIEW)).build()
        val activity = startAddItem(pinRequest(info, false, mutableListOf()))
        // An invalid request is refused when checked, and the screen closes.
        assertTrue(!activity.isPinRequestValid() && activity.isFinishing)
    }
}
