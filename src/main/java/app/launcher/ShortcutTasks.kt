package app.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.database.SQLException
import android.os.Build
import android.os.UserHandle
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import timber.log.Timber

/** The names the shortcut code gives to the app entry, its list context and the stored shortcut. */
typealias AppItem = AppShortcutItem
typealias ListContext = AppComponent
typealias DragScope = AppComponent
typealias ShortcutEntry = ShortcutItem
typealias ShortcutEntryItem = ShortcutItem
typealias ShortcutPreviewItem = ShortcutItem
typealias IntentHandler = LegacyShortcutInstall
internal typealias DisableShortcutDialog = ShortcutsController.RemoveFromAppListDialog
internal typealias SessionShortcutDialog = ShortcutsController.RemoveFavoriteDialog

/** What the stored shortcuts need to hear of: the platform's changes and the sessions' additions. */
interface ShortcutActionTarget {
    fun onShortcutsChanged(changes: ChangeSet<ShortcutChange>)

    /** A package was installed, removed or changed: the model's apps follow it. */
    fun onPackageChanged(packageName: String, user: UserHandle)

    fun afterLoadComplete(loaded: List<LauncherItem>, unpinned: List<LauncherItem>, removed: List<LauncherItem>)

    fun onShortcutsAdded(requestor: ActiveSessionSource?, appItems: List<LauncherItem>, folderItems: List<LauncherItem>,
                         shortcutItems: Collection<LauncherItem>, loseFocus: Collection<LauncherItem>, defer: Boolean)
}

/** An item that stands for a session of chosen items. */
interface SessionItem

data class ChangeSet<T>(val items: List<T>)

/** A package's shortcuts as they are now, under one user. */
data class ShortcutChange(val packageName: String, val user: UserHandle, val shortcuts: List<ShortcutInfo>)

data class PackageUserKey(val packageName: String, val user: UserHandle)

/** Hands LauncherApps' shortcut changes on to the stored shortcuts. */
class ShortcutChangeForwarder(private val target: ShortcutActionTarget) : LauncherApps.Callback() {
    override fun onShortcutsChanged(packageName: String, shortcuts: MutableList<ShortcutInfo>, user: UserHandle) {
        // Each callback reports one package under one user, so it becomes a set of one change.
        target.onShortcutsChanged(ChangeSet(listOf(ShortcutChange(packageName, user, shortcuts))))
    }

    override fun onPackageRemoved(packageName: String, user: UserHandle) = target.onPackageChanged(packageName, user)
    override fun onPackageAdded(packageName: String, user: UserHandle) = target.onPackageChanged(packageName, user)
    override fun onPackageChanged(packageName: String, user: UserHandle) = target.onPackageChanged(packageName, user)
    /**
     * Availability changes of packages are ignored here; only added, removed and changed packages
     * are forwarded.
     */
    override fun onPackagesAvailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean) {}
    override fun onPackagesUnavailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean) {}
}

