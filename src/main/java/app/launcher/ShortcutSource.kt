package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import ninja.sesame.lib.bridge.v1.SesameShortcut

/**
 * The Sesame app's shortcuts, reached through its bridge (ninja.sesame.lib.bridge.v1): whether
 * Sesame is installed, and each Sesame shortcut as a launcher item with a key of its own.
 */
class ShortcutSource(@JvmField val host: AppComponent, @JvmField val context: Context) : SesameBridge {
    /**
     * The DAO is read from the database on each access.
     */
    val dao: ShortcutDao get() = host.database.shortcutDao()

    private val serials = HashMap<String, Int>()

    /** Whether the Sesame app is installed. */
    fun isEnabled(): Boolean = try {
        // getPackageInfo throws NameNotFoundException when the package isn't installed; nothing
        // else about the package is checked.
        context.packageManager.getPackageInfo(SESAME_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun isSesameEnabled(): Boolean = isEnabled()

    /** Whether the bridge can be asked: Sesame is installed. */
    fun isConnected(): Boolean = isEnabled()

    override fun isAvailable(): Boolean = isConnected()

    /** The shortcut as a launcher item; one without an id can't be kept apart and gives none. */
    fun toItem(shortcut: SesameShortcut): LauncherItem? = getItem(shortcut)

    override fun getItem(shortcut: SesameShortcut): SesameShortcutItem? {
        val id = shortcut.id ?: return null
        // Serials start at 1 in first-seen order and stay fixed while this source lives: ids a, b,
        // a give 1, 2, 1. The lock keeps two concurrent calls from giving two ids the same serial.
        val serial = synchronized(serials) { serials.getOrPut(id) { serials.size + 1 } }
        return SesameShortcutItem(host, shortcut, serial)
    }

    companion object {
        const val SESAME_PACKAGE = "ninja.sesame.app.edge"
    }
}

/** The Sesame app's bridge as the search asks it: whether it can be, and a shortcut as an item (ShortcutSource). */
interface SesameBridge {
    fun isAvailable(): Boolean

    fun getItem(shortcut: SesameShortcut): SesameShortcutItem?
}

/** The launcher's settings as they stand now. */
class CurrentSettings(prefs: SharedPreferences) {
    /** Sesame's shortcuts join an app's shortcuts. */
    val sesameShortcutsEnabled: Boolean = prefs.getBoolean("dralalio.launcher.key.SESAME_SHORTCUTS", true)
}

fun SharedPreferences.current(): CurrentSettings = CurrentSettings(this)
