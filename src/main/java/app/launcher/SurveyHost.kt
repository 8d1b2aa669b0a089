package app.launcher

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.UserHandle
import android.view.View
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.savesystem.Database
import java.util.TimeZone
import kotlinx.coroutines.launch

/** An item of the app model, as the usage surveys name it. */
typealias ItemId = ItemKey2

/**
 * What the app-overuse survey (AppOveruseSurvey) reads and writes: the app model, the usage that
 * the platform records, the notifications and screen sessions in the database, the dialogs.
 */
class SurveyHost(@JvmField val app: AppComponent) {
    /**
     * These read through to the component at each call, so they follow whatever the component
     * holds then.
     */
    val context: Context get() = app.context
    val dialogManager: DialogManager get() = app.dialogManager
    val database: Database get() = app.database
    val appModel: LauncherModel get() = app.model
    /**
     * Made once with this host; it reads the app model only when getUsages runs.
     */
    val usageCalendar = UsageCalendar(this)

    /** The answer: each app shown, marked overused (1) when it was selected, else 0. */
    fun saveAnswer(entries: List<AppUsage>, selection: Collection<ItemId>) = app.launch {
        // One row per shown app. For package "a.b" the key is "app_overuse:a.b", with answer 1 if
        // the app was selected and 0 if not.
        entries.forEach { save("app_overuse:${it.item.container.id}", if (it.item.key in selection) 1 else 0) }
    }

    /**
     * A decline is a single row under the bare key "app_overuse" with -1, apart from the per-app
     * keys.
     */
    fun saveDecline() = app.launch { save("app_overuse", -1) }

    private suspend fun save(key: String, answer: Int) {
        // The zone's offset at that instant is stored in milliseconds, for example 3600000 one
        // hour east of UTC.
        val now = System.currentTimeMillis()
        database.usageEventDao().insert(UsageEvent(0, key, answer, now, TimeZone.getDefault().getOffset(now)))
    }

    /** The apps opened in a time window, from the platform's usage events. */
    class UsageCalendar(private val host: SurveyHost) {
        fun getUsages(start: Long, end: Long): List<AppUsageEvent> {
            // Maps package to item key; when two items share a package, the last one wins.
            val ids = host.appModel.items.associate { it.container.id to it.key }
            // With no usage service or no events, the window gives an empty list instead of
            // failing.
            val manager = host.context.getSystemService(UsageStatsManager::class.java) ?: return emptyList()
            val events = manager.queryEvents(start, end) ?: return emptyList()
            val usages = ArrayList<AppUsageEvent>()
            // One Event is reused by every getNextEvent call; each match copies its fields into a
            // new AppUsageEvent.
            val event = UsageEvents.Event()
            while (events.getNextEvent(event)) {
                // Only resumed activities of packages in the app model count as opens; their
                // duration and flags are 0.
                if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                    ids[event.packageName]?.let { usages += AppUsageEvent(event.timeStamp, event.eventType, 0, it, 0) }
                }
            }
            return usages
        }
    }

    data class AppUsage(val item: LauncherItem, val openCount: Int, val duration: Long)

    /** The opens and the time matched to them of one app; the longer time ranks higher. */
    class UsageStats(var duration: Long, var openCount: Int) : Comparable<UsageStats> {
        /**
         * Duration decides first and openCount only breaks ties, so (60000, 1) ranks above (30000,
         * 9).
         */
        override fun compareTo(other: UsageStats): Int =
            compareValuesBy(this, other, UsageStats::duration, UsageStats::openCount)
    }
}

/** One use of an app in the survey's timeline: an open or a notification at [time]. */
class AppUsageEvent(val time: Long, val type: Int, val duration: Int, val itemId: ItemId, val flags: Int)

/** The app model's items as the usage dialogs look them up. */
fun List<LauncherItem>.getAll(): List<LauncherItem> = this

/**
 * The first match in list order; with onlyVisible false, hidden items match too.
 */
fun List<LauncherItem>.find(id: ItemId, onlyVisible: Boolean): LauncherItem? =
    firstOrNull { it.key == id && (!onlyVisible || it.isVisibleInList) }

fun List<LauncherItem>.findItem(packageName: String, onlyVisible: Boolean): LauncherItem? =
    firstOrNull { it.container.id == packageName && (!onlyVisible || it.isVisibleInList) }

val LauncherItem.componentKey: AppInfo get() = container
val LauncherItem.id: ItemId get() = key
/**
 * Always the calling process's user, whatever the model holds.
 */
val LauncherModel.user: UserHandle get() = Process.myUserHandle()

/** The overuse survey's sheet. */
fun DialogManager.show(block: DialogSheet<ItemId>.Builder.() -> kotlin.Unit) = showGeneric(false, block)

fun DialogSheet<ItemId>.Builder.addMessage(messageRes: Int) = DialogSheet.Builder.addMessage(this, messageRes, false, 2, null)

fun DialogSheet<ItemId>.Builder.addText(text: CharSequence, boldText: Boolean) = addMessage(text, boldText)

/** A checkbox row for an app, with its icon. */
@Suppress("UNCHECKED_CAST")
fun DialogSheet<ItemId>.Builder.addItem(item: LauncherItem, title: CharSequence, detail: CharSequence, loader: DialogItemLoader) =
    addSelection(3, item.key, title, detail, (loader as Any) as Function1<Any?, Any?>, null, false, false)

fun DialogSheet<ItemId>.Builder.addPositiveButton(labelRes: Int, listener: (View) -> kotlin.Unit) =
    addPositiveButton(dialogSheet.context.getText(labelRes), null, listener)

/** An item's icon for a sheet row, or the fallback when it has none. */
class DialogItemLoader(private val item: LauncherItem, private val fallback: Drawable?) : suspend () -> Drawable? {
    // A RuntimeException while loading gives the fallback instead of failing the row.
    override suspend fun invoke(): Drawable? = try {
        item.loadDrawable()
    } catch (e: RuntimeException) {
        fallback
    }
}

/** The survey's answer so far: what the confirm button stores. */
class SelectionHolder {
    var confirm: (() -> kotlin.Unit)? = null
}

/** Keeps the apps selected in the survey as the answer to confirm (none at first). */
class AppOveruseSurveyAnswerDialogSelectionListener(
    private val label: SelectionHolder,
    private val entries: List<SurveyHost.AppUsage>,
    private val owner: SurveyHost,
) : (Collection<ItemId>) -> kotlin.Unit {
    /**
     * Runs at construction so confirm is set from the start: confirming before any tap saves every
     * shown app as 0.
     */
    init {
        invoke(emptyList())
    }

    override fun invoke(selection: Collection<ItemId>) {
        // Copied now, so later changes to the passed collection do not change the stored answer.
        val selected = selection.toList()
        label.confirm = { owner.saveAnswer(entries, selected) }
    }
}

class SelectionConfirmListener(private val label: SelectionHolder) : (View) -> kotlin.Unit {
    override fun invoke(view: View) {
        // Does nothing while no confirm is set.
        label.confirm?.invoke()
    }
}

class SurveyDeclineListener(private val owner: SurveyHost) : (View) -> kotlin.Unit {
    override fun invoke(view: View) {
        owner.saveDecline()
    }
}
