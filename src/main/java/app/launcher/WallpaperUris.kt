package app.launcher

import android.net.Uri

/** Content URIs of wallpaper apps whose artwork is read directly. */
object WallpaperUris {
    /** The current artwork of the Muzei live wallpaper. */
    val artwork: Uri = Uri.parse("content://com.google.android.apps.muzei/artwork")
}
