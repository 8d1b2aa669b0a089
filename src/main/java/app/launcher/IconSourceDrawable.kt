package app.launcher

import android.content.pm.PackageItemInfo
import android.graphics.drawable.Drawable

/** A custom icon given as a drawable: one that an icon pack holds ([info] names it in the pack). */
class IconSourceDrawable(packageName: String?, @JvmField val drawable: Drawable, @JvmField val info: PackageItemInfo?) : IconSource(packageName) {
    /**
     * Null when no info is given, so the drawable has no name to keep.
     */
    override fun getValue(): String? = info?.name
}

/** No icon pack's icon ("Original icon"): an app shows its own icon. */
object NoIcon : IconSource(null) {
    /**
     * A sentinel that the picker handles itself, so it never matches an installed package.
     */
    override fun getValue(): String = "~none~"
}
