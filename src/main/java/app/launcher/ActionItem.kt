package app.launcher

import android.view.View
import kotlinx.coroutines.launch

/**
 * A page of the home list (SwipeableListItem) that builds its rows in [loadItems]; [screen] is the
 * page it opens from. Its entry is tapped ([onTap]) or swiped, and [refreshLayout] builds and shows
 * its rows again.
 */
abstract class ActionItem(
    owner: AppComponent,
    key: SearchTarget,
    ids: IntArray,
    alwaysRegistered: Boolean = false,
    screen: SwipeableListItem? = null,
) : SwipeableListItem(owner, key, ids, alwaysRegistered, screen) {

    /** The sections of the page's rows, as its list shows them. */
    val adapter = Sections()

    /**
     * Holds only the sections' listeners, which stay empty until they are set.
     */
    class Sections {
        var listeners: List<Section.Listener> = emptyList()
    }

    /** Whether the page's entry opens into more rows. */
    open val isExpandable: Boolean get() = false

    /** A tap on the page's entry. */
    open fun onTap(view: View) {}

    /** Builds the page's rows ([items], [listeners]). */
    abstract suspend fun loadItems()

    /** Builds the rows again, in the page's own scope, and shows them while the page is on screen. */
    fun refreshLayout() {
        // The rows load in a coroutine, so the caller does not wait for loadItems.
        getConfig().launch {
            loadItems()
            // The page may have left the screen while loadItems ran; then the rows are built but
            // not submitted.
            if (isAttached()) itemList.submit(items, true)
        }
    }
}
