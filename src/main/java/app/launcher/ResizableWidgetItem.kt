/*
 * Represents an app widget as a launcher item that holds its stored size and layout flags and
 * works out the pixel size of its host view. Height starts as the stored dp value times the
 * display density. setHeightPx clears sizeApplied, so the next updateWidgetSize call recomputes
 * the width from the root view, the margin mode and the width percentage. That call then sets the
 * host view's layout params and posts a dp size update to the main looper. persistHeight writes
 * the width percentage and the height, converted back to dp, to the widget table.
 */
package app.launcher

import android.appwidget.AppWidgetHostView
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import core.dimenPx
import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.launch

class ResizableWidgetItem private constructor(
    deps: AppDependencies,
    widgetData: WidgetData,
    info: AppInfo
) : LauncherItem(
    host = deps,
    container = info,
    key = ItemKey2(widgetData.id, 1),
    label = widgetData.title,
    sortKey = widgetData.description,
    category = ItemCategory.container
) {
    /**
     * Builds the AppInfo from the provider's package and user, and providerKey then pairs that
     * AppInfo with the provider class name.
     */
    constructor(deps: AppDependencies, widgetData: WidgetData) : this(
        deps,
        widgetData,
        AppInfo(widgetData.providerPackage, widgetData.providerUser)
    )

    val flags: Int = widgetData.flags

    companion object {
        const val DEFAULT_FLAGS: Int = 0
    }

    val clockWidget: ClockWidget = deps.clockWidget
    val providerKey: UserKey = UserKey(info, widgetData.className)

    val appWidgetId: Int = widgetData.appWidgetId
    var minResizeHeight: Int = 0
    var minResizeWidth: Int = 0
    var height: Int = 0
    /**
     * Stored dp converted to pixels and truncated, e.g. 100 dp at density 2.75 gives 275 px.
     */
    var scaledHeight: Int = (widgetData.heightDp * context.resources.displayMetrics.density).toInt()
    val marginMode: Int = widgetData.marginMode
    var widthPercent: Int = widgetData.widthPercent
    var sizeHint: Int = 0
    var sizeApplied: Boolean = false
    /** The provider's minimum height, which the resize dialog suggests. */
    var anchorOffset: Int = 0

    fun createWidgetSpec(): WidgetSpec {
        val sizeOptions = WidgetSizeOptions(minResizeHeight, getMaxResizeHeight())
        return WidgetSpec(sizeOptions, widgetSpec(scaledHeight, sizeOptions))
    }

    override fun loadIcon(): Drawable {
            val context = this.context
            val drawable = context.getDrawable(R.drawable.ic_widget_24dp)

            val white = ContextCompat.getColor(context, R.color.white)
            val midBlue = ContextCompat.getColor(context, R.color.niagara_mid_blue)

            val badge = BadgeDrawable(context, drawable, iconColor = white, badgeColor = midBlue)

            return IconLoader.load(
                key = host.iconSettings.current(),
                drawable = badge,
                createChip = false
            )
        }

    /**
     * True only when every bit of i is set, e.g. flags 192 passes both 128 and 64; hasFlag(0) is
     * always true.
     */
    fun hasFlag(i: Int): Boolean = (flags and i) == i

    /** The widget leaves its data, its app widget id and the model, and so the screen (WidgetManager.removeWidget). */
    override fun remove(component: LauncherComponent) = component.widgetManager.removeWidget(this)

    fun setHeightPx(heightPx: Int) {
        scaledHeight = heightPx
        height = heightPx
        sizeApplied = false
    }

    /**
     * Bit 128 selects the actions maximum height, and any other flag value selects the home one.
     */
    fun getMaxResizeHeight(): Int {
        val dimenRes: Int = if (hasFlag(128)) R.dimen.widget_max_resize_height_actions
        else R.dimen.widget_max_resize_height_home
        return dimenPx(context, dimenRes)
    }

    fun persistHeight() {
        val percent = widthPercent
        // Integer division truncates, e.g. 275 px at density 2.75 stores 100 dp, but 276 px also
        // stores 100 dp.
        val heightDp = (height / context.resources.displayMetrics.density).toInt()
        host.database.widgetDao().updateSize(key.id, percent, heightDp)
    }

    override val isFolder: Boolean = true

    override val isPersistable: Boolean = true

    /**
     * Runs in a coroutine on host, and the item leaves itemStore only if the user confirms the
     * removal dialog.
     */
    override fun install(component: LauncherComponent) {
        host.launch {
            if (confirmRemove(context.getString(R.string.dialog_remove_widget))) {
                component.itemStore.remove(this@ResizableWidgetItem)
            }
        }
    }

    override val isDraggable: Boolean = true
    override fun launch(component: LauncherComponent, view: View?, item: ListItem?, bundle: Bundle?) {
    }
    class WidgetSpec(
        val params: WidgetSizeOptions?,
        val height: Int
    )

    /**
     * The caller must have set minResizeWidth, minResizeHeight and height to positive values,
     * which all start at 0 here, or the method throws.
     */
    fun updateWidgetSize(rootView: View, view: AppWidgetHostView, markItemDirty: Boolean) {
        /**
         * Once a size is applied it is reused, unless the caller marks the item dirty, which
         * always recomputes.
         */
        if (sizeApplied && !markItemDirty) return
        /**
         * A root view that is not laid out yet is reported and skipped, and sizeApplied stays
         * false so a later call retries.
         */
        if (rootView.width <= 0) {
            CrashReporter.report(RuntimeException("Root view width is zero. Aborting updating widget size"), null)
            return
        }
        val dimensionsValid = minResizeWidth > 0 && minResizeHeight > 0 && rootView.width > 0 && height > 0
        if (!dimensionsValid) {
            throw IllegalStateException(
                "At least one widget dimension is invalid (<= 0): containerWidth=${rootView.width}" +
                    ", minResizeWidth=$minResizeWidth, minResizeHeight=$minResizeHeight, height=$height"
            )
        }
        val margins = rootView.layoutParams as ViewGroup.MarginLayoutParams
        /**
         * Adds the current margins back, so the width comes from the full span before the new
         * margins replace the old ones and repeated calls do not keep shrinking it.
         */
        val rootWidth = rootView.width + margins.marginStart + margins.marginEnd
        val resources = rootView.context.resources
        val tileMargin = resources.getDimensionPixelSize(R.dimen.tile_horizontalMargin)
        val tileMarginCombined = resources.getDimensionPixelSize(R.dimen.tile_horizontalMargin_end_combined)
        /**
         * Each mode gives a start-and-end margin pair: mode 0 gives zero or a reduced end margin,
         * mode 1 gives negative margins that reach into the tile margins, and mode 2 gives action
         * padding on both sides. Any other mode throws.
         */
        val marginPair = when (marginMode) {
            0 -> {
                if (resources.getBoolean(R.bool.center_custom_widgets)) {
                    0 to (tileMargin - tileMarginCombined)
                } else {
                    0 to 0
                }
            }
            1 -> {
                -tileMargin to -tileMarginCombined
            }
            2 -> {
                val actionPadding = resources.getDimensionPixelSize(R.dimen.actions_tile_padding)
                actionPadding to actionPadding
            }
            else -> throw SwitchCaseException(marginMode)
        }
        val params = rootView.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = marginPair.first
        params.marginEnd = marginPair.second
        rootView.layoutParams = params
        /**
         * The space left after both margins and the widget padding on each side, e.g. a root width
         * of 1080 with margins of 16 and 16 and padding of 8 gives 1032. With widthPercent 50 and
         * minResizeWidth 600, the width is max(516, 600) = 600.
         */
        val availableWidth = rootWidth - marginPair.first - marginPair.second - 2 * dimenPx(clockWidget.context, R.dimen.widget_padding)
        // Percentage of the available width, but at least the minimum resize width (capped by the available width)
        widthPx = Math.max(
            (widthPercent / 100f * availableWidth).toInt(),
            Math.min(availableWidth, minResizeWidth)
        )
        val widthDp = (widthPx / context.resources.displayMetrics.density).toInt()
        val heightDp = (height / context.resources.displayMetrics.density).toInt()
        /**
         * The dp size is applied later on the main looper rather than inside this call.
         */
        Handler(Looper.getMainLooper()).post(SizeUpdateRunnable(view, widthDp, heightDp))
        /**
         * The same test as hasFlag(64): bit 64 aligns the widget to the start, and otherwise it is
         * centred.
         */
        val gravity = if ((flags and 64) == 64) {
            Gravity.START
        } else {
            Gravity.CENTER_HORIZONTAL
        }
        view.setLayoutParams(FrameLayout.LayoutParams(widthPx, height, gravity))
        sizeApplied = true
    }

    /**
     * The last computed width in pixels, which stays 0 until updateWidgetSize first succeeds.
     */
    var widthPx = 0
}
