package app.launcher

import android.content.Context
import android.content.SharedPreferences
import core.DragState
import core.Foreground
import core.HomeFab
import core.IconSettings
import core.Navigator
import core.QuickActions
import core.TaskerIntegration
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.withContext
import java.util.function.Supplier
import kotlin.coroutines.CoroutineContext

/**
 * The app's central component, built once by ContextFactory; callers reach it under many names.
 * It holds or looks up through the container what its callers read from it.
 */
class AppComponent(@JvmField val context: Context) : CoroutineScope, KoinComponent {

    /**
     * With SupervisorJob, a failing child coroutine cancels neither its siblings nor the
     * component; children run on the main thread unless they switch.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * Resolved as the component is built, so the container must hold SharedPreferences before it
     * is built.
     */
    @JvmField
    val prefs: SharedPreferences = get()

    val settings: SharedPreferences get() = prefs

    @JvmField
    val userManager = UserAccess(context)

    /**
     * Resolved at construction, like prefs and dialogManager; the lazy properties are resolved on
     * first read.
     */
    @JvmField
    val widgetUpdater: WidgetUpdater = get()
    /** Follows the home activity for the parts that live with it; ClockWidget reaches it as holder. */
    @JvmField
    val lifecycleCallbacks = HomeActivityLifecycleCallbacks()

    @JvmField
    val holder: AppComponent = this

    /**
     * Lazy, so the container is asked only on first read and the result is kept.
     */
    val clockWidget: ClockWidget by lazy { get<ClockWidget>() }
    val calendarRepository: launcher.CalendarRepository by lazy { get<launcher.CalendarRepository>() }
    /** The runtime permission checker, as the calendar and the weather reach it. */
    val permissions: PermissionChecker get() = activityRecognitionSource
    /** The dialog manager, as the calendar reaches it. */
    val dialogs: DialogManager get() = dialogManager
    /**
     * Reads prefs, which is set above; initialisers run in the order they are declared.
     */
    val featureFlags = FeatureFlags(prefs)

    @JvmField
    val dialogManager: DialogManager = get()

    val preferences: SharedPreferences get() = prefs

    val calendarListenerRegistry: StateHolder by lazy { get<StateHolder>() }
    val activityAnalyticsManager: dralalio.launcher.usage.activity.ActivityAnalyticsManager by lazy { get<dralalio.launcher.usage.activity.ActivityAnalyticsManager>() }
    /** The runtime permission checker; the activity analytics reach it as activityRecognitionSource. */
    val activityRecognitionSource: PermissionChecker by lazy { get<PermissionChecker>() }
    /** Device-usage analytics consent and takeout; the consent sheet reaches it. */
    val usageAnalytics: UsageAnalyticsManager by lazy { get<UsageAnalyticsManager>() }
    val syncManager by lazy { SyncManager(this) }

    val analytics: AnalyticsLogger by lazy { get<AnalyticsLogger>() }
    /** The billing manager, also reached as billing. */
    val repository: ContentSource by lazy { get<ContentSource>() }
    /**
     * Getters, not copies: they follow repository and build it on first read.
     */
    val billing: ContentSource get() = repository
    val authManager: AuthManager get() = repository.authManager
    /**
     * SettingsStore is an object, so every read gives the same instance.
     */
    val remoteConfig: SettingsStore get() = SettingsStore
    /** The card router; callers reach it as promptRouter, promptBus and eventBus. */
    val promptRouter: PromptRouter by lazy { get<PromptRouter>() }
    val promptBus: PromptRouter get() = promptRouter
    val eventBus: PromptRouter get() = promptRouter
    /** The onboarding cards and their ONBOARDING_FLAGS (OnboardingManager in the container). */
    val onboardingManager: OnboardingManager by lazy { get<OnboardingManager>() }
    /** The app-list cleanup that the hide-apps card starts. */
    @JvmField
    val appListCleanup = AppListCleanup(this)
    /**
     * Resolving it does not open the file; initDatabase opens it off the main thread.
     */
    val database: dralalio.launcher.savesystem.Database by lazy { get<dralalio.launcher.savesystem.Database>() }
    val settingsStore get() = SettingsStore
    /** The remote settings, as the update prompts reach them. */
    @JvmField
    val configStore: SettingsStore = SettingsStore
    /** The item lists and their listeners (ListenerHub in the container). */
    @JvmField
    val listeners = ListenerHub(prefs)

