/*
 * Works out a tint from the current system wallpaper away from the main thread and passes it to a
 * callback. On construction, the loader compares the wallpaper id with one stored in preferences.
 * When they match, it skips the work, unless the load is forced or the id is -1. The load first
 * asks the platform for the primary color and the hint flags. If that gives nothing, it samples a
 * palette from the wallpaper drawable, its thumbnail, or artwork read through a content URI. A
 * non-zero color is made opaque, turned into a ColorTint and wrapped in a ColorResult.
 */
package app.launcher

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import androidx.core.graphics.ColorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Unit

class WallpaperColorLoader(
    scope: CoroutineScope,
    preferences: SharedPreferences,
    private val context: Context,
    private val wallpaperManager: WallpaperManager,
    force: Boolean,
    private val tintCallback: (ColorResult) -> Unit,
) {
    /**
     * This is -1 when the build flag is off, and init always reloads for -1, so with the flag off
     * every construction starts a load.
     */
    private val wallpaperId = if (BuildFlags.useWallpaperId) wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) else -1

    init {
        var savedWallpaperId = preferences.getInt("dralalio.launcher.key.WALLPAPER_ID", -1)
        // Example: stored id 7, current id 7 and not forced means nothing is launched and the
        // callback never fires; a current id of 8 launches a load.
        if (force || wallpaperId != savedWallpaperId || wallpaperId == -1) {
            scope.launch {
                var tintResult = loadWallpaperTint()

                // A null result means the callback is skipped rather than called with nothing: no
                // color, a zero color, or no tint from ColorTint.
                if (tintResult != null) {
                    tintCallback(tintResult)
                }
            }
        }
    }

    private suspend fun loadWallpaperTint(): ColorResult? {
        // All wallpaper and content reads run on the IO dispatcher, so the main-thread check
        // further down does not throw here.
        return withContext(Dispatchers.IO) {
            var color: Int? = null
            var flags = 0

            if (BuildFlags.useWallpaperColors) {
                val colors = wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
                colors?.let {
                    color = it.primaryColor.toArgb()
                    // Color hint flags are read by reflection; a failure is reported and leaves the flags at 0.
                    try {
                        flags = WallpaperColors::class.java
                            .getDeclaredMethod("getColorHints")
                            .invoke(colors) as Int
                    } catch (e: Exception) {
                        CrashReporter.report(e, "getColorHints not available")
                    }
                }
            }

            // This fallback runs when the colors flag is off or the platform returned no colors.
            if (color == null) {
                val wallpaperInfo = wallpaperManager.wallpaperInfo
                val drawable = if (wallpaperInfo != null) {
                    // For this one live-wallpaper package, artwork is decoded from a content URI
                    // instead of a thumbnail; any throwable on that path leaves the drawable null.
                    if (wallpaperInfo.packageName == "net.nurik.roman.muzei") {
                        try {
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                error("getCurrentArtworkBitmap cannot be called on the main thread")
                            }
                            val bitmap = context.contentResolver.openInputStream(WallpaperUris.artwork).use {
                                BitmapFactory.decodeStream(it)
                            }
                            if (bitmap != null) BitmapDrawable(null, bitmap) else null
                        } catch (ignored: Throwable) {
                            null
                        }
                    } else {
                        wallpaperInfo.loadThumbnail(context.packageManager)
                    }
                } else {
                    try {
                        // An exception while reading the static wallpaper gives no drawable
                        // instead of ending the coroutine.
                        wallpaperManager.drawable
                    } catch (ignored: Exception) {
                        null
                    }
                }

                drawable?.let {
                    val paletteColors = when (it) {
                        is BitmapDrawable -> {
                            // A recycled bitmap cannot be read, so it gives no palette.
                            if (!it.bitmap.isRecycled) {
                                try {
                                    PaletteUtil.fromBitmap(it.bitmap)
                                } catch (ignored: Exception) {
                                    null
                                }
                            } else null
                        }
                        else -> {
                            var iw = it.intrinsicWidth
                            var ih = it.intrinsicHeight
                            // A drawable without an intrinsic size (a ColorDrawable reports -1) is
                            // drawn into a 112 by 112 bitmap so it can still be sampled.
                            if (iw <= 0 || ih <= 0) {
                                iw = 112
                                ih = 112
                            }
                            val size = PaletteUtil.scaledSize(iw, ih)
                            val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            it.setBounds(0, 0, bitmap.width, bitmap.height)
                            it.draw(canvas)
                            val colors = PaletteUtil.fromBitmap(bitmap)
                            // The temporary bitmap is recycled right after sampling, because only
                            // the palette is kept.
                            bitmap.recycle()
                            colors
                        }
                    }

                    paletteColors?.let { palette ->
                        color = palette.colors[0]
                        flags = palette.flags
                    }
                }
            }

            // A color of 0 is treated the same as no color, so the result is null.
            color?.takeIf { it != 0 }?.let {
                var alphaColor = it
                // Example: 0x80FF0000 becomes 0xFFFF0000; RGB is kept and alpha is forced to full.
                if (Color.alpha(it) != 255) {
                    alphaColor = ColorUtils.setAlphaComponent(it, 255)
                }

                // Each hint is true only when its bit is set in flags, so flags of 0 make both
                // false.
                ColorTint.fromPrimaryColor(context, alphaColor)?.let { tint ->
                    ColorResult(
                        wallpaperId,
                        tint,
                        flags and WallpaperColors.HINT_SUPPORTS_DARK_TEXT == WallpaperColors.HINT_SUPPORTS_DARK_TEXT,
                        flags and WallpaperColors.HINT_SUPPORTS_DARK_THEME == WallpaperColors.HINT_SUPPORTS_DARK_THEME,
                    )
                }
            }
        }
    }

    /**
     * Pairs the tint with the wallpaper id read at construction; isDark holds the dark-text hint
     * and isSecondary holds the dark-theme hint.
     */
    class ColorResult(
        @JvmField val wallpaperId: Int,
        @JvmField val tint: ColorTint,
        @JvmField val isDark: Boolean,
        @JvmField val isSecondary: Boolean,
    )

    companion object {
    }
}
