package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * An icon pack as its appfilter.xml describes it: the drawable of each component
 * ("ComponentInfo{package/class}"), and for the other apps the back, mask and upon images and the
 * scale that their own icons are drawn with.
 */
class IconPackData(
    val context: Context,
    val resources: Resources,
    val packageName: String,
    val icons: Map<String, String>,
    val background: String?,
    val upon: String?,
    val mask: String?,
    val scale: Float,
) {
    /** The pack's drawable of that name, or null if the pack has none. */
    fun drawable(name: String?): Drawable? {
        // A pack without a back, mask or upon image passes null here.
        if (name == null) return null
        val id = resources.getIdentifier(name, "drawable", packageName)
        // getIdentifier gives 0 when the pack has no drawable of that name. A failed lookup also
        // gives null instead of throwing.
        return if (id == 0) null else try {
            resources.getDrawable(id, null)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    /** The pack's own icon of the component, or null if the pack maps it to none. */
    fun iconFor(component: ComponentName): Drawable? = drawable(icons["ComponentInfo{${component.flattenToString()}}"])

    /** The drawable name that the pack maps the component to. */
    fun nameFor(component: ComponentName): String? = icons["ComponentInfo{${component.flattenToString()}}"]

    /** The icon of a stored shortcut's activity in this pack. */
    fun draw(entity: ShortcutEntity): Drawable? = iconFor(ComponentName(entity.packageName, entity.className))

    /**
     * The component's icon in this pack: its own drawable, else the app's icon drawn at [scale]
     * on the back image, cut by the mask and covered by the upon image (the app's icon as it is
     * when the pack has none of these).
     */
    fun themed(component: ComponentName, appIcon: Drawable): Drawable {
        // A drawable that the pack maps the component to wins over back, mask and upon.
        iconFor(component)?.let { return it }
        val back = drawable(background)
        val maskImage = drawable(mask)
        val front = drawable(upon)
        // With nothing to compose, the app's icon is returned as it is.
        if (back == null && maskImage == null && front == null) return appIcon
        // At least 1 pixel, since createBitmap rejects a zero side; an intrinsic width of -1 (no
        // intrinsic size) then falls to that floor.
        val size = maxOf(1, appIcon.intrinsicWidth, back?.intrinsicWidth ?: 0)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Example: size 192, scale 0.8 gives (192 - 153.6) / 2 = 19.2, so an inset of 19 and the
        // icon drawn from 19 to 173. A scale above 1 makes the inset negative, and the icon is
        // cropped at the bitmap's edges.
        val inset = ((size - size * scale) / 2).toInt()
        appIcon.setBounds(inset, inset, size - inset, size - inset)
        appIcon.draw(canvas)
        if (maskImage != null) {
            val maskBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            maskImage.setBounds(0, 0, size, size)
            maskImage.draw(Canvas(maskBitmap))
            // DST_OUT erases the app's icon wherever the mask is opaque; where the mask is
            // transparent the icon stays.
            canvas.drawBitmap(maskBitmap, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) })
        }
        // The back has to lie under the icon, so the masked icon is drawn onto a new bitmap that
        // already holds the back.
        if (back != null) {
            val result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val resultCanvas = Canvas(result)
            back.setBounds(0, 0, size, size)
            back.draw(resultCanvas)
            resultCanvas.drawBitmap(bitmap, 0f, 0f, null)
            // The upon image is drawn last, over the back and the icon.
            front?.apply { setBounds(0, 0, size, size); draw(resultCanvas) }
            return BitmapDrawable(context.resources, result)
        }
        // With no back, the upon image is drawn straight over the masked icon.
        front?.apply { setBounds(0, 0, size, size); draw(canvas) }
        return BitmapDrawable(context.resources, bitmap)
    }
}

typealias IconPackEntry = IconPackData
