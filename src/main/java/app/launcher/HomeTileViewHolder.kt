package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dralalio.launcher.R
import kotlinx.coroutines.Job

/** Hands a tile's clicks to the list that shows it. */
interface TileClickListener {
    fun bindClick(holder: HomeTileViewHolder, view: View)
}

/**
 * A home tile's views: its title, subtitle and artwork, and the artwork load still running for it.
 * With [bindTile] a tap and a long press on the whole tile go to the listener too.
 */
abstract class HomeTileViewHolder(
    @JvmField val listener: TileClickListener,
    view: View,
    bindTile: Boolean,
    @JvmField val spans: Int,
) : AdapterBase.ViewHolder(view) {
    /**
     * Every tile layout must hold the title, subtitle and artwork ids.
     */
    @JvmField
    val titleView: TextView = view.findViewById(R.id.title)

    @JvmField
    val subtitleView: TextView = view.findViewById(R.id.subtitle)

    @JvmField
    val artworkView: ImageView = view.findViewById(R.id.artwork)

    @JvmField
    var artworkJob: Job? = null

    init {
        // Bound during construction, before the adapter binds any data to the holder.
        if (bindTile) listener.bindClick(this, view)
    }

    /**
     * Tiles are not selectable unless a subclass says otherwise.
     */
    open fun isSelectable(): Boolean = false

    fun setArtwork(drawable: Drawable?) {
        // Null clears the artwork.
        artworkView.setImageDrawable(drawable)
    }
}
