/*
 * Sets up a RecyclerView that shows hosted widgets followed by the router's list in one
 * ConcatAdapter, and controls its layout manager, padding and margins. The init block first
 * decides useTabletGrid and gridMargin. It then wires fast scrolling, the item animator, drag
 * handling, the recycled-view pool and the spacing decoration, and finally calls
 * updateLayoutManager. updateLayoutManager picks one of three layout managers from hasToolbar and
 * useTabletGrid, then calls applyPadding, which reads the mutable padding fields. Changes to those
 * fields or to hasToolbar take effect only when one of these two methods runs again.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.ui.HomeIconPackGridLayoutManager
import dralalio.launcher.ui.HomeListLayoutManager
import dralalio.launcher.ui.HomeTabletGridLayoutManager
import app.launcher.KoinComponent
import app.launcher.get
import core.dimenPx

class IconPackGrid(
  context: Context,
  val recyclerView: RecyclerView,
  val scrollbarView: ScrollbarView,
  handle: ScrollbarHandle,
  val toolbar: ToolbarSearchController
) : KoinComponent {
  /**
   * Used as the top padding only when there is no toolbar; paddingBottom is applied in both modes.
   */
  var topPadding = 0
  var paddingBottom = 0
  /**
   * minMarginStart is a floor for the start margin, and extraMarginEnd is added to the end margin
   * in both modes.
   */
  var minMarginStart = 0
  var extraMarginEnd = 0
  var hasToolbar = false
  val adapters = get<LauncherKeyRouter>()
  /** The list's apps, reloaded by refresh() (DispatchRunnable's grid kind). */
  @JvmField val pendingItems: LauncherKeyRouter = adapters
  /** The hosted widgets above the apps. */
  val homeAdapter = ConcatAdapter(HomeWidgetAdapter(get()), adapters.adapter)
  val itemAnimator: RecyclerView.ItemAnimator
  val layoutConfig: LayoutConfig
  val itemTouchHelper: ItemTouchHelper
  val useTabletGrid: Boolean
  val gridMargin: Int
  val fastScroll: FastScrollController

  override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

  companion object {}

  /**
   * Puts spacing on both sides of every item, so neighbours sit 2×spacing apart. The outer half at
   * each edge is cancelled by applyPadding's negative padding: with spacing 8, the padding is -8
   * and edge items end up flush.
   */
  class GridSpacingDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
      outRect: Rect,
      itemPosition: Int,
      parent: RecyclerView
    ) {
      outRect.left = spacing
      outRect.right = spacing
    }
  }

  /**
   * Returns null when the layout manager is of another type or when nothing is visible, because
   * the finder then reports -1.
   */
  fun getFirstVisibleItemPosition(): Int? =
    when (val layoutManager = recyclerView.layoutManager) {
      is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
      is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
      else -> null
    }?.takeIf { it != -1 }

  fun updateLayoutManager() {
    if (hasToolbar) {
      // The toolbar layout manager is created at once only if the view has already been laid out
      // and has no pending layout. Otherwise creation is deferred to the next layout change.
      if (recyclerView.isLaidOut && !recyclerView.isLayoutRequested) {
        recyclerView.layoutManager = HomeIconPackGridLayoutManager(
          recyclerView.context,
          layoutConfig,
          recyclerView
        )
      } else {
        recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
          override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
          ) {
            // Removing the listener first makes it fire only once.
            v.removeOnLayoutChangeListener(this)
            recyclerView.layoutManager = HomeIconPackGridLayoutManager(
              recyclerView.context,
              layoutConfig,
              recyclerView
            )
          }
        })
      }
    } else {
      // useTabletGrid is fixed at construction, so an orientation change does not alter this
      // choice here.
      val layoutManager = if (useTabletGrid) {
        HomeTabletGridLayoutManager(
          recyclerView.context,
          layoutConfig,
          homeAdapter
        ).apply { isMeasurementCacheEnabled = false }
      } else {
        HomeListLayoutManager(recyclerView.context, layoutConfig)
      }
      recyclerView.layoutManager = layoutManager
    }
    // The scrollbar is enabled only in the non-toolbar layouts.
    scrollbarView.setScrollbarEnabled(!hasToolbar)
    applyPadding()
  }

  fun applyPadding() {
    val resources = recyclerView.resources
    val marginStart: Int
    val paddingTop: Int
    val marginEnd: Int
    if (hasToolbar) {
      val margin = if (hasToolbar)
        resources.getDimensionPixelOffset(R.dimen.toolbar_box_margin_horizontal)
      else
        0
      marginStart = margin
      marginEnd = margin
      // Sits below the toolbar box as measured at the time of the call. For example, a bottom of
      // 120 plus a mediumMargin of 16 gives a top padding of 136.
      paddingTop = toolbar.toolbarBox.bottom +
        resources.getDimensionPixelOffset(R.dimen.mediumMargin)
    } else {
      marginStart = resources.getDimensionPixelOffset(R.dimen.tile_horizontalMargin)
      marginEnd = resources.getDimensionPixelOffset(R.dimen.tile_horizontalMargin_end_combined)
      paddingTop = topPadding
    }
    // Negative horizontal padding offsets the spacing added by GridSpacingDecoration.
    recyclerView.setPadding(-gridMargin, paddingTop, -gridMargin, paddingBottom)
    recyclerView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      // For example, a margin of 12 with minMarginStart 24 becomes 24.
      this@updateLayoutParams.marginStart = marginStart.coerceAtLeast(minMarginStart)
      // The vertical margins are reassigned to their current values and stay unchanged.
      this@updateLayoutParams.topMargin = this.topMargin
      this@updateLayoutParams.marginEnd = marginEnd + extraMarginEnd
      this@updateLayoutParams.bottomMargin = this.bottomMargin
    }
  }

  fun setAnimationsEnabled(enabled: Boolean) {
    // The same TileItemAnimator instance is reused when animations are re-enabled, and null turns
    // item animations off.
    recyclerView.itemAnimator = if (enabled) itemAnimator else null
  }

  init {
    val scrollTouchListener = ScrollTouchListener(context, scrollbarView)
    layoutConfig = LayoutConfig(scrollbarView)
    val services = get<SharedPreferences>()
    val isTablet = context.resources.getBoolean(R.bool.is_tablet)
    // On tablets this follows the preference, which defaults to true. On other devices the tablet
    // grid is used only when the device is in landscape at construction.
    useTabletGrid = if (isTablet) {
      services.getBoolean("dralalio.launcher.key.USE_2C_LAYOUT_ON_LARGE_SCREEN", true)
    } else {
      context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
    gridMargin = if (useTabletGrid) {
      dimenPx(context, R.dimen.tile_grid_margin)
    } else {
      0
    }
    fastScroll = FastScrollController(scrollbarView, handle, recyclerView, this)
    itemAnimator = TileItemAnimator(recyclerView.context)
    recyclerView.adapter = homeAdapter
    get<AppComponent>().homeScreen.touchController.list = recyclerView
    itemTouchHelper = ItemTouchHelper(adapters.itemTouchCallback)
    itemTouchHelper.attachToRecyclerView(recyclerView)
    // Lets two view types keep up to 40 recycled views each and limits four others to a single
    // cached view.
    recyclerView.recycledViewPool.apply {
      setMaxRecycledViews(0, 40)
      setMaxRecycledViews(10, 40)
      setMaxRecycledViews(2, 1)
      setMaxRecycledViews(18, 1)
      setMaxRecycledViews(6, 1)
      setMaxRecycledViews(14, 1)
    }
    recyclerView.setHasFixedSize(true)
    recyclerView.setOnTouchListener(scrollTouchListener)
    setAnimationsEnabled(true)
    recyclerView.edgeEffectFactory = scrollbarView.OverscrollEffectFactory()
    scrollbarView.setScrollbar(fastScroll)
    // Only the tablet grid has a nonzero gridMargin, so only it gets the decoration.
    if (gridMargin != 0) {
      recyclerView.addItemDecoration(
          GridSpacingDecoration(gridMargin)
      )
    }
    // Must run after layoutConfig, gridMargin and the adapter are assigned, since the chosen
    // layout manager and applyPadding read them.
    updateLayoutManager()
    // The same listener instance set as the view's touch listener is shared with layoutConfig.
    layoutConfig.touchListener = scrollTouchListener
  }
}
