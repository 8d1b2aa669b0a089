package app.launcher

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Outline

/** A BigPictureDrawable whose outline is its rounded rectangle, so views clip and shade to it. */
class RoundedBigPictureDrawable(resources: Resources, bitmap: Bitmap) : BigPictureDrawable(resources, bitmap) {
    override fun getOutline(outline: Outline) {
        // Follows bounds and cornerRadius as they are whenever the outline is asked for.
        outline.setRoundRect(bounds, cornerRadius)
    }
}