    /** The home screen's parts that HomeActivity reads. */
    val wallpaperState: WallpaperThemeManager get() = get()
    val tasker by lazy { TaskerIntegration(this) }
    /**
     * Gets this while the component is still being built: properties declared below are still
     * unset here.
     */
    val navigator = Navigator(this)
    /** What the settings' feature and look screens act on. */
    @JvmField
    val notificationDots = NotificationDots(this)
    @JvmField
    val suggestions = Suggestions(this)
    @JvmField
    val largeScreen = LargeScreenLayout()
    @JvmField
    val rateHelper = RatePrompt(this)
    /**
     * Looked up in the container on every read, not kept.
     */
    val iconPackManager: HomeViewModel.DpiHolder get() = get<HomeViewModel>().dpiHolder
    val foreground = Foreground()
    val drag = DragState()
    val fabState by lazy { HomeFab(this) }
    val quickActions = QuickActions(this)
    @JvmField
    val iconSettings = IconSettings(prefs)
    val widgetManager: dralalio.launcher.widget.WidgetManager get() = get()
    @JvmField
    val homeScreen = HomeScreen()
    val appList: LauncherKeyRouter get() = get()
    /** The desktop page and what it reads: the pro state, the FAB, the grid, Kustom and Sesame. */
    val desktopHolder = DesktopHolder(this)
    val proManager: ContentSource get() = repository
    val fabView: HomeFab get() = fabState
    val gridConfig by lazy { GridConfig(this) }
    val kustom by lazy { Kustom(context) }
    /** The gesture detector that the home list's touches go to (TouchListener's third kind), as the home activity sets it up. */
    @JvmField
    var gestureState: GestureState? = null
    /**
     * Holds only the detector; gestureState stays null until the home activity sets it.
     */
    class GestureState(@JvmField val gestureDetector: android.view.GestureDetector)
    val sesameIntegration by lazy { SesameIntegration(context) }
    /** The wallpaper tint for the cards, reached as appServices.colorProvider. */
    @JvmField
    val colorProvider = ColorProvider(this)
    /**
     * The component itself under another name, as holder is; there is no second instance.
     */
    @JvmField
    val appServices: AppComponent = this

    /** Opens the database off the main thread. */
    suspend fun initDatabase() {
        // Reading writableDatabase opens the file, creating or upgrading it if needed, which can
        // block; hence IO.
        withContext(Dispatchers.IO) { database.openHelper.writableDatabase }
        // Back on the caller's context; the store is told only once opening succeeded, and a
        // failure skips it.
        itemStore.onLoaded()
    }

    /** What the search toolbar (ToolbarSearchController) and its commands read. */
    val fontPreferences: Supplier<CustomFontManager.FontSet> = Supplier { fontManager.fontSet }
    /**
     * Lazy: database and repository are read, and built if needed, when this is first read.
     */
    val lockScreenController by lazy { LockScreenController(this, context, prefs, database, repository, get<LauncherKeyRouter>(), dialogManager) }
    val lockScreenSettings: LockScreenController get() = lockScreenController
    val searchTarget by lazy { SearchNavigator(this) }
    val itemFactory: ToolbarToggle get() = searchTarget.toolbar()
    val itemListener: ClockWidget get() = clockWidget
    fun clock(): ClockWidget = clockWidget
    /**
     * Lazy and kept, so ActionTargetFactory returns one HomeItems for every call.
     */
    val item by lazy { HomeItems(this) }
    /**
     * Lazy: initDatabase builds it if nothing has read it before.
     */
    val itemStore by lazy { ItemStore(this) }
    val registry: ItemStore get() = itemStore
    /** The app model: slots, widgets and shortcuts (LauncherModel in the container). */
    val model: LauncherModel by lazy { get<LauncherModel>() }
    val contentSource: ContentSource get() = repository
    /** What the pop-up sheets (ProBenefitPopup) read. */
    val listenerHub: ListenerHub get() = listeners
    /** The pro benefit popup (ProBenefitPopup), as the options sheet's steps reach it (runResumableStep). */
    val manager: ProBenefitPopup get() = get()
    /** Where the options sheet's shortcut rows run their job (on the main thread), and the FAB's gestures post theirs. */
    val selectionHeader: java.util.concurrent.Executor get() = androidx.core.content.ContextCompat.getMainExecutor(context)
    /**
     * Bound to the main looper, so posted work runs on the main thread whatever thread posts it.
     */
    @JvmField
    val shortcutsHeader = android.os.Handler(android.os.Looper.getMainLooper())
    /** The main thread's handler, as syncWidget posts a widget's ready step to it. */
    val handler: android.os.Handler get() = shortcutsHeader
    /** Whether a browser is the default one, as the browsers category asks. */
    @JvmField
    val defaultApps = DefaultAppsManager(this)
    val homeLayout: HomeViewModel get() = get()
    /**
     * Asked of the system on every read, not kept.
     */
    val activityResolver: android.content.pm.LauncherApps get() = context.getSystemService(android.content.pm.LauncherApps::class.java)
    val notificationStore by lazy { ItemContents(this) }
    val resolver by lazy { ItemResolver(this) }
    /**
     * CONFLATED: a send never suspends, and it replaces an update not yet received, so only the
     * newest is kept.
     */
    val updateChannel = kotlinx.coroutines.channels.Channel<PendingBenefitUpdate>(kotlinx.coroutines.channels.Channel.CONFLATED)
    val analyticsLogger: AnalyticsLogger get() = analytics
    /** The icon pack in use (also iconSelection), the icon packs and where custom icons are kept. */
    @JvmField
    val displayPrefs = DisplayPrefs(this)
    /**
     * The same object as displayPrefs, not a copy.
     */
    @JvmField
    val iconSelection: DisplayPrefs = displayPrefs
    val iconPacks by lazy { IconPackController(this) }
    val storage by lazy { IconStorage(this) }
    /**
     * Runs tasks on the IO dispatcher's threads, for callers that take an Executor.
     */
    @JvmField
    val executor: java.util.concurrent.Executor = kotlinx.coroutines.Dispatchers.IO.asExecutor()
    /** The item lists' listeners, as IconPackController registers with them. */
    val flags: ListenerHub get() = listeners
    /**
     * dialogManager is declared above, so it is set by now; declared below, this would be null.
     */
    @JvmField
    val store: DialogManager = dialogManager
    val sharedPreferences: SharedPreferences get() = prefs
    val notifications by lazy { NotificationLog(this) }
    val usage by lazy { UsageReports(this) }
    val location by lazy { LocationCache(prefs) }
    /** Play Services' fused location client is not on this host: its stand-in (stubs/). */
    val locationClient: com.google.android.gms.location.FusedLocationProviderClient by lazy { FusedLocationStandIn(context) }
    val rate: RatePrompt get() = rateHelper
    val activityLog by lazy { ActivityLog(this) }

