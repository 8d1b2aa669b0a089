package app.launcher

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import dralalio.launcher.R
import dralalio.launcher.dialog.DialogResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Comparator
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base for every launcher entry: equality and hashing go by key, while uniqueId separates
 * individual instances that may share a key.
 */
abstract class LauncherItem(
    val host: AppState,
    val container: AppInfo,
    @JvmField val key: ItemKey2,
    @JvmField val label: String,
    val sortKey: String,
    var icon: Drawable? = null,
    val itemType: Int = 0,
    val category: ItemCategory,
    initialUseCount: Int = 0,
    val subId: Int = 0,
) : LauncherEntry {

    companion object {
        private val idCounter: AtomicInteger = AtomicInteger()

        /**
         * Most-used first, then higher subId, then sortKey ascending, then higher key subId. With
         * use counts 5 (lhs) and 3 (rhs), the result is 3 - 5 = -2, so the lhs item sorts first.
         */
        val rankOrder: Comparator<LauncherItem> = Comparator { lhs, rhs ->
            var result = rhs.getUseCount() - lhs.getUseCount()
            if (result == 0) {
                result = rhs.subId - lhs.subId
                if (result == 0) {
                    result = lhs.sortKey.compareTo(rhs.sortKey)
                    if (result == 0) {
                        // Last resort: higher key subIds first.
                        result = rhs.key.subId - lhs.key.subId
                    }
                }
            }
            result
        }

        /**
         * Groups items by category order, then ranks them within each category by use, as
         * rankOrder does.
         */
        val smartOrder: Comparator<LauncherItem> = Comparator { lhs, rhs ->
            var result = lhs.category.compareTo(rhs.category)
            if (result == 0) {
                result = rankOrder.compare(lhs, rhs)
            }
            result
        }

        /**
         * Groups by category, then sorts alphabetically by sortKey; use counts and subId play no
         * part.
         */
        val plainOrder: Comparator<LauncherItem> = Comparator { lhs, rhs ->
            var result = lhs.category.compareTo(rhs.category)
            if (result == 0) {
                result = lhs.sortKey.compareTo(rhs.sortKey)
                if (result == 0) {
                    // Higher key subIds first.
                    result = rhs.key.subId - lhs.key.subId
                }
            }
            result
        }

        /**
         * Smart sorting applies when the setting is absent, because the default passed is true.
         */
        fun comparatorFor(vm: AppState): Comparator<LauncherItem> =
            if (vm.settings.getBoolean("dralalio.launcher.key.SMART_SORT", true)) {
                smartOrder
            } else {
                plainOrder
            }
    }

    val context: Context = host.context
    /**
     * Taken from a counter shared by all instances, so each constructed item gets a different
     * number, even when keys match.
     */
    val uniqueId = idCounter.getAndIncrement()
    var lastUpdated = 0L

    /**
     * An icon passed to the constructor counts as loaded, so loadDrawable never calls loadIcon for
     * it.
     */
    var iconLoaded = icon != null

    /**
     * Held atomically so that addUse and getUseCount can run from different threads.
     */
    private val useCount = AtomicInteger(initialUseCount)

    abstract fun launch(
            component: LauncherComponent,
            fromView: View? = null,
            viewInfo: ListItem? = null,
            options: Bundle? = LaunchOptions.forView(fromView))

    abstract fun loadIcon(): Drawable

    open fun showAppDetails(component: LauncherComponent, rect: Rect, options: Bundle) { }

    final override val item: LauncherItem
        get() = this

    /**
     * The default throws, and remove delegates here, so both fail unless a subclass overrides
     * them.
     */
    open fun install(component: LauncherComponent) {
        throw UnsupportedOperationException()
    }

    /** Removes the entry: an app is uninstalled (install asks the package installer to delete it). */
    open fun remove(component: LauncherComponent) = install(component)

    /**
     * By default only AppShortcutItem instances qualify; requirePersistable checks this flag.
     */
    open val isPersistable: Boolean
        get() = this is AppShortcutItem

    open val isVisibleInList: Boolean
        get() = true

    /** Whether its app is still installed. */
    open val isInstalled: Boolean
        get() = true

    open val isVisible: Boolean
        get() = true

    open val isDraggable: Boolean
        get() = false

    open val isMovable: Boolean
        get() = false

    /**
     * Two instances with equal keys are equal, and hashCode uses the same key, so hashed
     * collections treat them as one entry.
     */
    override fun equals(other: Any?) =
            when {
                other === this -> true
                other is LauncherItem -> key == other.key
                else -> false
            }
    override fun hashCode() = key.toInt()

    /**
     * The first call runs loadIcon on the IO dispatcher and caches the result; later calls return
     * the cached icon without loading.
     */
    suspend fun loadDrawable(): Drawable {
        if (!iconLoaded) {
            icon = withContext(Dispatchers.IO) { loadIcon() }
            iconLoaded = true
        }
        return icon!!
    }

    fun getUseCount() = useCount.get()

    /** A launch counts one more use (LaunchEvents). */
    fun addUse() = useCount.incrementAndGet()

    open val isFolder: Boolean
        get() = false

    open val isSystem: Boolean
        get() = false

    // Compares the per-instance ids, not the keys.
    fun sameItemAs(other: LauncherItem) = uniqueId == other.uniqueId

    /**
     * A loaded icon is set at once. Otherwise a coroutine in host loads it, and the isActive check
     * drops the result if a newer request has cancelled this job.
     */
    fun loadIconInto(target: IconTarget) {
        if (iconLoaded) {
            target.setIcon(icon)
        } else {
            val job = host.launch {
                loadDrawable()
                if (isActive) {
                    target.onIconLoaded(icon)
                }
            }
            // Replace any icon load still pending for this target.
            target.iconJob?.cancel()
            target.iconJob = job
        }
    }

    /**
     * The key must fit in 16 bits. For example, a subId of 70000 gives 70000 ushr 16 = 1, so check
     * throws IllegalStateException. A subId of 0 is rejected as well.
     */
    fun requirePersistable(): LauncherItem {
        check(key.subId != 0) { "SubId of $key is 0" }
        check(key.subId ushr 16 == 0) { "SubId of $key exceeds bit range" }
        check(key.type ushr 16 == 0) { "Type of $key type exceeds bit range" }
        check(isPersistable) { "$this is not persistable because isPersistable is false." }
        return this
    }

    override fun toString() = "$label($key)"

    /**
     * Loads the icon before the dialog opens so the dialog can show it. It suspends until a button
     * is pressed, since the dialog cannot be cancelled, and returns true only for POSITIVE.
     */
    suspend fun confirmRemove(message: String): Boolean {
        val icon = loadDrawable()
        val resp = host.dialogManager.awaitDialog {
            title = label
            rightIcon = icon
            tintIcon = false
            this.message = message
            cancelable = false
            setButtons(R.string.button_okay)
            // setPositiveButton fills the extra button, which closes with NEGATIVE, so only OK
            // (POSITIVE) confirms the removal.
            setPositiveButton(R.string.button_cancel, null)
        }
        return resp == DialogResult.POSITIVE
    }
}
