package app.launcher

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.model.HomeActivityLifecycleCallbacks
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * The app's central component, built once by ContextFactory; callers reach it under many names.
 * It holds or looks up through the container what its callers read from it.
 */
class AppComponent(@JvmField val context: Context) : CoroutineScope, KoinComponent {

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    @JvmField
    val prefs: SharedPreferences = get()

    val settings: SharedPreferences get() = prefs

    @JvmField
    val userManager = UserAccess()

    @JvmField
    val widgetUpdater: WidgetUpdater = get()
    /** Follows the home activity for the parts that live with it; ClockWidget reaches it as holder. */
    @JvmField
    val lifecycleCallbacks = HomeActivityLifecycleCallbacks()

    @JvmField
    val holder: AppComponent = this

    val clockWidget: ClockWidget by lazy { get<ClockWidget>() }
    val calendarRepository: launcher.CalendarRepository by lazy { get<launcher.CalendarRepository>() }
    /** The runtime permission checker, as the calendar and the weather reach it. */
    val permissions: PermissionChecker get() = activityRecognitionSource
    /** The dialog manager, as the calendar reaches it. */
    val dialogs: DialogManager get() = dialogManager
    val featureFlags = FeatureFlags(prefs)

    @JvmField
    val dialogManager: DialogManager = get()

    val preferences: SharedPreferences get() = prefs

    val calendarListenerRegistry: StateHolder by lazy { get<StateHolder>() }
    val activityAnalyticsManager: dralalio.launcher.usage.activity.ActivityAnalyticsManager by lazy { get<dralalio.launcher.usage.activity.ActivityAnalyticsManager>() }
    /** The runtime permission checker; the activity analytics reach it as activityRecognitionSource. */
    val activityRecognitionSource: PermissionChecker by lazy { get<PermissionChecker>() }

    val analytics: AnalyticsLogger by lazy { get<AnalyticsLogger>() }
    /** The billing manager, also reached as billing. */
    val repository: ContentSource by lazy { get<ContentSource>() }
    val billing: ContentSource get() = repository
    val authManager: AuthManager get() = repository.authManager
    val remoteConfig: SettingsStore get() = SettingsStore
    /** The card router; callers reach it as promptRouter, promptBus and eventBus. */
    val promptRouter: PromptRouter by lazy { get<PromptRouter>() }
    val promptBus: PromptRouter get() = promptRouter
    val eventBus: PromptRouter get() = promptRouter
    val database: dralalio.launcher.savesystem.Database by lazy { get<dralalio.launcher.savesystem.Database>() }
    val settingsStore get() = SettingsStore

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

    /** Holds the component in the container until it is built. */
    class Provider {
        @JvmField
        var value: AppComponent? = null
    }
}

typealias AppState = AppComponent
typealias AppDependencies = AppComponent
typealias LauncherComponent = AppComponent
typealias LauncherComponent2 = AppComponent
typealias Launcher = AppComponent
typealias LauncherContext = AppComponent