object SdkFeatures {
    /**
     * Shortcuts need API 25 (N_MR1); pin requests need API 26 (O).
     */
    val hasShortcuts: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    val hasPinRequests: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

/** The platform's access to other apps' shortcuts. */
val AppComponent.launcherApps: LauncherApps
    get() = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

/** Whether the launcher may read other apps' shortcuts: it is the default home app. */
fun AppComponent.hasShortcutHostPermission(): Boolean = try {
    // Any exception counts as no permission, so callers only ever see true or false.
    launcherApps.hasShortcutHostPermission()
} catch (e: Exception) {
    false
}

fun Throwable.reportWithToast(context: Context) =
    ErrorToaster.show(context, dralalio.launcher.R.string.error_unknown, context, 0, this, null)

fun Throwable.logWarning() = Timber.w(this)

val AppComponent.dragController: DragController get() = get<DragController>()

/** A drop onto a list page ends the drag: the page's rows show the new item. */
fun DragController.endEvent(item: LauncherItem, target: SelectableBase<*>) {
    AppLog.d("Drag of $item ended on $target")
    itemList.refresh()
}

/** Removes, in place, the entries that the rule matches. */
object ListFilters {
    fun <T> applyInPlace(list: MutableList<T>, rule: (T) -> Boolean) {
        list.removeAll(rule)
    }
}

/** Sesame's stored shortcuts. */
val SkipSesameRule: (ShortcutEntity) -> Boolean = { it.type == ShortcutEntity.TYPE_SESAME }

/** Sorts in place. */
object ListTransforms {
    fun <T> applyInPlace(list: MutableList<T>, order: Comparator<in T>) {
        list.sortWith(order)
    }
}

/** The order an app's shortcuts are picked in: as they were stored. */
val ShortcutSelectionRule: Comparator<ShortcutEntity> = compareBy { it.id }

object ActionArrays {
    /**
     * A null or empty list gives null.
     */
    fun primary(actions: List<ShortcutAction>?): ShortcutAction? = actions?.firstOrNull()
}

/** Sesame shortcut actions as the bridge runs them: their intent URIs, one a line. */
object ActionCodec {
    /**
     * Actions without an intent URI are dropped, and a null list gives an empty string.
     */
    @JvmStatic
    fun encode(actions: List<ShortcutAction>?): String = actions.orEmpty().mapNotNull { it.intentUri }.joinToString("\n")
}

/** Brings the stored app shortcuts in step with the platform's changes; newly pinned ones join the model. */
class ShortcutUpdateTask(
    private val host: AppComponent,
    view: AppComponent,
    private val changes: ChangeSet<ShortcutChange>,
    private val fromRefresh: Boolean,
    private val addPinned: Boolean,
) {
    /**
     * The work starts as soon as the task is constructed; nothing else needs to be called.
     */
    init {
        view.launch {
            try {
                // All changes run in one model edit. Only SQLException is reported; anything else
                // reaches the scope.
                host.model.edit { transaction -> apply(transaction) }
            } catch (e: SQLException) {
                CrashReporter.report(e, "shortcut update, refresh: $fromRefresh")
            }
        }
    }

    private fun apply(transaction: LauncherModel.PendingChanges) {
        val dao = host.database.shortcutDao()
        val factory = ShortcutFactory(host)
        for (change in changes.items) {
            // Rows store the user's serial, not the handle, so the change's user is converted
            // first.
            val serial = host.users.serialNumberFor(change.user)
            // getForPackage reads only type 0 rows, so Sesame, legacy and own shortcuts are never
            // removed here.
            val stored = dao.getForPackage(change.packageName, serial)
            val current = change.shortcuts.associateBy { it.id }
            // Stored rows whose id the package no longer reports leave both the model and the
            // table.
            val gone = stored.filter { it.shortcutId !in current }
            if (gone.isNotEmpty()) {
                transaction.removeAll(gone.map { ItemKey2(it.id, 2) }, true)
                dao.deleteItems(gone.map { it.id })
            }
            for (info in change.shortcuts) {
                val row = stored.firstOrNull { it.shortcutId == info.id }
                if (row == null) {
                    // New rows start outside the app list; FLAG_PINNED follows the platform's pin.
                    val entity = factory.buildItemFromInfo(info, false)
                    dao.insert(entity)
                    // insert returns nothing, so the id is read back by package and key; without
                    // one, the shortcut is skipped.
                    entity.id = dao.findId(entity.packageName, entity.key) ?: continue
                    if (addPinned && info.isPinned) transaction.addItem(ShortcutItem(host, entity))
                } else if (addPinned && info.isPinned && row.flags and ShortcutEntity.FLAG_PINNED == 0) {
                    row.flags = row.flags or ShortcutEntity.FLAG_PINNED
                    dao.update(row)
                    transaction.addItem(ShortcutItem(host, row))
                }
            }
        }
    }
}

/** Reads every profile's shortcuts again and brings the stored ones in step. */
class ShortcutRefreshTask(host: AppComponent, controller: ShortcutsController, view: AppComponent) {
    init {
        host.launch {
            val builder = ShortcutBuilder(host.context)
            val changes = withContext(Dispatchers.IO) {
                try {
                    // A package with no shortcuts left gives no change, so its stored rows stay. A
                    // SecurityException gives an empty list, and then nothing runs.
                    host.profiles.profiles.flatMap { user ->
                        builder.getItemId(builder.source, null, user).groupBy { it.`package` }
                            .map { (packageName, list) -> ShortcutChange(packageName, user, list) }
                    }
                } catch (e: SecurityException) {
                    e.logWarning()
                    emptyList()
                }
            }
            // fromRefresh and addPinned are both true: platform pins found by a refresh join the
            // model.
            if (changes.isNotEmpty()) ShortcutUpdateTask(controller.host, view, ChangeSet(changes), true, true)
        }
    }
}

/** Records that the first shortcut load has finished. */
class ShortcutsInitializedCallback(private val controller: ShortcutsController) : (Boolean) -> kotlin.Unit {
    override fun invoke(success: Boolean) {
        // Only a successful load is recorded; a failure leaves the key as it was.
        if (success) controller.prefs.edit().putBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", true).apply()
    }
}

/** Waits until the model holds the pinned shortcut with this id, package and user. */
class AwaitPinnedShortcut(
    private val model: LauncherModel,
    private val id: String,
    private val key: PackageUserKey,
) : suspend (CoroutineScope) -> ShortcutItem? {
    override suspend fun invoke(scope: CoroutineScope): ShortcutItem? {
        // Never returns null: it polls every 100 ms until the shortcut appears, and ends otherwise
        // only when the coroutine is cancelled at delay.
        while (true) {
            model.getShortcuts().firstOrNull {
                it.entity.shortcutId == id && it.entity.packageName == key.packageName && it.container.user == key.user
            }?.let { return it }
            delay(100)
        }
    }
}

/** Makes the stored rows of the launcher's own shortcuts. */
class ShortcutEntityFactory(private val host: AppComponent) {
    private val mainSerial: Long get() = host.users.serialNumberFor(host.users.mainUser)

