package app.launcher

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.IOException

/** Loads an image message's picture from its content uri. */
object ImageLoader {
    /** Null when the data isn't an image; IOException when it can't be read. */
    @JvmStatic
    @Throws(IOException::class)
    fun load(uri: Uri, context: Context): BigPictureDrawable? {
        // A missing stream throws IOException instead of returning null, so null from load means
        // only that the data did not decode.
        val stream = context.contentResolver.openInputStream(uri) ?: throw IOException("No stream for $uri")
        // use closes the stream even when decoding throws.
        val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: return null
        return RoundedBigPictureDrawable(context.resources, bitmap)
    }
}
