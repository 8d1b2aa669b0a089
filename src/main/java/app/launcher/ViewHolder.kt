package app.launcher

import android.content.Context
import android.view.View

/**
 * A home list tile's holder: its root view (also the container that takes the tile's long press),
 * resolving its parts from the container.
 */
abstract class ViewHolder(
    @Suppress("UNUSED_PARAMETER") host: Any,
    view: View,
    /** Every tile passes true. */
    @Suppress("UNUSED_PARAMETER") tile: Boolean,
) : AdapterBase.ViewHolder(view), KoinComponent {
    @JvmField
    val root: View = view

    /**
     * The same view as root: the whole tile takes the long press.
     */
    @JvmField
    val containerView: View = view

    @JvmField
    val context: Context = view.context

    /** The tile's view type. */
    fun getItemType(): Int = itemViewType

    /** Whether the tile hosts another app's view (a widget). */
    open fun isHostable(): Boolean = false

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)
}
