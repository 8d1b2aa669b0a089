package app.launcher

import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/** The FAB's icon: the item's drawable as the button shows it. */
class FabIconDrawable(drawable: Drawable?) : DrawableWrapper(drawable)
