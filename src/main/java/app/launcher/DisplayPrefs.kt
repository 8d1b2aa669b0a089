package app.launcher

import android.graphics.BitmapFactory

/** Icons as they are kept: PNG bytes. */
class DisplayPrefs {
    companion object {
        /** The icon the bytes hold, or null if they hold no image. */
        fun decode(bytes: ByteArray): DrawableWrapper? =
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { DrawableWrapper(it) }
    }
}
