package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.UserHandle
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Where custom icons are kept (AppComponent.storage): the app slots' icons (iconStore), the
 * stored shortcuts (shortcutDao) and the record of each custom icon (iconDb).
 */
class IconStorage(host: AppComponent) {
    /**
     * The files live under the app's private files directory, in custom_icons.
     */
    val iconDb = CustomIconFiles(File(host.context.filesDir, "custom_icons"), host)
    val iconStore = SlotIconStore(host)
    /**
     * A getter, not an initializer: database is declared below, so an initializer here would run
     * before database is set.
     */
    val shortcutDao: ShortcutDao get() = database.shortcutDao()
    private val database = host.database
}

/**
 * The custom icons as image files in files/custom_icons, one per item and selected icon pack;
 * CustomIconUploadWorker uploads them. An app's file is named by its activity, as its slot id
 * changes when apps are installed or removed.
 */
class CustomIconFiles(val folder: File, private val host: AppComponent) {
    /**
     * App slots are filed by activity, everything else by kind and id. Example: id 5, kind 2, pack
     * "p" gives "2_5_p.png".
     */
    fun fileFor(key: ItemKey2, selectedPack: String): File =
        (host.model.findItemSafe(key, false) as? AppShortcutItem)?.let { fileFor(it.appInfo.component, selectedPack) }
            ?: File(folder, "${key.kind}_${key.id}_$selectedPack.png")

    /**
     * Uri.encode escapes path separators, so the activity key stays a single file name under
     * folder.
     */
    fun fileFor(component: ComponentName, selectedPack: String): File = File(folder, "0_${Uri.encode(ItemSet.keyOf(component))}_$selectedPack.png")

    /** The custom icon chosen for the app while [selectedPack] was selected, if any. */
    fun read(component: ComponentName, selectedPack: String): ByteArray? = fileFor(component, selectedPack).takeIf { it.isFile }?.readBytes()

    fun saveIcon(key: ItemKey2, packName: String?, drawableName: String?, bytes: ByteArray?, version: Int, selectedPack: String) {
        // Null bytes write nothing and leave any existing file in place. packName, drawableName
        // and version play no part in the file.
        if (bytes == null) return
        // Creates the folder on the first save; when it already exists this does nothing.
        folder.mkdirs()
        fileFor(key, selectedPack).writeBytes(bytes)
    }

    fun removeIcon(key: ItemKey2, selectedPack: String) {
        // Deleting a file that is not there just returns false.
        fileFor(key, selectedPack).delete()
    }
}

/** The app slots' icons: a slot's PackageBadge with its icon bytes, and back into the icon cache. */
class SlotIconStore(private val host: AppComponent) {
    fun lookup(id: Int): PackageBadge? {
        // Only app slots (kind 0) have a badge; any other item, or no item, gives null.
        val item = host.model.findItemSafe(ItemKey2(id, 0), false) as? AppShortcutItem ?: return null
        return PackageBadge(id, item.appInfo.packageName, item.appInfo.component.className, item.appInfo.user,
            item.label, item.flags, item.getUseCount(), item.timestamp).also {
            // The cache gives the custom icon if there is one, else the app's icon.
            it.iconBytes = AppCache.cache.get().getIconBytes(id)
        }
    }

    /**
     * Null iconBytes drops the custom icon, so the slot shows the app's icon again.
     */
    fun release(badge: PackageBadge) = AppCache.cache.get().putIconBytes(badge.index, badge.iconBytes)
}

/** An app's activity, as the icon pack controller asks the launcher apps service for it: one of its package's launchable activities. */
fun LauncherApps.getActivityInfo(key: UserKey): LauncherActivityInfo? =
    getActivityList(key.packageName, key.user).firstOrNull { it.componentName == key.component }

/** A rendered icon: PNG bytes and their version. */
class DrawableInfo(@JvmField val bytes: ByteArray) {
    /**
     * Equal bytes always give an equal version. Different bytes can share a hash, so a matching
     * version does not prove equal bytes.
     */
    val version: Int = bytes.contentHashCode()
}

/** Renders drawables as PNG icons of the platform's app icon size. */
class IconRenderer(private val context: Context) {
    fun render(drawable: Drawable, user: UserHandle?, badged: Boolean, flatten: Boolean): ByteArray {
        // The badge is added only when asked for and a user is given.
        val icon = if (badged && user != null) context.packageManager.getUserBadgedIcon(drawable, user) else drawable
        // At least 1 pixel, since createBitmap rejects a zero size.
        val size = context.resources.getDimensionPixelSize(android.R.dimen.app_icon_size).coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, size, size)
        icon.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }
}

/** Sets an app slot's icon from a custom icon source (null: the app's own icon again). */
class IconUpdater(private val host: AppComponent) {
    private val renderer = IconRenderer(host.context)

    fun apply(activityInfo: LauncherActivityInfo, badge: PackageBadge, source: IconSource?) {
        // A null source gives null bytes and version 0, which puts the slot back to its app's
        // icon.
        val drawable: Drawable? = when (source) {
            null -> null
            is NamedValue -> host.iconSelection.load(source.value)?.themed(activityInfo.componentName, activityInfo.getIcon(0))
            is IconSourceDrawable -> source.drawable
            else -> activityInfo.getIcon(0) // NoIcon: the app's original icon, not the selected pack's
        }
        // Rendered without the user badge.
        badge.iconBytes = drawable?.let { renderer.render(it, activityInfo.user, false, true) }
        // 0 stands for no bytes.
        badge.version = badge.iconBytes?.contentHashCode() ?: 0
    }
}