    /** An empty shortcut of the launcher's own, pinned, for the user to fill in. */
    fun create(): ShortcutEntity = ShortcutEntity(
        type = ShortcutEntity.TYPE_CUSTOM, packageName = host.context.packageName,
        shortcutId = UUID.randomUUID().toString(), user = mainSerial, flags = ShortcutEntity.FLAG_PINNED,
    )

    /** A Sesame shortcut kept as the launcher's own, pinned (the action is Sesame's to run). */
    fun fromSesame(shortcut: SesameShortcut, appInfo: AppInfo?, action: ShortcutAction?): ShortcutEntity = ShortcutEntity(
        type = ShortcutEntity.TYPE_SESAME,
        packageName = shortcut.packageName ?: ShortcutSource.SESAME_PACKAGE,
        className = shortcut.componentName?.let { android.content.ComponentName.unflattenFromString(it)?.className } ?: "",
        shortcutId = shortcut.id ?: UUID.randomUUID().toString(),
        user = appInfo?.user?.let { host.users.serialNumberFor(it) } ?: mainSerial,
        label = shortcut.plainLabel ?: "",
        flags = ShortcutEntity.FLAG_PINNED,
    )
}

/** Whether the shortcut is in use in a session, so that taking it off needs the user's word. */
class ShortcutUsageCheck(private val controller: ShortcutsController, private val shortcut: ShortcutItem) :
    suspend (CoroutineScope) -> Boolean {
    /**
     * Membership uses the items' equality.
     */
    override suspend fun invoke(scope: CoroutineScope): Boolean = shortcut in controller.host.sessions.activeSession.items
}

/** Stores whether the shortcut shows in the app list, and hands the changed shortcut to the model. */
class ConfirmRequiredUpdate(
    private val controller: ShortcutsController,
    private val shortcut: ShortcutItem,
    private val required: Boolean,
) : (LauncherModel.PendingChanges) -> Boolean {
    override fun invoke(transaction: LauncherModel.PendingChanges): Boolean {
        // A copy, so the held item's row stays as it was if the update fails.
        val entity = shortcut.entity.copy()
        // required sets FLAG_IN_LIST and false clears it: flags 0x201 with false give 0x001.
        entity.flags = if (required) entity.flags or ShortcutEntity.FLAG_IN_LIST else entity.flags and ShortcutEntity.FLAG_IN_LIST.inv()
        return try {
            controller.host.database.shortcutDao().update(entity)
            transaction.addItem(ShortcutItem(controller.host, entity))
            true
        } catch (e: SQLException) {
            // A failed update adds nothing to the model and gives false.
            CrashReporter.record(e)
            false
        }
    }
}

/** Pins or unpins the stored shortcut: its row, the model and, for an app's shortcut, the platform. */
class PinShortcutJob(
    private val item: ShortcutItem,
    private val isPinned: Boolean,
    private val controller: ShortcutsController,
) : suspend (CoroutineScope) -> kotlin.Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val host = controller.host
        val dao = host.database.shortcutDao()
        // Changed on a copy; the old item is removed or the new one added in the model.
        val entity = item.entity.copy()
        entity.flags = if (isPinned) entity.flags or ShortcutEntity.FLAG_PINNED else entity.flags and ShortcutEntity.FLAG_PINNED.inv()
        val pinnedIds = host.model.edit { transaction ->
            dao.update(entity)
            if (isPinned) transaction.addItem(ShortcutItem(host, entity)) else transaction.remove(item.key, true)
            // Read after the update, so the list holds this shortcut exactly when it is now
            // pinned.
            dao.getForPackage(entity.packageName, entity.user).filter { it.flags and ShortcutEntity.FLAG_PINNED != 0 }.map { it.shortcutId }
        }
        // Only app shortcuts (type 0) belong to the platform; the other kinds are pinned only in
        // the table.
        if (entity.type == 0) {
            try {
                // pinShortcuts replaces the package's whole pinned set rather than adding to it,
                // hence every pinned id.
                host.launcherApps.pinShortcuts(entity.packageName, pinnedIds, item.container.user)
            } catch (e: Exception) {
                // without shortcut host access the platform keeps its own pins
                e.logWarning()
            }
        }
    }
}

