package app.launcher

import android.content.SharedPreferences
import android.graphics.BitmapFactory
import androidx.core.content.edit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The icon pack that the app list uses (AppComponent.displayPrefs, also reached as iconSelection),
 * kept in the preferences by package and label; icons as they are kept: PNG bytes.
 */
class DisplayPrefs(private val host: AppComponent) {
    val preferences: SharedPreferences get() = host.prefs

    /** Set while an icon pack is being applied. */
    val busy = AtomicBoolean(false)

    /** A pack that an icon pack app asked to apply, until the user has confirmed it. */
    var pendingIconPack: String? = null

    private var loaded: IconPackData? = null

    /** The package of the selected icon pack (or ~dots~), or null for the apps' own icons. */
    val selected: String? get() = preferences.getString(KEY_PACKAGE, null)

    /** Stores the selection (null: none) and shows every app's icon anew. */
    fun setSelected(app: AppComponent, packageName: String?, label: String? = null) {
        preferences.edit {
            // Both keys go together, so a stale label never outlives its package. putString with a
            // null label removes that key.
            if (packageName == null) remove(KEY_PACKAGE).remove(KEY_LABEL)
            else putString(KEY_PACKAGE, packageName).putString(KEY_LABEL, label)
        }
        // Drops the cached pack, so the next load parses the new selection.
        loaded = null
        LabelRefresher(app, scope = LabelRefresher.Scope.ALL_ICONS, saveToDb = true)
    }

    /** The picker's choice for the whole app list; null selects no pack. */
    fun applySelection(app: AppComponent, candidate: IconCandidate?) =
        setSelected(app, candidate?.packageName, candidate?.label)

    /** The pack's parsed appfilter, or null if the package is no icon pack installed here. */
    fun load(packageName: String): IconPackData? {
        // The cache answers only for the package it holds. Only the selected pack is cached, and
        // any other package is parsed on every call.
        loaded?.let { if (it.packageName == packageName) return it }
        return try {
            IconPackController.loadAppFilter(host.context, packageName)
        } catch (e: Exception) {
            // Any failure gives null and nothing is cached, so the next call tries again.
            null
        }?.also { if (packageName == selected) loaded = it }
    }

    /** The selected pack, if one is selected and installed. */
    fun current(): IconPackData? = selected?.let { load(it) }

    companion object {
        const val KEY_PACKAGE = "dralalio.launcher.key.ICON_PACK_PACKAGE"
        const val KEY_LABEL = "dralalio.launcher.key.ICON_PACK_LABEL"

        /** The icon the bytes hold, or null if they hold no image. */
        fun decode(bytes: ByteArray): DrawableWrapper? =
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { DrawableWrapper(it) }
    }
}
