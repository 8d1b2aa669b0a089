package app.launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.widget.Toast
import java.io.File
import java.io.FileOutputStream

/**
 * Saves what the activity shows as a PNG in the app's pictures folder (/screenshot) and says where.
 */
class ScreenshotTaker(activity: Activity) {
    init {
        val root = activity.window.decorView
        // Before layout the window has no size and createBitmap would throw; then nothing is saved
        // or shown.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Without external storage, the app's internal files folder is used instead.
            val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
            val file = File(dir, "screenshot-${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
            Toast.makeText(activity, file.absolutePath, Toast.LENGTH_LONG).show()
        }
    }
}
