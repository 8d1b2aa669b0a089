package app.launcher

import android.graphics.drawable.Drawable

/**
 * A row's look in a list page: the group it is listed under (its header's icon and title) and the
 * row's own icon. [category] is the category of items that name none.
 */
class ItemDefaults(icon: Drawable?, title: String, @JvmField val drawable: Drawable? = null) : ItemGroup(icon, title) {
    /**
     * Every item without a category of its own sorts with the standard items.
     */
    companion object {
        /** The category of items that name none. */
        @JvmField
        val category = ItemCategory.standard
    }
}
