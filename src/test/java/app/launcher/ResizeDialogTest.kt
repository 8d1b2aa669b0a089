package app.launcher

import android.content.Intent
import android.os.Looper
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The resize dialog over the home screen: the padding handle snaps to the grid and is kept on close. */
@RunWith(RobolectricTestRunner::class)
class ResizeDialogTest {
    /**
     * JUnit makes a new instance for each test, so this start runs again before every test method.
     */
    private val app = AppStarts.start()

    @Test
    fun paddingSnapsAndIsSaved() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        // Lets the home activity's posted work run before the dialog is shown over it.
        shadowOf(Looper.getMainLooper()).idle()
        val model = DialogModel(activity.launcherKeys)
        app.dialogManager.show(model)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = model.panel as ResizeDialog
        val cell = app.context.resources.getDimensionPixelSize(R.dimen.widget_virtual_cell_height)

        // cell / 3 is under half a cell, so the handle goes down to the lower line. With a 30 px
        // cell, minTop + 70 settles at minTop + 60.
        val settled = dialog.paddingHandle.settleAt(model.minTop + 2 * cell + cell / 3, 0f)
        assertEquals("the handle snaps to the nearest grid line", model.minTop + 2 * cell, settled)
        assertEquals(settled, model.paddingPosition)
        assertEquals("above the content's top it stops there", model.minTop, dialog.paddingHandle.clampPosition(model.minTop - 3 * cell))

        dialog.dismiss()
        val saved = app.preferences.getFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", 1f)
        // The padding is stored as a fraction of favoritesBasePadding. Two 30 px cells over a base
        // of 120 px store 0.5.
        assertEquals(2f * cell / activity.launcherKeys.favoritesBasePadding(), saved, 0.001f)
    }
}
