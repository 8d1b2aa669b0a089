package app.launcher

import android.content.Context
import android.graphics.drawable.DrawableWrapper

/** An icon from the app's drawables. */
class ResourceIcon(context: Context, resId: Int) : DrawableWrapper(context.getDrawable(resId))
