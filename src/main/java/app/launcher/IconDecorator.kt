package app.launcher

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

/** Gives icon views their shape: flag 1 clips the view to its outline, flag 2 makes that a circle. */
class IconDecorator {
    fun decorate(view: ImageView, flags: Int) {
        // Only flag 2 sets an outline provider. Without it the view keeps the provider it has,
        // which flag 1 then clips to.
        if (flags and 2 != 0) {
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
        }
        // Set on every call, so a call without flag 1 turns clipping off again.
        view.clipToOutline = flags and 1 != 0
    }
}