/** The platform shortcut of a Sesame shortcut, as the stored shortcuts read it. */
fun PinnedShortcutInfo(host: AppComponent, view: AppComponent, info: ShortcutInfo): ShortcutInfo2 =
    ShortcutInfoAdapter(view, ShortcutBuilder(host.context), info)

/** The stored shortcut of a pinned platform shortcut, stored now if it wasn't. */
class SesameShortcutImport(
    private val dao: ShortcutDao,
    private val pinned: ShortcutInfo2,
    private val controller: ShortcutsController,
) : suspend (CoroutineScope) -> ShortcutItem? {
    override suspend fun invoke(scope: CoroutineScope): ShortcutItem? {
        // Found by package, id and user. Otherwise a new unpinned type 0 row is stored.
        val stored = dao.findShortcut(pinned.packageName, pinned.shortcutId, pinned.user) ?: ShortcutEntity(
            packageName = pinned.packageName, className = pinned.activity?.className ?: "", shortcutId = pinned.shortcutId,
            user = pinned.user, label = ShortcutInfo2.getLabel(pinned).toString(),
        ).also { entity ->
            dao.insert(entity)
            // Without an id read back, no item is given.
            entity.id = dao.findId(entity.packageName, entity.key) ?: return null
        }
        return ShortcutItem(controller.host, stored)
    }
}

/**
 * Installs a shortcut from a CREATE_SHORTCUT result or an INSTALL_SHORTCUT broadcast (its intent,
 * name), pinned; one another app asked for (fromWidget) shows in the app list too.
 */
class LegacyShortcutInstall(
    private val data: Intent,
    private val fromWidget: Boolean,
    private val controller: ShortcutsController,
) : (LauncherModel.PendingChanges) -> ShortcutItem? {
    @Suppress("DEPRECATION")
    override fun invoke(transaction: LauncherModel.PendingChanges): ShortcutItem? {
        // Without an EXTRA_SHORTCUT_INTENT nothing is stored and null is returned.
        val intent = data.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT) ?: return null
        val host = controller.host
        val dao = host.database.shortcutDao()
        // The intent URI serves as the shortcut id, so launch can parse it back.
        val entity = ShortcutEntity(
            type = ShortcutEntity.TYPE_LEGACY,
            packageName = intent.component?.packageName ?: intent.`package` ?: "",
            shortcutId = intent.toUri(0),
            user = host.users.serialNumberFor(host.users.mainUser),
            label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) ?: "",
            flags = ShortcutEntity.FLAG_PINNED or (if (fromWidget) ShortcutEntity.FLAG_IN_LIST else 0),
        )
        dao.insert(entity)
        // The same intent installed twice gives two rows; the newest id is the one just inserted.
        entity.id = dao.getIdByKey(entity.key)
        val item = ShortcutItem(host, entity)
        transaction.addItem(item)
        return item
    }
}

/** Runs a change on the app model (LauncherModel.edit) and gives its result. */
class IntentExecutor(private val model: LauncherModel) {
    /**
     * The change runs inside model.edit, and whatever it returns is passed on unchanged.
     */
    suspend fun execute(change: (LauncherModel.PendingChanges) -> Any?): Any? = model.edit(change)
}

val AppComponent.intentExecutor: IntentExecutor get() = IntentExecutor(model)

/** A copy of the stored row, to change without touching the item that holds this one. */
fun ShortcutEntity.copy(): ShortcutEntity =
    ShortcutEntity(id, type, packageName, className, shortcutId, user, label, flags, iconNotBadged)

/**
 * These give ShortcutInfo2 the property names that ShortcutEntity uses.
 */
val ShortcutInfo2.packageName: String get() = `package`
val ShortcutInfo2.shortcutId: String get() = id
val ShortcutInfo2.user: Long get() = userId
