package app.launcher

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.HomeListLayoutManager
import dralalio.launcher.ui.HomeTabletGridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home list's layout (IconPackGrid): one column on a phone in portrait, two in landscape. */
@RunWith(RobolectricTestRunner::class)
class IconPackGridTest {
    /**
     * The HOME intent makes this the launcher's home screen; AppStarts starts the app component
     * before the activity is built.
     */
    private fun list(): RecyclerView = AppStarts.start().let { Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get().findViewById(R.id.recycler_view) }

    @Test
    fun portraitIsOneColumn() {
        assertTrue(list().layoutManager is HomeListLayoutManager)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeIsTwoColumns() {
        // The cast itself fails the test if landscape uses another layout manager.
        val manager = list().layoutManager as HomeTabletGridLayoutManager
        assertEquals(2, manager.spanCount)
    }
}
