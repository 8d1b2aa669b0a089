/*
 * Coordinates the launcher's app shortcuts. It loads the shortcuts listed for an app, either from
 * the database or, with the Sesame bridge enabled, from stored entries followed by recent Sesame
 * shortcuts. It also turns drag, config-activity and pin requests into ShortcutItem objects in the
 * model. Most writes run inside host.model.edit transactions, and pin changes all pass through
 * setPinned, which launches a PinShortcutJob only when the state differs. The constructor
 * registers the controller for lifecycle and session callbacks, so onHomeActivityStarted,
 * afterLoadComplete and onShortcutsAdded are driven by the host. Config activities are started
 * with request code 5402, and that result is awaited through the home connection before the
 * returned intent becomes a shortcut.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.LauncherApps
import android.database.SQLException
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.os.UserHandle
import android.widget.Toast

import dralalio.launcher.R
import dralalio.launcher.dialog.DialogResult
import dralalio.launcher.util.SwitchCaseException

import java.util.Collections
import kotlin.Unit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

class ShortcutsController(
        @JvmField val host: AppComponent,
        val view: AppDependencies,
        @JvmField val shortcutSource: ShortcutSource)
    : PromptProvider, AppComponent.Callback, ShortcutActionTarget {

    companion object

    /** A session that takes shortcuts added to it as its own. */
    interface Listener {
        fun onShortcutAdded(item: ShortcutItem)
    }

    /** The app's component, as the install-shortcut broadcast reaches it. */
    val launcherContext: AppComponent get() = host

    /** Where installed shortcuts are kept pinned: this controller. */
    val shortcutStore: ShortcutsController get() = this

    /**
     * Asks for the item to be pinned; nothing happens if it already is, as setPinned checks the
     * current state.
     */
    fun savePinned(item: ShortcutItem) = setPinned(item, true)

    /** The controller offers no card of its own through the prompt router. */
    override fun shouldShow(type: PromptType): Boolean = false

    /**
     * Not reached through the router, since shouldShow is false for every type; any direct call
     * throws with the type's name.
     */
    override fun createPrompt(type: PromptType, host: PermissionRationaleDialog.Host): PermissionRationaleDialog =
        throw UnsupportedOperationException(type.name)

    /**
     * Read by onHomeActivityStarted for the shortcuts-initialized flag.
     */
    var prefs = host.prefs
    /**
     * Becomes true only once a home start has run with shortcut host permission; until then each
     * home start tries again.
     */
    var initialized = false

    /**
     * The contains check keeps this instance from being added twice as a lifecycle callback; the
     * session listener list is added to without such a check.
     */
    init {
        val lifecycleCallbacks = host.homeConnection.lifecycleCallbacks
        if (!lifecycleCallbacks.callbacks.contains(this)) {
            lifecycleCallbacks.callbacks.add(this)
        }
        host.sessions.listeners.add(this)
        view.shortcutsController = this
    }

    /**
     * Returns entry or preview items depending on asEntries. With Sesame enabled and not skipped,
     * turned on in settings and the app's user being the main user, the list is stored shortcuts
     * followed by Sesame's recent ones. Otherwise it comes from the database through
     * pickShortcuts, and a failing read gives an empty list instead of throwing.
     */
    fun loadAppShortcuts(listContext: ListContext, app: AppItem, asEntries: Boolean = true,
                         skipSesame: Boolean = false): List<LauncherItem> {
        val appInfo = app.appInfo
        val serial = host.users.serialNumberFor(appInfo.user)
        val database = host.database
        return if (shortcutSource.isSesameEnabled() && !skipSesame
                && host.settings.current().sesameShortcutsEnabled
                && host.users.isMainUser(appInfo.user)) {
            // A failing read of stored shortcuts leaves only the Sesame results.
            val stored: List<LauncherItem> = try {
                database.shortcutDao().getStoredShortcuts(appInfo.packageName(), appInfo.className(), serial)
                        .map { if (asEntries) ShortcutEntryItem(listContext, it) else ShortcutPreviewItem(listContext, it) }
            } catch (e: Exception) {
                e.logWarning()
                emptyList()
            }
            val source = shortcutSource
            val component = appInfo.componentName
            // Recent shortcuts are only requested while the Sesame source is connected; any that
            // toItem maps to null are dropped.
            var result: List<LauncherItem> = if (!source.isConnected()) {
                emptyList()
            } else {
                SesameFrontend.getRecentComponentShortcuts(component, true, 8).mapNotNull { source.toItem(it) }
            }
            if (stored.isNotEmpty()) {
                result = stored + result
            }
            result
        } else {
            try {
                val entities = database.shortcutDao().getShortcuts(appInfo.packageName(), appInfo.className(), serial)
                // SkipSesameRule is applied to the loaded entities in place, before selection.
                if (skipSesame) {
                    ListFilters.applyInPlace(entities, SkipSesameRule)
                }
                val selected = pickShortcuts(entities, emptyList())
                // Reverses in place; when pickShortcuts returns its input unchanged (five or fewer
                // entries), this also reverses the entities list itself.
                Collections.reverse(selected)
                selected.map { if (asEntries) ShortcutEntryItem(listContext, it) else ShortcutPreviewItem(listContext, it) }
            } catch (e: Exception) {
                e.logWarning()
                emptyList()
            }
        }
    }

    override fun onPackageChanged(packageName: String, user: UserHandle) {
        // The model update runs in a job launched on host, so this callback returns before the
        // package is refreshed.
        host.launch { host.model.updatePackage(packageName, user) }
    }

    override fun onShortcutsChanged(changes: ChangeSet<ShortcutChange>) {
        AppLog.i("onNShortcutsChanged: %s", changes)
        // The change set is handed to a new ShortcutUpdateTask along with the two fixed flags.
        ShortcutUpdateTask(host, view, changes, false, true)
    }

    /**
     * Calls onGranted only when the view already has shortcut host permission. Otherwise it checks
     * whether this app is the resolved HOME activity. If not, the default-launcher prompt is
     * shown; if it is, the missing access is unexpected, so a generic error toast is shown and the
     * error reported. onGranted is not called in either of those cases.
     */
    fun ensureDefaultLauncher(onGranted: () -> Unit) {
        if (view.hasShortcutHostPermission()) {
            onGranted()
        } else {
            val context = host.context
            val activeLauncher = context.packageManager.resolveActivity(
                    Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0)

            // If the check throws, the app is treated as default, so the error path runs instead
            // of the prompt.
            val isDefault = try {
                activeLauncher != null && activeLauncher.activityInfo != null
                        && context.packageName == activeLauncher.activityInfo.packageName
            } catch (e: Exception) {
                CrashReporter.report(e, null)
                true
            }

            if (!isDefault) {
                host.dialogs.showDialog(block = DefaultLauncherPrompt)
            } else {
                val e = IllegalStateException("No shortcut access but launcher is default")
                val toastContext = host.context
                Toast.makeText(toastContext, toastContext.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
                CrashReporter.report(e, null)
            }
        }
    }

    override fun onResetViews() {}

    /**
     * Only unpinned is used: each ShortcutItem in it that requires confirmation and isn't pinned
     * gets pinned; other item types are ignored.
     */
    override fun afterLoadComplete(loaded: List<LauncherItem>, unpinned: List<LauncherItem>,
                                   removed: List<LauncherItem>) {
        if (unpinned.isNotEmpty()) {
            unpinned.forEach { item ->
                (item as? ShortcutItem)?.also {
                    if (it.isConfirmRequired && !it.isPinned) setPinned(it, true)
                }
            }
        }
    }

    /**
     * Returns null when the request has no shortcut info, or when AwaitPinnedShortcut doesn't
     * finish within 10000 ms (10 s). Otherwise it returns the model's ShortcutItem for that id and
     * package/user key.
     */
    suspend fun onPinItemRequest(request: LauncherApps.PinItemRequest): ShortcutItem? {
        val shortcutInfo = request.shortcutInfo ?: return null
        val key = PackageUserKey(shortcutInfo.`package`, shortcutInfo.userHandle)
        val id = shortcutInfo.id
        val model = host.model
        return withTimeoutOrNull(10000L, AwaitPinnedShortcut(model, id, key))
    }

    /**
     * Without shortcut host permission, initialized stays false, so a later start retries. With
     * the N_SHORTCUTS_INITIALIZED preference set, a refresh task runs; otherwise a full icon load
     * runs with ShortcutsInitializedCallback holding this controller.
     */
    override fun onHomeActivityStarted() {
        if (!initialized && view.hasShortcutHostPermission()) {
            if (SdkFeatures.hasShortcuts) {
                if (prefs.getBoolean("dralalio.launcher.key.N_SHORTCUTS_INITIALIZED", false)) {
                    ShortcutRefreshTask(host, this, view)
                } else {
                    IconLoader(host, ShortcutBuilder(host.context), ShortcutsInitializedCallback(this))
                }
            }
            initialized = true
        }
    }

    /**
     * Builds and inserts a new entity inside a model edit, then reads its id back by key so the
     * ShortcutItem added to the transaction carries the stored id. The item is dispatched with no
     * drag target, so no drag event is ended.
     */
    suspend fun createEmptyShortcut(scope: DragScope, session: ActiveSessionSource?): ShortcutItem {
        val item = host.model.edit { transaction ->
            val factory = ShortcutEntityFactory(host)
            val dao = host.database.shortcutDao()
            val entity = factory.create()
            dao.insert(entity)
            entity.id = dao.getIdByKey(entity.key)
            val shortcutItem = ShortcutItem(host, entity)
            transaction.addItem(shortcutItem)
            shortcutItem
        }
        dispatchResult(scope, item, session, null)
        return item
    }

    /**
     * Existing shortcuts pass through, Sesame shortcuts and actions are created, and config items
     * go through their config activity. Null comes from creation or configuration failing; any
     * other item type throws SwitchCaseException.
     */
    suspend fun resolveShortcut(item: LauncherItem): ShortcutItem? {
        return when (item) {
            is ShortcutItem -> item
            is SesameShortcutItem -> createSesameShortcut(item.shortcut)
            is SesameActionItem -> createSesameShortcut(item.shortcut, item.action)
            is ShortcutConfigItem -> configureShortcut(item)
            else -> throw SwitchCaseException(item.toString())
        }
    }

    /**
     * Pins the shortcut first, then confirms with the user. To turn the requirement off, either
     * requestRelease must succeed when ShortcutUsageCheck (run on IO) reports false, or the
     * disable dialog must get a positive answer when it reports true. To turn it on, a shortcut in
     * the active session may be removed from it if the user agrees; declining does not stop the
     * update.
     */
    suspend fun updateConfirmRequired(item: LauncherItem, required: Boolean): ShortcutItem? {
        val shortcut = resolveShortcut(item)
        if (shortcut == null) {
            val toastContext = host.context
            val e = RuntimeException("Couldn't resolve pinned shortcut")
            Toast.makeText(toastContext, toastContext.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
            CrashReporter.report(e, null)
            return null
        }
        setPinned(shortcut, true)
        val context = host.context
        if (!required) {
            if (!withContext(Dispatchers.IO, ShortcutUsageCheck(this, shortcut))) {
                if (!shortcut.requestRelease(host, true)) return null
            } else {
                val icon = shortcut.loadIcon()
                val result = host.dialogs.awaitDialog(block = DisableShortcutDialog(icon, context, shortcut))
                if (result != DialogResult.POSITIVE) return null
            }
        } else {
            val session = host.sessions.activeSession
            if (shortcut in session.items) {
                val icon = shortcut.loadIcon()
                val result = host.dialogs.awaitDialog(block = SessionShortcutDialog(icon, context, shortcut))
                if (result == DialogResult.POSITIVE) {
                    session.onShortcutRemoved(shortcut)
                }
            }
        }
        // Checked after the dialogs, so a value that already matches still shows them but writes
        // nothing. After that, null also means the model edit reported failure.
        if (shortcut.isConfirmRequired == required) return null
        return if (host.model.edit(ConfirmRequiredUpdate(this, shortcut, required))) shortcut else null
    }

    // Keeps at most five shortcuts, of which up to three places go to entries flagged with 0x10.
    fun pickShortcuts(list: MutableList<ShortcutEntity>, shortcutIds: List<String>): List<ShortcutEntity> {
        // ShortcutSelectionRule runs over the list in place before counting, so a short list is
        // returned as that same mutable list.
        val groupSize = 5; val maxPinnedInGroup = 3 // max and reserve count

        ListTransforms.applyInPlace(list, ShortcutSelectionRule)
        if (list.size <= groupSize) return list

        val result = ArrayList<ShortcutEntity>(groupSize)
        var pinnedCount = 0
        // Once five are taken, each later flagged entry evicts one from the back of the list. With
        // e1..e7 and only e6 and e7 flagged, e1..e5 fill the list; e6 makes pinnedCount 1 and
        // removes index 4 (e5), and e7 makes it 2 and removes index 3 (e4), giving e1, e2, e3, e6,
        // e7. Flagged entries after the third counted one are dropped.
        list.forEach {
            val size = result.size
            // Comparing with 16 is the same as testing that the 0x10 bit is set.
            val isPinned = (it.customFlags and 0x10) == 16
            if (size < groupSize) {
                result.add(it)
                if (isPinned) pinnedCount++
            } else if (isPinned && pinnedCount < maxPinnedInGroup) {
                pinnedCount++
                result.removeAt(size - pinnedCount)
                result.add(it)
            }
        }
        return result
    }

    /**
     * Returns null without dispatching when resolving fails; otherwise the session is told and the
     * drag ends on target if one is given.
     */
    suspend fun addToDragScope(scope: DragScope, item: LauncherItem, session: ActiveSessionSource?,
                               target: SelectableBase<*>?): ShortcutItem? {
        val shortcut = resolveShortcut(item)
        if (shortcut != null) {
            dispatchResult(scope, shortcut, session, target)
        }
        return shortcut
    }

    /**
     * The default action is the primary one among the shortcut's actions. With no platform
     * shortcut info (shortcuts unsupported, or none returned), a local entity is inserted in a
     * model edit, and any exception there yields null. Otherwise the pinned info is imported on
     * the IO dispatcher and the resulting item is pinned if it isn't already.
     */
    suspend fun createSesameShortcut(shortcut: SesameShortcut,
                                     action: ShortcutAction? = ActionArrays.primary(shortcut.actions),
                                     appInfo: AppInfo? = null): ShortcutItem? {
        val source = shortcutSource
        val shortcutInfo = if (SdkFeatures.hasShortcuts) SesameFrontend.getShortcutInfo(source.context, shortcut) else null
        val pinned = if (shortcutInfo != null) PinnedShortcutInfo(source.host, view, shortcutInfo) else null
        val dao = host.database.shortcutDao()
        if (pinned == null) {
            return host.model.edit { transaction ->
                val factory = ShortcutEntityFactory(host)
                try {
                    val entity = factory.fromSesame(shortcut, appInfo, action)
                    dao.insert(entity)
                    // A missing id throws, and the catch turns that into a null result.
                    val id = dao.findId(entity.packageName, entity.key)
                            ?: throw IllegalStateException("id is null")
                    entity.id = id
                    val item = ShortcutItem(host, entity)
                    transaction.addItem(item)
                    item
                } catch (e: Exception) {
                    null
                }
            }
        }
        val item = withContext(Dispatchers.IO, SesameShortcutImport(dao, pinned, this))
        if (item != null && !item.isPinned) {
            setPinned(item, true)
        }
        return item
    }

    /**
     * A failed creation shows a generic error toast and returns null; on success,
     * NewShortcutDialog is awaited before the item is returned.
     */
    suspend fun addNewShortcut(scope: DragScope, session: ActiveSessionSource?): ShortcutItem? {
        val item = try {
            createEmptyShortcut(scope, session)
        } catch (e: Exception) {
            val context = scope.context
            ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null)
            null
        } ?: return null

        val icon = item.loadIcon()
        scope.dialogs.awaitDialog(block = NewShortcutDialog(icon, item))
        return item
    }

    suspend fun configureShortcut(item: ShortcutConfigItem): ShortcutItem? {
        // Null is returned when no activity is available, when no result arrives, when the result
        // is not OK with data, or when a pin request is present but invalid.
        val activity = host.homeConnection.awaitActivity().get() ?: return null
        // 5402 is the request code whose result is awaited below
        if (SdkFeatures.hasPinRequests && item.key.user != host.users.mainUser
                && item is ShortcutConfigItem.WithActivityInfo) {
            // Taken for another user's shortcut when the config activity info is known: the
            // platform supplies an IntentSender instead of a plain CREATE_SHORTCUT intent.
            var sender: IntentSender? = null
            try {
                sender = view.launcherApps.getShortcutConfigActivityIntent(item.activityInfo)
            } catch (e: SecurityException) {
                // without access there is no sender to start
                e.reportWithToast(activity)
                return null
            }
            try {
                activity.startIntentSenderForResult(sender, 5402, null, 0, 0, 0)
            } catch (e: IntentSender.SendIntentException) {
                Toast.makeText(activity, activity.getString(R.string.error_app_not_available), Toast.LENGTH_SHORT).show()
            }
        } else {
            val intent = Intent("android.intent.action.CREATE_SHORTCUT")
                    .setComponent(item.appInfo.componentName)
            try {
                // A failure to start only toasts or reports here; the code still goes on to await
                // the result below.
                activity.startActivityForResult(intent, 5402)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, activity.getString(R.string.error_app_not_available), Toast.LENGTH_SHORT).show()
            } catch (e: SecurityException) {
                e.reportWithToast(activity)
            }
        }

        val result = host.homeConnection.awaitResult(5402) ?: return null
        val resultCode = result.resultCode
        val data = result.data
        // -1 is Activity.RESULT_OK; a cancelled result or one without data ends with null.
        if (resultCode == -1 && data != null) {
            if (SdkFeatures.hasPinRequests) {
                val request = data.getParcelableExtra<Parcelable>("android.content.pm.extra.PIN_ITEM_REQUEST")
                        as? LauncherApps.PinItemRequest
                if (request != null) {
                    // Only a valid request of type 1 is accepted. If accept fails, an error toast
                    // is shown, but the shortcut is still awaited through onPinItemRequest.
                    if (request.requestType == 1 && request.isValid) {
                        if (!request.accept()) {
                            val context = host.context
                            ErrorToaster.show(context, R.string.error_unknown, context, 0)
                        }
                        return onPinItemRequest(request)
                    }
                    IllegalArgumentException("Pin item request invalid. Type: ${request.requestType}, isValid: ${request.isValid}")
                            .reportWithToast(host.context)
                    return null
                }
            }
            // Without a pin request, the result intent is installed as a legacy shortcut inside a
            // model edit.
            return host.model.edit(LegacyShortcutInstall(data, false, this))
        }
        return null
    }

    /**
     * A call with the current state launches nothing; otherwise PinShortcutJob makes the change in
     * a job on host.
     */
    fun setPinned(item: ShortcutItem, isPinned: Boolean) {
        if (item.isPinned == isPinned) return
        host.launch(block = PinShortcutJob(item, isPinned, this))
    }

    fun dispatchResult(scope: DragScope, item: ShortcutItem, session: ActiveSessionSource?, target: SelectableBase<*>?) {
        // Sessions implementing Listener take the item as added, any other non-null session is
        // told it was updated, and a null session is skipped. The drag event ends only when a
        // target is given.
        if (session is Listener) session.onShortcutAdded(item) else session?.onShortcutUpdated(item)
        if (target != null) {
            scope.dragController.endEvent(item, target)
        }
    }

    /**
     * Shortcut and session items yield their session's items, only when withSession is set. Sesame
     * shortcuts yield one action item per matching action; other non-app items yield nothing. For
     * apps, previews load on IO and are prefixed by the app's session items when withSession is
     * set and a session exists.
     */
    suspend fun loadShortcuts(listContext: ListContext, item: LauncherItem, withSession: Boolean): List<LauncherItem> {
        val sessions = host.sessions
        if (item !is AppItem) {
            if (item is ShortcutItem || item is SessionItem) {
                if (!withSession) return emptyList()
                val session = sessions.findSession(item) ?: return emptyList()
                return session.items
            }
            return if (item is SesameShortcutItem) {
                // Only sms, email and call actions become separate entries
                item.shortcut.actions
                        .filter { it.category == "sms" || it.category == "email" || it.category == "call" }
                        .map { SesameActionItem(host, item.shortcut, it) }
            } else {
                emptyList()
            }
        }

        // Apps flagged with 0x1000 get no shortcuts
        val list: List<LauncherItem> = if ((item.flags and 0x1000) == 4096) {
            emptyList()
        } else {
            withContext(Dispatchers.IO) { loadAppShortcuts(listContext, item, false) }
        }
        if (!withSession) return list
        val session = sessions.findSession(item) ?: return list
        return session.items + list
    }

    /**
     * Pins each unpinned ShortcutItem among shortcutItems unless the add is deferred; the other
     * lists are not used.
     */
    override fun onShortcutsAdded(requestor: ActiveSessionSource?, appItems: List<LauncherItem>, folderItems: List<LauncherItem>,
                                  shortcutItems: Collection<LauncherItem>, loseFocus: Collection<LauncherItem>, defer: Boolean) {
        if (!defer && shortcutItems.isNotEmpty()) {
            shortcutItems.forEach { item ->
                (item as? ShortcutItem)?.also {
                    if (!it.isPinned) setPinned(it, true)
                }
            }
        }
    }

    /**
     * Returns null when the lookup throws or finds nothing; otherwise the row is wrapped in a
     * ShortcutEntry.
     */
    private fun loadShortcut(dao: ShortcutDao, shortcut: ShortcutInfo2): ShortcutEntry? {
        val item = try {
            dao.findShortcut(shortcut.packageName, shortcut.shortcutId, shortcut.user)
        } catch (e: Exception) {
            null
        } ?: return null
        return ShortcutEntry(host, item)
    }

    /**
     * Model edit action that sets (add) or clears bit 0x200 on the stored row for the shortcut's
     * key, saves it and adds a fresh ShortcutEntry to the transaction. Returns true only when the
     * row exists and the update succeeds; an SQLException is recorded and gives false, while other
     * exceptions propagate.
     */
    private inner class ShortcutFlagUpdater(
            private val shortcut: ShortcutEntry,
            private val add: Boolean
    ) : (LauncherModel.PendingChanges) -> Boolean {

        override fun invoke(transaction: LauncherModel.PendingChanges): Boolean {
            val shortcutFactory = ShortcutFactory(host)
            val shortcutDao = host.shortcutSource.dao
            try {
                shortcutDao.getByKey(this.shortcut.key.id)?.let { itemInfo ->
                    if (add) {
                        itemInfo.flags = itemInfo.flags or 0x200
                    } else {
                        itemInfo.flags = itemInfo.flags and 0x200.inv()
                    }
                    shortcutDao.update(itemInfo)
                    transaction.addItem(ShortcutEntry(host, itemInfo))
                    return true
                }
            } catch (e: SQLException) {
                CrashLogger.record(e)
            }
            return false
        }
    }

    /**
     * Dialog builder block: the dialog can't be cancelled and shows the shortcut's icon, with its
     * label in the message.
     */
    internal class RemoveFromAppListDialog(
            private val icon: Drawable,
            private val context: Context,
            private val shortcut: ShortcutEntry
    ) : (ToggleDialog.Builder) -> Unit {

        override fun invoke(builder: ToggleDialog.Builder) {
            builder.setTitleRes(R.string.app_options_app_list_blacklist_add_shortcut)
            builder.rightIcon = icon
            builder.cancelable = false
            builder.message = context.getString(R.string.app_options_remove_from_app_list_summary,
                    shortcut.label)
            builder.messageAsHtml = false
            builder.setButtons(R.string.app_options_app_list_blacklist_add_shortcut)
            builder.setPositiveButton(R.string.button_cancel, null)
        }
    }

    /**
     * Same layout as RemoveFromAppListDialog, with the favorites title and message and a confirm
     * button.
     */
    internal class RemoveFavoriteDialog(
            private val icon: Drawable,
            private val context: Context,
            private val shortcut: ShortcutEntry
    ) : (ToggleDialog.Builder) -> Unit {

        override fun invoke(builder: ToggleDialog.Builder) {
            builder.setTitleRes(R.string.app_options_shortcut_add)
            builder.rightIcon = icon
            builder.cancelable = false
            builder.message = context.getString(R.string.app_options_also_remove_from_favorites,
                    shortcut.label)
            builder.messageAsHtml = false
            builder.setButtons(R.string.button_sure)
            builder.setPositiveButton(R.string.button_cancel, null)
        }
    }
}
