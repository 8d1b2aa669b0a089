/*
 * Hosts an app widget view inside the holder's FrameLayout. bindWidget first tries to reuse the
 * host's existing view for the item. If none matches, it resolves provider info according to the
 * item's flags and repairs restored items by binding a fresh id or clearing flags. It then sets
 * resize limits and creates the view. updateWidgetItem rebinds only when the widget's identity
 * changes, and the attached field decides whether binding and size updates happen at all.
 */
package app.launcher

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import dralalio.launcher.R
import dralalio.launcher.widget.WidgetManager
import app.launcher.get
import kotlin.math.max

/** The holder as syncWidget names it. */
typealias WidgetHost = WidgetViewHolder

class WidgetViewHolder(context: LauncherContext, view: View) :
    ViewHolder(context, view, true) {

    @JvmField var widgetItem: ResizableWidgetItem? = null
    var hostedView: WidgetHostView? = null
    val widgetManager: WidgetManager = get()

    @JvmField var attached = false

    init {
        view.post(DispatchRunnable(this))
    }

    /** The app's component, as syncWidget reaches the widget manager and the main handler. */
    val component: AppComponent = context

    /** The hosted widget's provider and profile. */
    val providerKey: UserKey? get() = widgetItem?.providerKey

    /** The bind step that syncWidget posts once a widget view is loaded (binds at most once). */
    val onReady: Runnable get() = DispatchRunnable(this)

    override fun isHostable(): Boolean {
        return true
    }

    fun bindWidget(widgetItem: ResizableWidgetItem) {
        // itemView must be a FrameLayout; any other view type makes this cast throw.
        val someLayout = itemView as FrameLayout
        // Drops the previously hosted view so a rebound holder never shows two widgets.
        hostedView?.let { someLayout.removeView(it) }
        val wm = widgetManager

        // An existing view is reused only if its stored item is equal to this one and has the same
        // uniqueId; otherwise the let block below builds one.
        hostedView = wm.appWidgetHost.getWidgetView(widgetItem.appWidgetId)?.takeIf {
            val info = it.widgetItemInfo
            info == widgetItem && info.uniqueId == widgetItem.uniqueId
        }?.apply {
            widgetViewHolder = this@WidgetViewHolder
        } ?: let {
            val context = wm.launcherContext.context
            // Nothing is hosted in safe mode
            if (context.packageManager.isSafeMode) {
                return@let null
            }
            // Flag 2 skips the lookup. Flag 1 searches the provider package's providers for that
            // user by class name. Otherwise AppWidgetManager is asked by appWidgetId.
            val providerInfo = if (widgetItem.hasFlag(2)) {
                null
            } else if (widgetItem.hasFlag(1)) {
                val providerKey = widgetItem.providerKey
                wm.findProviders(AppInfo(providerKey.packageName, providerKey.user), false).firstOrNull {
                    providerKey.className == it.provider
                }
            } else {
                @Suppress("DEPRECATION") wm.appWidgetManager.getAppWidgetInfo(
                    widgetItem.appWidgetId
                )
            }
            // Any bit under mask 0x3f with flag 2 clear marks the item for repair; if no provider
            // info is found, the widget is removed and nothing is hosted.
            if (!widgetItem.hasFlag(2) && widgetItem.flags and 0x3f != 0) {
                if (providerInfo == null) {
                    AppLog.log.warn("Removing restored widget: id=${widgetItem.appWidgetId} belongs to component ${widgetItem.providerKey}, as the provider is null")
                    wm.removeWidget(widgetItem)
                    return@let null
                }
                if (widgetItem.hasFlag(1)) {
                    if (!widgetItem.hasFlag(0x10)) {
                        // Example: flags 0x21 with a successful bind and a configure activity
                        // gives 0x31, then 0x11, then 0. Flag 4 is not added because 0x20 was set.
                        // If the bind fails, the result stays 0x11.
                        val widgetId = wm.appWidgetHost.allocateAppWidgetId()
                        var flags = widgetItem.flags or 0x10
                        val providerKey = widgetItem.providerKey
                        val bound = @Suppress("DEPRECATION")
                        wm.appWidgetManager.bindAppWidgetIdIfAllowed(
                            widgetId,
                            providerKey.user,
                            providerKey.className,
                            Bundle()
                        )
                        val wasCreated = widgetItem.hasFlag(0x20)
                        flags = flags and 0x20.inv()
                        if (bound) {
                            flags = flags and 0x3f.inv()
                            if (providerInfo.configure != null && !wasCreated) {
                                flags = flags or 4
                            }
                        }
                        wm.addWidget(widgetItem, flags = flags, widgetId = widgetId)
                    }
                } else {
                    // Flag 4 with no configure activity clears all bits under 0x3f.
                    if (widgetItem.hasFlag(4) && providerInfo.configure == null) {
                        wm.addWidget(
                            widgetItem,
                            flags = widgetItem.flags and (0x3f.inv())
                        )
                    }
                }
            }
            // A view is created only when no bit under 0x3f remains; otherwise null is returned
            // and nothing is hosted.
            if (widgetItem.flags and 0x3f == 0) {
                if (providerInfo == null) {
                    // The removal is posted so that it runs after this binding pass.
                    itemView.post { wm.removeWidget(widgetItem) }
                    null
                } else {
                    val ctx = widgetItem.context
                    val r = ctx.resources
                    widgetItem.minResizeWidth =
                        max(
                            providerInfo.minResizeWidth,
                            r.getDimensionPixelSize(R.dimen.widget_min_resize_width)
                        )
                    // coerceIn throws if the resource minimum exceeds getMaxResizeHeight().
                    widgetItem.minResizeHeight =
                        providerInfo.minResizeHeight.coerceIn(
                            r.getDimensionPixelSize(R.dimen.widget_min_resize_height),
                            widgetItem.getMaxResizeHeight()
                        )
                    // Keeps the height from going below the minimum resize height just computed.
                    widgetItem.height = max(widgetItem.minResizeHeight, widgetItem.scaledHeight)
                    widgetItem.anchorOffset = providerInfo.minHeight
                    wm.appWidgetHost.getOrCreateView(wm.context, widgetItem.appWidgetId, providerInfo)
                }
            } else {
                null
            }?.apply {
                // Tagging the view with the item and this holder is what lets the reuse check
                // above match it on a later bind.
                visibility = View.VISIBLE
                isFocusable = true
                widgetItemInfo = widgetItem
                widgetViewHolder = this@WidgetViewHolder
                setPadding(0, 0, 0, 0)
            }
        }

        hostedView = hostedView?.apply {
            // Sizes are updated only while attached; here the item is also marked dirty.
            if (attached) {
                widgetItem.updateWidgetSize(someLayout, this, markItemDirty = true)
            }
            (parent as? ViewGroup)?.removeView(this)
            try {
                someLayout.addView(this)
            } catch (e: RuntimeException) {
                AppLog.e(e)
            }
        }
    }

    override fun toString(): String {
        return "WVh(wi=$widgetItem)"
    }

    fun updateWidgetItem(widgetItem: ResizableWidgetItem) {
        // Same appWidgetId and uniqueId keeps the stored item and skips rebinding, so only the
        // size is refreshed.
        if (
            this.widgetItem.let {
                it == null || it.appWidgetId != widgetItem.appWidgetId || it.uniqueId != widgetItem.uniqueId
            }
        ) {
            this.widgetItem = widgetItem
            if (attached) {
                bindWidget(widgetItem)
            }
        }
        if (attached) {
            // Unlike bindWidget, this size refresh does not mark the item dirty.
            hostedView?.let { widgetItem.updateWidgetSize(this.itemView, it, markItemDirty = false) }
        }
    }
}
