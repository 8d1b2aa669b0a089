/*
 * The home screen activity. It builds the home list, scrollbar, FAB and scrims from its layout,
 * then keeps their padding and guidelines in line with the system bar, cutout, gesture and
 * keyboard insets. Window insets are stored on the shared HomeLayout (launcherKeys), and
 * updateLayout turns them into guideline positions, list padding, scrim heights and page offsets,
 * then notifies that layout's metrics listeners. Insets and layout changes only trigger a relayout
 * after the first global layout pass has set layoutReady. onNewIntent handles deep links,
 * gesture-navigation close animations and home-button presses, while the onStart and onStop
 * timestamps decide whether a long absence sends the user back home.
 */
package dralalio.launcher.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.UserHandle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import dralalio.launcher.R
import dralalio.launcher.scrollbar.ScrollbarHandle
import dralalio.launcher.scrollbar.ScrollbarView
import dralalio.launcher.settings.SettingsActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.launcher.AppLog
import app.launcher.PreferenceContext as BaseActivity
import core.BillingManager
import app.launcher.AppComponent
import dralalio.launcher.core.LauncherApplication
import core.BillingState
import app.launcher.ComponentKey
import core.DeepLinkHandler
import app.launcher.RtlState as Direction
import core.FabClickListener
import core.FabGestureListener
import core.FabIconObserver
import core.FabLongClickListener
import core.FabTouchListener
import core.GestureExclusionController
import app.launcher.GestureExclusionView
import app.launcher.GestureNavContract
import app.launcher.NotificationCards
import dralalio.launcher.notification.NotificationListener
import app.launcher.HomeButtonHandler
import app.launcher.ToolbarOffsetListener
import core.HomeEventsJob
import core.HomeGestureHandler
import core.HomeLayout
import core.HomeListController
import core.HomeObserver
import core.HomeScrollInfo
import core.HomeStartedJob
import core.HomeStateJob
import core.Page
import core.ReturnHomeJob
import core.ScrimGradient
import core.ScrollResetRunnable
import core.Sdk
import core.SearchController
import core.TaskerIntegration
import core.TaskerProfileJob
import core.ViewPool
import core.dimen
import core.dimenInt
import core.dimenPx
import core.dimenScaled
import core.resolveBoolean

import kotlinx.coroutines.launch

import app.launcher.inject

import java.util.ArrayList

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Registers itself as its own global-layout, window-insets, billing, preference and layout-change
 * listener. onCreate wires up all of these, and onDestroy removes the preference, billing and
 * metrics registrations again.
 */
class HomeActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener, OnApplyWindowInsetsListener,
    BillingManager.Listener, SharedPreferences.OnSharedPreferenceChangeListener, View.OnLayoutChangeListener {
    /**
     * Fixed mode value handed to the PreferenceContext base.
     */
    override val uiMode = 1
    override fun getNavBarRootGroup() = rootGroup
    /**
     * The layout always extends under the navigation bar. The bar itself is hidden only while
     * setNavBarHidden(true) is in effect.
     */
    override val systemUiFlags
        get() = if (navBarHidden) View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        else View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

    /**
     * Valid only between onCreate and the end of the activity. Before onCreate assigns the grid,
     * the `!!` throws.
     */
    val iconPack: HomeListController get() = iconPackGrid!!
    /** The list's bottom padding: the navigation bar or the keyboard, whichever is taller. */
    val bottomHeight: Int get() = iconPack.paddingBottom

    /**
     * Shared layout state: insets, densities, offsets and the listeners that are told when these
     * metrics change.
     */
    val launcherKeys: HomeLayout by inject()
    fun viewModel(): HomeLayout = launcherKeys
    /**
     * Resolved on first use, so it needs a live Context. Every later access returns the same
     * component.
     */
    val appSettings: AppComponent by lazy { LauncherApplication.getInstance(this) }
    private val deepLinkHandler = DeepLinkHandler()
    /**
     * Keeps close-animation views by layout id so they can be reused across home intents instead
     * of inflated again.
     */
    private val keyCache = ViewPool()
    /**
     * Set only through setNavBarHidden. It drives both systemUiFlags and the status bar rule in
     * updateStatusBar.
     */
    private var navBarHidden = false
    private var rootView: ViewGroup? = null
    private var scrollView: ScrollbarView? = null
    private var scrollbarHandle: ScrollbarHandle? = null
    private var fab: FloatingActionButton? = null
    private var scrimTop: View? = null
    private var scrimBottom: View? = null
    private var guidelineTop: Guideline? = null
    private var guidelineBottom: Guideline? = null
    private var guidelineEnd: Guideline? = null
    /**
     * Tracks window focus. onNewIntent uses it to tell a home press made while this screen is in
     * front from one that brings it forward.
     */
    private var hasFocusFlag = false
    /**
     * Stays false until the first onGlobalLayout. Until then, inset and layout-change callbacks
     * skip updateLayout because the guidelines and root height are not settled.
     */
    private var layoutReady = false
    private var homeSearchController: SearchController? = null
    private var iconPackGrid: HomeListController? = null
    private var homeButtonHandler: HomeButtonHandler? = null
    private var gestureNavContract: HomeGestureHandler? = null
    private var widgetSearch: HomeScrollInfo? = null
    private var notificationCards: NotificationCards? = null
    /**
     * Despite the name, this throws rather than returning null if read before onCreate sets it.
     */
    val widgetSearchOrNull: HomeScrollInfo get() = widgetSearch!!
    val gestures: HomeGestureHandler get() = gestureNavContract!!

    /**
     * Landscape is allowed on tablets or when the user opts in. Otherwise NOSENSOR keeps the
     * natural orientation regardless of how the device is turned.
     */
    fun updateOrientation() {
        val allowAll = appSettings.prefs.getBoolean("dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE", false)
        requestedOrientation = if (allowAll || resources.getBoolean(R.bool.is_tablet)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
    }

    /**
     * Records the new insets on the shared layout and relayouts only when something changed. The
     * insets are returned unconsumed, so child views still receive them.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Insets can still arrive while the activity is being torn down, and the views they would
        // touch may be gone by then.
        if (!isDestroyed) {
            val keys = launcherKeys
            val oldInsets = keys.insets
            keys.insets = insets
            // Uses the bar sizes even while the bars are hidden, so the layout does not jump when
            // they show or hide.
            keys.navHeight = insets.getInsetsIgnoringVisibility(
                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
            )
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // Listeners hear about the keyboard only when its height actually changes. For
            // example, 0 to 800 px notifies them; a repeat of 800 does not.
            if (keys.imeBottom != imeBottom) {
                keys.imeBottom = imeBottom
                // The listener list is copied first, so a listener can add or remove itself during
                // the callback without disturbing the loop.
                for (l in ArrayList(keys.listeners)) {
                    l.onMetricsChanged(keys)
                }
            }
            // The system gesture areas, used later as lower bounds for the top scrim and bottom
            // padding. Without gesture-inset support these are zero.
            keys.wallpaperBottom = if (Sdk.supportsGestureInsets) {
                insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            } else Insets.NONE
            // Identical insets skip the relayout, so repeated dispatches of the same values cost
            // nothing.
            val skipLayout = oldInsets == insets
            if (!skipLayout && layoutReady) updateLayout()
        }
        return insets
    }

    /**
     * Applies the wallpaper offsets for the current window.
     *
     * @param reset re-read the offset from the preferences instead of using the cached one
     */
    fun setWindowDim(reset: Boolean) {
        // Before the window is attached there is no decor view or token, and the call does
        // nothing. onAttachedToWindow and onGlobalLayout call it again later.
        val view = window.peekDecorView() ?: return
        val token: IBinder = view.windowToken ?: return

        val wallpaperState = appSettings.wallpaperState
        // The preference is read once and cached. Later calls reuse the cache unless reset is
        // true, which happens when that preference changes.
        val offset = if (wallpaperState.cachedWallpaperShift == null || reset) {
            // Shifting puts the horizontal offset at the midpoint, 0.5. Otherwise the offset is 0,
            // the left edge. The vertical offset is always 0.5.
            val value = if (wallpaperState.preferences.getBoolean("dralalio.launcher.key.SHIFT_WALLPAPER", false)) {
                .5f
            } else 0f
            wallpaperState.cachedWallpaperShift = value
            value
        } else wallpaperState.cachedWallpaperShift!!

        // Errors from the wallpaper service are swallowed, so a failed offset leaves the wallpaper
        // where it was.
        try {
            wallpaperState.wallpaperManager.setWallpaperOffsets(token, offset, .5f)
        } catch (e: Exception) {
            // Ignored
        }
    }

    val rootGroup: ViewGroup get() = rootView!!

    /**
     * A configuration change can alter bar sizes and screen height, so guidelines and padding are
     * recomputed right away.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The home app has started: from now on the other screens open (PreferenceContext).
        appSettings.prefs.edit().putInt("dralalio.launcher.key.BOOT_STATE", 1).apply()

        // Created before any view exists, because onStart, onStop and onNewIntent all dereference
        // it.
        homeButtonHandler = HomeButtonHandler(this, appSettings)

        // Stored globally, so updateLayout maps the left and right insets to start and end the
        // right way round.
        Direction.isRtl = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        // Invalidate the icon size if the density or the icon scale has changed
        val keys = launcherKeys
        val newDensity = keys.context.resources.displayMetrics.density
        // The icon size is recomputed if the display density differs from the stored one, or if
        // the density holder's scale differs from its current value. When only the scale differs,
        // it is updated here.
        val changed = if (newDensity == keys.density) {
            val holder = keys.dpiHolder
            val scale = holder.scale()
            if (holder.current == scale) {
                false
            } else {
                holder.current = scale
                true
            }
        } else true
        if (changed) {
            AppLog.d("dp pixel size changed from ${keys.density} to $newDensity")
            keys.density = newDensity
            val holder = keys.dpiHolder
            // Applies the user's icon size percentage, which defaults to 100, so it is recomputed
            // under the new density or scale.
            holder.setIconSize(holder.prefs.getInt("dralalio.launcher.key.ICON_SIZE_PERCENTAGE", 100))
        }
        // Orientation and theme must be set before setContentView, so the layout inflates with the
        // right theme and orientation.
        updateOrientation()
        setTheme(appSettings.wallpaperState.themeStyle)
        setContentView(R.layout.home_activity)

        rootView = findViewById(R.id.root_view)
        scrollView = rootGroup.findViewById(R.id.scroll_view)
        scrollbarHandle = rootGroup.findViewById(R.id.scrollbar_handle)
        val recyclerView: RecyclerView = scrollView!!.findViewById(R.id.recycler_view)
        fab = rootGroup.findViewById(R.id.large_fab)
        guidelineTop = rootGroup.findViewById(R.id.guideline_top)
        guidelineBottom = rootGroup.findViewById(R.id.guideline_bottom)
        guidelineEnd = rootGroup.findViewById(R.id.guideline_end)

        val context = this
        val fabTarget = FabGestureListener(context)
        // Long-press detection is handed to the FAB's touch listener, alongside the plain click
        // and long-click listeners set below.
        val longPressDetector = GestureDetectorCompat(context, fabTarget)
        longPressDetector.setIsLongpressEnabled(true)
        fab!!.setOnClickListener(FabClickListener(context))
        fab!!.setOnLongClickListener(FabLongClickListener(context))
        fab!!.setOnTouchListener(FabTouchListener(longPressDetector))

        scrimBottom = rootGroup.findViewById(R.id.scrim_view_bottom)
        val sTop = rootGroup.findViewById<View>(R.id.scrim_view_top)
        scrimTop = sTop
        val sBottom = scrimBottom!!
        statusBarScrim = sTop
        // Dark icons are used only when the platform supports light status bars and the theme says
        // the wallpaper is light. The decor flags below are switched to match.
        darkSystemBarIcons = Sdk.supportsLightStatusBar &&
                resolveBoolean(this, R.attr.isOnWallpaperDark)
        if (Sdk.supportsLightStatusBar) {
            @Suppress("DEPRECATION") window.decorView.apply {
                val flags = systemUiVisibility
                val flags2 = if (darkSystemBarIcons) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                // The light navigation bar flag is set or cleared only where supported. Elsewhere,
                // only the status bar flag changes.
                systemUiVisibility = if (Sdk.supportsLightNavBar) {
                    if (darkSystemBarIcons) flags2 or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    else flags2 and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                } else flags2
            }
        }
        // With light icons, gradient scrims of the scrim colour are drawn behind both bars so the
        // icons stay readable over the wallpaper.
        if (!darkSystemBarIcons) {
            val color = ContextCompat.getColor(context, R.color.scrim)
            sTop.background = ScrimGradient.create(color, 8, Gravity.TOP)
            sBottom.background = ScrimGradient.create(color, 8, Gravity.BOTTOM)
        }

        sTop.visibility = View.VISIBLE
        sBottom.visibility = View.VISIBLE


        val searchController = SearchController(this, appSettings, recyclerView)
        homeSearchController = searchController
        // The list controller takes over the recycler view, scrollbar and search controller. Its
        // fast-scroll info is kept as widgetSearch for the gesture and metrics wiring below.
        iconPackGrid = HomeListController(this, recyclerView, scrollView!!, scrollbarHandle!!, searchController)
        widgetSearch = iconPack.fastScroll
        // The app rows show their notification cards: the listener's UI callback, handed the store
        // now if the listener is already connected.
        val cards = NotificationCards(appSettings, iconPack.adapters)
        notificationCards = cards
        // The static callback is set first, so a listener that connects later can find these
        // cards. If a listener is already running, the cards get its store now and register
        // directly.
        NotificationListener.activeCallback = cards
        NotificationListener.getInstance()?.let { cards.onStoreReady(it.store); it.registerCallback(cards) }

        if (Sdk.supportsGestureInsets) {
            // Inserted at index 0, so this full-size view sits beneath every other child of the
            // root.
            rootGroup.addView(GestureExclusionView(rootGroup.context), 0, ConstraintLayout.LayoutParams(0, 0).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            })
            GestureExclusionController(this, widgetSearchOrNull)
        }
        gestureNavContract = HomeGestureHandler(appSettings, this)
        // Publishes this screen's gesture detector on the shared component, so other parts can
        // feed it touch events.
        appSettings.gestureState = AppComponent.GestureState(gestures.gestureDetector)
        // The fast-scroll info now receives metrics updates from updateLayout and keyboard
        // changes. onDestroy removes it again.
        launcherKeys.addListener(widgetSearchOrNull, false)
        ViewCompat.setOnApplyWindowInsetsListener(rootGroup, this)
        ViewCompat.setWindowInsetsAnimationCallback(rootGroup, launcherKeys.insetsAnimationCallback)
        // Both the layout-change listener and the one-shot global-layout listener stay inert until
        // the first layout has happened.
        rootGroup.addOnLayoutChangeListener(this)
        rootGroup.viewTreeObserver.addOnGlobalLayoutListener(this)
        appSettings.drag.dragState.observe(this, HomeObserver(this, 1))
        appSettings.drag.dropTarget.observe(this, HomeObserver(this, 2))
        val fabState = appSettings.fabState
        fabState.icon.observe(this, FabIconObserver(fabState, fab!!, this))
        // The desktop page comes with the home screen: it sets the FAB's icon and handles its touches;
        // its rows (the at-a-glance tile first) show at the top of the home list.
        iconPack.homeAdapter.addAdapter(0, appSettings.desktopHolder.getDesktop().adapter)
        appSettings.wallpaperState.themeApplier.observe(this, HomeObserver(this, 3))

        // These coroutines run in the activity's lifecycle scope and are cancelled when it is
        // destroyed. The third one waits until the activity is at least started.
        lifecycleScope.launch(block = HomeStateJob(this, null))
        lifecycleScope.launch(block = HomeEventsJob(this, null))
        lifecycleScope.launchWhenStarted(HomeStartedJob(this, null))
        appSettings.prefs.registerOnSharedPreferenceChangeListener(this)
        appSettings.billing.listeners.add(this)
        val iconSettings = appSettings.iconSettings
        val settings = appSettings
        // Icon settings still at version 1 are migrated once, at startup.
        if (iconSettings.version() == 1) {
            iconSettings.migrate(settings, false)
        }
        lifecycle.addObserver(appSettings.lifecycleCallbacks)
        // Runs the actions that ask for the activity on screen (permission requests, pop-up sheets).
        appSettings.calendarListenerRegistry.channel.action.observe(this) { appSettings.calendarListenerRegistry.channel.run(this) }
        lifecycle.addObserver(appSettings.widgetManager.lifecycleObserver)
        updateStatusBar()
        AppLog.d("onCreate")
        appSettings.foreground.bind(this)

        // Page changes are observed only after the rest of the wiring is in place, because the
        // observer may touch the views and controllers set up above.
        appSettings.navigator.pageChanges.observe(this, HomeObserver(this, 0))
        // Started by Locale / Tasker to edit a plugin setting
        if (intent.action == "com.twofortyfouram.locale.intent.action.EDIT_SETTING") {
            val extras = intent?.extras
            var badExtras = false
            if (extras != null) {
                try {
                    // Querying the bundle forces it to unpack its contents. If unpacking throws,
                    // the extras are cleared and no edit takes place.
                    extras.containsKey(null)
                } catch (e: Exception) {
                    extras.clear()
                    badExtras = true
                }
            }
            if (!badExtras) {
                val mn = appSettings.tasker
                val intent = intent
                val cls = intent.component?.className
                // The component the intent targeted decides the direction: one alias enables a
                // profile, the other disables it. Any other target shows an error and ends the
                // edit.
                val enabled = when (cls) {
                    "dralalio.launcher.contextual.tasker.EnableProfileEditActivity" -> true
                    "dralalio.launcher.contextual.tasker.DisableProfileEditActivity" -> false
                    else -> {
                        Toast.makeText(this, R.string.toast_invalid_tasker_intent, Toast.LENGTH_SHORT).show()
                        mn.finishEdit()
                        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL)
                        // Returns early but still sets the key mode, so typing on the home screen
                        // keeps starting a search.
                        return
                    }
                }
                // The edit goes ahead only if the automation app is installed and the user has
                // pro. Each failed check shows a toast and ends the edit.
                if (!mn.isTaskerInstalled()) {
                    Toast.makeText(this, R.string.toast_no_tasker, Toast.LENGTH_SHORT).show()
                    mn.finishEdit()
                } else if (!mn.settings.billing.state().isPro) {
                    Toast.makeText(this, getString(R.string.purchase_pro_required), Toast.LENGTH_SHORT).show()
                    mn.finishEdit()
                } else {
                    val bundle: Bundle? = intent.extras?.getBundle("com.twofortyfouram.locale.intent.extra.BUNDLE")
                    val uuid = bundle?.getString("uuid")
                    // A saved configuration is rebuilt only when the bundle has a uuid and an
                    // enable flag. Component strings that fail to parse are dropped, and a missing
                    // list becomes empty.
                    val fromProfile = if (bundle != null && uuid != null && bundle.containsKey("enable")) {
                        TaskerIntegration.ProfileConfig(
                            uuid, bundle.getBoolean("enable"),
                            bundle.getStringArrayList("components")?.mapNotNull { ComponentName.unflattenFromString(it) }
                                ?: emptyList()
                        )
                    } else null
                    // A saved config whose enable flag disagrees with the chosen alias throws
                    // IllegalArgumentException here and aborts onCreate.
                    require(!(fromProfile != null && fromProfile.enable != enabled)) { "State mismatch" }
                    lifecycleScope.launch(block = TaskerProfileJob(enabled, fromProfile, mn, this, null))
                }
            }
        }
        // Typed keys that nothing else handles start a local search. That search arrives in
        // startSearch, which opens the search page with the typed text.
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL)
    }

    override fun onDestroy() {
        super.onDestroy()
        appSettings.homeConnection.onDestroyed(this)
        with(iconPack) {
            // Detaches the adapter and the item touch helper, so they stop holding on to the
            // recycler view of this destroyed activity.
            recyclerView.adapter = null
            itemTouchHelper.attachToRecyclerView(null)
        }
        appSettings.prefs.unregisterOnSharedPreferenceChangeListener(this)
        appSettings.billing.listeners.remove(this)
        launcherKeys.listeners.remove(widgetSearchOrNull)
        // The static callback is cleared only if it still points at these cards, so a newer home
        // instance that replaced it keeps its own.
        if (NotificationListener.activeCallback === notificationCards) NotificationListener.activeCallback = null
        notificationCards?.let { NotificationListener.getInstance()?.store?.unregister(it) }
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // Once the enter animation is done, any leftover close-app animation views are dropped, so
        // they cannot linger over the home screen.
        if (Sdk.supportsGestureNavContract) {
            removeCloseAnimations()
        }
    }

    override fun onGlobalLayout() {
        // Runs just once: the listener removes itself on the first pass, after which
        // onLayoutChange and the insets callback take over relayouts.
        rootGroup.viewTreeObserver.removeOnGlobalLayoutListener(this)
        layoutReady = true
        if (isDestroyed) return
        updateLayout()
        // With the toolbar on for good, the list starts below it, from the next layout on.
        if (appSettings.itemFactory.isPhone) iconPack.recyclerView.addOnLayoutChangeListener(ToolbarOffsetListener(this, iconPack.recyclerView))
        // Applies the wallpaper offset now that the window token is certain to exist.
        setWindowDim(false)
    }

    fun updateClip() {
        val sv = scrollView!!
        val sc = homeSearchController!!
        // While the toolbar is wanted but not yet shown, the scroll view is clipped from the
        // toolbar box's vertical centre down. For example, box.y 100 and height 60 give a clip top
        // of 130. Otherwise the clip is removed.
        val rect = if (sc.toolbarWanted && !sc.toolbarShown) {
            val box = sc.toolbarBox
            Rect(0, (box.height / 2.0f + box.y).toInt(), sv.width, sv.height)
        } else null
        sv.clipBounds = rect
    }

    /**
     * Turns the stored insets into positions: guidelines, list padding, scrim heights, scrollbar
     * margins and the top offsets on the shared layout. Metrics listeners are notified at the end.
     */
    fun updateLayout() {
        val navBarTop = launcherKeys.navHeight.top
        val navBarBottom = launcherKeys.navHeight.bottom
        // In right-to-left layouts the start edge is the right inset, so start and end padding
        // follow the reading direction.
        val navBarStart = if (Direction.isRtl) launcherKeys.navHeight.right else launcherKeys.navHeight.left
        val navBarEnd = if (Direction.isRtl) launcherKeys.navHeight.left else launcherKeys.navHeight.right

        val topParams = guidelineTop!!.layoutParams as ConstraintLayout.LayoutParams
        // The layout params are reassigned only when the value really changes, so unchanged insets
        // do not trigger an extra layout pass.
        if (topParams.guideBegin != navBarTop) {
            topParams.guideBegin = navBarTop
            guidelineTop!!.layoutParams = topParams
        }

        val bottomParams = guidelineBottom!!.layoutParams as ConstraintLayout.LayoutParams
        if (bottomParams.guideEnd != navBarBottom) {
            bottomParams.guideEnd = navBarBottom
            guidelineBottom!!.layoutParams = bottomParams
        }

        val endGuideParams = guidelineEnd!!.layoutParams as ConstraintLayout.LayoutParams
        // The end guideline leaves room for the scrollbar plus any bar or cutout on the end side.
        val paddingEnd: Int = dimenPx(this, R.dimen.scrollbar_width) + navBarEnd
        if (endGuideParams.guideEnd != paddingEnd) {
            endGuideParams.guideEnd = paddingEnd
            guidelineEnd!!.layoutParams = endGuideParams
        }

        // Bottom padding is the minimum padding plus the taller of the nav bar and the keyboard,
        // and never less than the gesture inset. For example, a minimum of 16, nav 48 and keyboard
        // 800 give 816.
        var bottomPadding: Int = dimenPx(this, R.dimen.home_activity_min_bottom_padding) +
                max(launcherKeys.navHeight.bottom, launcherKeys.imeBottom)
        val wallpaperBottom = launcherKeys.wallpaperBottom.bottom
        if (bottomPadding < wallpaperBottom) {
            bottomPadding = wallpaperBottom
        }

        // The top scrim is 2.5 times the top inset, but at least the top gesture area. A 100 px
        // status bar gives 250.
        var topPadding: Int = (navBarTop * 2.5).toInt()
        val wallpaperTop = launcherKeys.wallpaperBottom.top
        if (topPadding < wallpaperTop) {
            topPadding = wallpaperTop
        }

        // The position is read before the padding changes. If the list was at its first item and
        // is not scrolling, it is scrolled back to the top after the new padding applies, keeping
        // the first row fully in view.
        val wrapsContent = iconPack.getFirstVisibleItemPosition() == 0
        iconPack.let {
            it.topPadding = navBarTop
            it.paddingBottom = bottomPadding
            it.minMarginStart = navBarStart
            it.extraMarginEnd = navBarEnd
            it.applyPadding()
            if (wrapsContent && it.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                it.recyclerView.scrollToPosition(0)
            }
        }
        scrimTop!!.layoutParams = scrimTop!!.layoutParams.apply { height = topPadding }

        // The bottom scrim is drawn only when the bar is taller than the largest gesture-nav bar
        // size. A thin gesture handle gets no scrim and no bottom handle margin.
        val drawScrimBottom = navBarBottom > dimen(this, R.dimen.max_gesture_nav_bar_size)
        scrimBottom!!.visibility = if (drawScrimBottom) View.VISIBLE else View.GONE
        if (drawScrimBottom) {
            scrimBottom!!.layoutParams = scrimBottom!!.layoutParams.apply { height = bottomPadding }
        }
        scrollView!!.let {
            // The scrollbar handle keeps 1.5 times the top inset clear: 150 px for a 100 px bar.
            val handleTop = (navBarTop * 1.5f).toInt()
            val handleBottom = if (drawScrimBottom) bottomPadding else 0
            if (it.handleTopMargin != handleTop) {
                it.handleTopMargin = handleTop
                it.hasHandleTopMargin = handleTop != 0
                // Bit 1 marks a changed top margin and bit 2 a changed bottom margin. The scroll
                // view is redrawn only if either bit is set.
                it.pendingChanges = it.pendingChanges or 1
            }
            if (it.handleBottomMargin != handleBottom) {
                it.handleBottomMargin = handleBottom
                it.hasHandleBottomMargin = handleBottom != 0
                it.pendingChanges = it.pendingChanges or 2
            }
            if (it.pendingChanges != 0) {
                it.invalidate()
            }
        }

        launcherKeys.let {
            // The root's current height becomes the screen height. The layout mode and page
            // offsets below are computed from it.
            val newHeight = rootGroup.height
            AppLog.d("onActivityHeightChanged: old: %s, new:  %s", it.screenHeight, newHeight)
            it.screenHeight = newHeight
            it.toolbarMargin = dimenScaled(it.context, R.dimen.toolbar_box_margin_vertical).toInt()
            it.layoutMode = it.computeMode()

            // The top offset starts at half the height below the top inset, moved up by 150 dp,
            // then clamped to at least the top inset and to the min and max dimens. For example,
            // height 2000, inset 100 and density 3 give 950 - 450 = 500 before clamping.
            val dialFraction = (it.screenHeight - it.navHeight.top) * .5f
            val screenTopPadding = (dialFraction + -150 * it.density).roundToInt()
                .let { padding ->
                    if (padding < it.navHeight.top) {
                        it.navHeight.top
                    } else padding
                }
                .let { padding ->
                    val min: Int = dimenInt(it.context, R.dimen.home_screen_top_padding_min)
                    if (padding < min) {
                        min
                    } else padding
                }
                .let { padding ->
                    val max: Int = dimenInt(it.context, R.dimen.home_screen_top_padding_max)
                    if (padding > max) {
                        max
                    } else padding
                }
            it.topOffset = screenTopPadding
            // The favourites offset is the base padding scaled by the user's percentage, which
            // defaults to 1.0 (unchanged), and rounded. The clock-swap preference goes in with it.
            val favoritesPadding = it.prefs.getFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", 1.0f)
            it.favoritesTop = it.computeFavorites(
                (it.favoritesBasePadding() * favoritesPadding).roundToInt(),
                it.prefs.getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false)
            )

            for (l in ArrayList(it.listeners)) {
                l.onMetricsChanged(it)
            }
        }
        // The toolbar and clip are updated after the metrics, because both read the offsets set
        // above. The final layout and invalidate apply all the changes in one pass.
        homeSearchController!!.updateToolbarLayout()
        updateClip()
        rootGroup.requestLayout()
        rootGroup.invalidate()
    }

    override fun onNavigateUp(): Boolean {
        // Up navigation never leaves the activity: it toggles the home handler and reports the
        // event as handled.
        homeButtonHandler!!.toggle(false)
        return true
    }

    override fun onAttachedToWindow() {
        setWindowDim(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Kept so onNewIntent can tell whether a home press happened while this screen already had
        // focus.
        hasFocusFlag = hasFocus
    }

    override fun onStart() {
        super.onStart()
        appSettings.homeConnection.onStarted(this)
        scrollView!!.let {
            // The scrollbar handle animates from 0 to minus 72 dp each time the screen starts. The
            // scroll view is then invalidated to draw the first frame.
            it.handleOffset = -dimen(it.context, R.dimen.material72)
            it.handleAnimator.let { s ->
                s.from = 0f
                s.to = it.handleOffset
                s.running = true
                s.start()
            }
            it.invalidate()
        }

        homeButtonHandler!!.apply {
            // The resume time is recorded so that home presses within 300 ms of it do not toggle
            // anything in onNewIntent.
            lastResume = System.currentTimeMillis()
            if (!started) {
                started = true
                stopTime?.let {
                    stopTime = null
                    // After more than 3000 ms away, from home, all apps or search, the home
                    // handler toggles on. If the page wasn't home, a job returns to home and the
                    // list scrolls back once it has been posted.
                    if (lastResume > it + 3000) {
                        val page = app.navigator.currentPage()
                        if (page == Page.HOME || page == Page.ALL || page == Page.SEARCH) {
                            toggle(true)
                            if (page != Page.HOME) {
                                app.launch(block = ReturnHomeJob(this, null))
                                val list = activity.iconPack
                                list.recyclerView.post(ScrollResetRunnable(list))
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        // Clears the foreground entry before the base pause runs. onResume refreshes it again.
        appSettings.foreground.update(null)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        appSettings.foreground.refresh()
    }

    override fun onStop() {
        super.onStop()
        homeButtonHandler!!.apply {
            // This timestamp is what onStart compares against for the 3 second return-home rule.
            stopTime = System.currentTimeMillis()
            if (started) {
                started = false
            }
        }
    }

    /**
     * Opens the search page, optionally filled with the given query
     */
    override fun startSearch(initialQuery: String?, selectInitialQuery: Boolean, appSearchData: Bundle?, globalSearch: Boolean) {
        // The search page opens even without a query. A query, when given, is placed with the
        // cursor at its end, or fully selected if asked.
        appSettings.navigator.openSearch()
        initialQuery?.let {
            homeSearchController!!.let { s ->
                s.searchField.setText(it)
                s.searchField.setSelection(it.length)
                if (selectInitialQuery) {
                    s.searchField.selectAll()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (null != event) {
            // Ctrl shortcuts: A runs quick actions, B the navigator's shortcut, P the upgrade
            // screen and S settings. Other Ctrl keys fall through to the default handling.
            if (event.isCtrlPressed) {
                when (keyCode) {
                    KeyEvent.KEYCODE_A -> {
                        appSettings.quickActions.run()
                        return true
                    }

                    KeyEvent.KEYCODE_B -> {
                        appSettings.navigator.runShortcut()
                        return true
                    }

                    KeyEvent.KEYCODE_P -> {
                        appSettings.billing.showUpgrade(null, 1)
                        return true
                    }

                    KeyEvent.KEYCODE_S -> {
                        SettingsActivity.start(this, null)
                        return true
                    }
                }
            } else when (keyCode) {
                // Tab and these gamepad buttons re-select the navigator's current item and consume
                // the key.
                KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y,
                KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_L2,
                KeyEvent.KEYCODE_BUTTON_R2,
                -> {
                    val navigator = appSettings.navigator
                    navigator.select(navigator.current())
                    return true
                }

                in KeyEvent.KEYCODE_1..KeyEvent.KEYCODE_9 -> {
                    // Maps digit keys to favourite slots 1 to 9. For example, KEYCODE_3 gives 3 -
                    // 1 + 1 = 3.
                    appSettings.navigator.launchFavorite(iconPack, keyCode - KeyEvent.KEYCODE_1 + 1)
                    return true
                }
            }
        }
        // Unhandled keys reach the default handling, which, given the default key mode, can start
        // a search.
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyShortcut(keyCode, event)
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Ignored until the first layout pass. After that, only changes to the top or bottom edge
        // trigger a relayout; width-only changes do not.
        if (!layoutReady) return
        if (oldTop != top || oldBottom != bottom) {
            updateLayout()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Handle intent received via deeplink
        intent.data?.let { uri ->
            val deepLinks = deepLinkHandler
            // A custom scheme with the agenda host, or an HTTPS app-link whose path after the
            // prefix is agenda, shows the agenda. Any other link is ignored.
            if (uri.scheme == "niagara") {
                // Try to open Agenda view
                if (uri.host?.let { it == "agenda" } == true)
                    deepLinks.agenda.show()
            } else if (
                uri.scheme == "https" &&
                uri.host == "deeplinks.example" &&
                uri.path?.startsWith("/app-link/") == true
            ) {
                // Open an in-app link
                when (uri.path?.removePrefix("/app-link/")) {
                    "agenda" ->
                        deepLinks.agenda.show()

                    else -> {}
                }
            }
        }

        // Only MAIN intents go on to the close-animation and home-press handling. Deep link
        // intents end here.
        if (intent.action != Intent.ACTION_MAIN)
            return

        if (Sdk.supportsGestureNavContract) {
            // Close-app animation requested through the gesture navigation contract
            intent.getBundleExtra("gesture_nav_contract_v1")?.let { bundle ->
                intent.removeExtra("gesture_nav_contract_v1")
                val component = bundle.getParcelable<ComponentName>(Intent.EXTRA_COMPONENT_NAME)
                val user = bundle.getParcelable<UserHandle>(Intent.EXTRA_USER)
                val callbackMessenger = bundle.getParcelable<Message>("android.intent.extra.REMOTE_CALLBACK")
                if (component != null && user != null && callbackMessenger != null && callbackMessenger.replyTo != null) {
                    GestureNavContract(ComponentKey(component, user), callbackMessenger)
                } else null
            }?.let { res ->
                removeCloseAnimations()
                val group = rootGroup
                // Each layout id gets a pool holding one view. The last pooled view is reused, and
                // its slot is cleared, or a fresh view is inflated.
                val pool = keyCache.pools.get(R.layout.close_app_animation_view)
                    ?: ViewPool.Pool(1).also { keyCache.pools.put(R.layout.close_app_animation_view, it) }
                val view = if (pool.count > 0) {
                    pool.count--
                    val recycled = pool.views[pool.count]
                    pool.views[pool.count] = null
                    recycled
                } else {
                    LayoutInflater.from(this).inflate(R.layout.close_app_animation_view, group, false)
                }
                val animationView = view as CloseAppAnimationView
                animationView.homeActivity = this
                animationView.contract = res
                // Removing and re-adding makes the animation view the last child, so it draws
                // above everything else in the root.
                rootGroup.removeView(animationView)
                rootGroup.addView(animationView)
            }
        }

        intent.categories?.let { set ->
            if (set.contains(Intent.CATEGORY_HOME)) {
                // A press counts as a close only if the screen already had focus and the intent
                // did not just bring the activity forward.
                val closeOnPress = hasFocusFlag && (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0
                val handler = homeButtonHandler!!
                AppLog.d("onHomeButtonPressed")
                val now = System.currentTimeMillis()
                // Presses within 300 ms of the last one are ignored, as are those within 300 ms of
                // resuming. On the home page with home-search on, no quick action and no dialog, a
                // press opens search; otherwise it toggles the handler.
                if (now > handler.lastHomePress + 300L) {
                    handler.lastHomePress = now
                    if (closeOnPress && now > handler.lastResume + 300L) {
                        val app = handler.app
                        if (app.navigator.currentPage() == Page.HOME
                            && app.prefs.getBoolean("dralalio.launcher.key.HOME_SEARCH", false)
                            && app.quickActions.current() == null
                            && !app.dialogs.hasDialog
                        ) {
                            app.navigator.openSearch()
                        } else {
                            handler.toggle(true)
                        }
                    }
                }
            } else if (set.contains(Intent.CATEGORY_LAUNCHER)) {
                // A launcher-category intent refreshes the app list instead of acting as a home
                // press.
                homeButtonHandler!!.app.appList.refresh()
            }
        }
    }

    override fun onBillingStateChanged(state: BillingState) {
        // The status bar rule depends on pro status, so a billing change re-evaluates it.
        updateStatusBar()
    }

    fun removeCloseAnimations() {
        val group = rootGroup
        // Walks from the last child down, so the loop stays valid if a view leaves the group while
        // closing.
        for (i in group.childCount - 1 downTo 0) {
            val v = group.getChildAt(i)
            if (v is CloseAppAnimationView) v.close(false)
        }
    }

    @Suppress("DEPRECATION")
    fun setNavBarHidden(hidden: Boolean) {
        navBarHidden = hidden
        window.decorView.let {
            val uiVisibility = it.systemUiVisibility
            // Only the hide-navigation flag is toggled, so other flags such as the light-bar flags
            // set in onCreate survive.
            it.systemUiVisibility = if (hidden) uiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            else uiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
        }

        updateStatusBar()
    }

    fun updateStatusBar() {
        // Since `&&` binds tighter than `||`, the status bar hides when the preference is on with
        // pro, or whenever the nav bar is hidden, even without pro.
        val hideStatusBar = appSettings.prefs.getBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", false)
                && appSettings.billing.state().isPro
                || navBarHidden
        // Acts only on a change. The clip is cleared before the bars are shown again.
        if (statusBarHidden != hideStatusBar) {
            statusBarHidden = hideStatusBar
            if (!hideStatusBar) clearClip()
            setSystemBarsHidden(hideStatusBar)
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // Only these three keys are handled: the status bar, orientation and wallpaper shift. The
        // shift key forces setWindowDim to re-read its preference instead of using the cache.
        when (key) {
            "dralalio.launcher.key.HIDE_STATUS_BAR" -> updateStatusBar()
            "dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE" -> updateOrientation()
            "dralalio.launcher.key.SHIFT_WALLPAPER" -> setWindowDim(true)
        }
    }
}