    /** The notification cards' parts: the store of the connected listener (none while unbound), fonts, icon shapes. */
    val notificationState: NotificationStore? get() = dralalio.launcher.notification.NotificationListener.getInstance()?.store
    val fontManager: CustomFontManager by lazy { get<CustomFontManager>() }
    val iconDecorator = IconDecorator()
    val profiles: Filter by lazy { get<Filter>() }

    /** The shortcuts: the controller (set as it is made, at start), the Sesame source, the home link and sessions. */
    lateinit var shortcutsController: ShortcutsController
    /**
     * Reading it before shortcutsController is set throws UninitializedPropertyAccessException.
     */
    val shortcuts: ShortcutsController get() = shortcutsController
    /** The Sesame source; the search asks it as its bridge (sesame). */
    @JvmField
    val sesame = ShortcutSource(this, context)
    val shortcutSource: ShortcutSource get() = sesame
    /**
     * Also gets this during construction, before the properties below are set.
     */
    val homeConnection = HomeConnection(this)
    val sessions by lazy { SessionStore(this) }
    val users: UserAccess get() = userManager
    @JvmField
    val device = DeviceProfile(context)
    @JvmField
    val iconCache = IconStoreAccess(this)
    @JvmField
    val iconFactory = IconFactory(this)
    @JvmField
    val themeProvider = ThemeProvider()

    /** The app's resources, as list rows reach them through their component (WidgetAmountItem). */
    val resources: android.content.res.Resources get() = context.resources

    /**
     * A function, not a stored field, so it can be called while the initialisers above are still
     * running.
     */
    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

    /** Told when the home activity starts, and when its views are made anew. */
    interface Callback {
        fun onHomeActivityStarted()

        fun onResetViews()
    }

    /** Holds the component in the container until it is built. */
    class Provider {
        /**
         * Null until the component is built, so readers must handle null.
         */
        @JvmField
        var value: AppComponent? = null
    }
}

/**
 * Aliases only: each name is the same type, with no conversion.
 */
typealias AppState = AppComponent
typealias ProManager = ContentSource
typealias ProState = ContentSource.State
typealias AppDependencies = AppComponent
typealias LauncherComponent = AppComponent
typealias LauncherComponent2 = AppComponent
typealias Launcher = AppComponent
typealias LauncherContext = AppComponent
typealias LauncherHost = AppComponent
typealias ActivityHost = AppComponent

/** The user's choice of black instead of dark grey for dark screens. */
val android.content.SharedPreferences.blackTheme: Boolean get() = getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false)
