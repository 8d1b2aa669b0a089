package app.launcher

import android.view.View

/** The list that shows a tile: a tap or long press on a registered view goes to the tile's row. */
interface TileHost {
    /**
     * Taps on the view go to the row that the holder shows now.
     */
    fun registerClickTarget(holder: AdapterBase.ViewHolder, view: View)

    fun registerLongClickTarget(holder: AdapterBase.ViewHolder, view: View)
}
