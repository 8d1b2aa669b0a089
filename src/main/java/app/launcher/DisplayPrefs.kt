package app.launcher

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import java.io.ByteArrayOutputStream

/** Icons as they are kept: PNG bytes. */
class DisplayPrefs {
    companion object {
        /** The icon the bytes hold, or null if they hold no image. */
        fun decode(bytes: ByteArray): DrawableWrapper? =
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { DrawableWrapper(it) }

        /** The drawable drawn at the given size, as PNG bytes. */
        fun encode(drawable: Drawable, size: Int): ByteArray {
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            drawable.setBounds(0, 0, size, size)
            drawable.draw(Canvas(bitmap))
            return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        }
    }
}
