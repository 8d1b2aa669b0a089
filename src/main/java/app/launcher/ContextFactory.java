package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.savesystem.NotificationDao;
import dralalio.launcher.usage.activity.ActivityAnalyticsManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;

/**
 * Starts the container and builds the one AppComponent for the application context.
 */
public final class ContextFactory {
    public final Context context;

    public ContextFactory(Context context) {
        this.context = context;
    }

    public AppComponent create() {
        BindingModule module = new BindingModule(false);
        AppComponent.Provider provider = new AppComponent.Provider();
        bindConstant(module, Context.class, context);
        bindConstant(module, AppComponent.Provider.class, provider);
        bind(module, AppComponent.class, ProviderLookupFunction.instance);
        bind(module, CoroutineScope.class, ProviderLookupFunction.instance);
        bind(module, ListenerHub.class, (scope, params) -> ((AppComponent) ProviderLookupFunction.instance.invoke(scope, params)).listeners);
        register(module);

        KoinContext koinContext = new KoinContext();
        koinContext.loadModule(module);
        SharedInstanceHolder.sharedValue = koinContext;
        AppComponent component = new AppComponent(context);
        provider.value = component;
        koinContext.createEagerInstances();
        return component;
    }

    /**
     * The app's bindings: what ProviderRegistrar registers, for the classes in the build so far.
     * Once all of its classes compile, this becomes ProviderRegistrar.instance.invoke(module).
     */
    static void register(BindingModule module) {
        // Made at start, as ProviderRegistrar adds it: the receiver of the app-wide broadcasts.
        module.getBindings().add(bind(module, AppEventReceiver.class, AppEventReceiverFactory.instance));
        singleton(module, Database.class, DatabaseFactory.instance);
        bind(module, NotificationDao.class, (scope, params) -> ((Database) ((ServiceContainer) scope).resolve(Reflection.getOrCreateKotlinClass(Database.class), null, null)).notificationDao());
        singleton(module, SharedPreferences.class, SharedPreferencesFactory.instance);
        singleton(module, SettingsStore.class, SettingsStoreFactory.instance);
        singleton(module, PermissionChecker.class, PermissionManagerFactory.instance);
        singleton(module, ActivityAnalyticsManager.class, ActivityAnalyticsManagerFactory.instance);
        singleton(module, UsageAnalyticsManager.class, UsageAnalyticsManagerFactory.instance);
        singleton(module, WidgetUpdater.class, WidgetUpdaterFactory.instance);
        singleton(module, ClockWidget.class, TimeTickBroadcasterFactory.instance);
        singleton(module, HomeViewModel.class, HomeLayoutFactory.instance);
        singleton(module, ThemeSink.class, ThemeSinkFactory.instance);
        singleton(module, AgendaAction.class, AgendaActionFactory.instance);
        bind(module, Kustom.class, (scope, params) -> ((AppComponent) ProviderLookupFunction.instance.invoke(scope, params)).getKustom());
        singleton(module, StateHolder.class, CalendarListenerRegistryFactory.instance);
        singleton(module, ContentSource.class, ContentSourceFactory.instance);
        singleton(module, WallpaperThemeManager.class, WallpaperThemeManagerFactory.instance);
        singleton(module, CustomFontManager.class, CustomFontManagerFactory.instance);
        singleton(module, AnalyticsLogger.class, AnalyticsLoggerFactory.instance);
        singleton(module, DialogManager.class, DialogManagerFactory.instance);
        singleton(module, PromptRouter.class, PromptRouterFactory.instance);
        singleton(module, dralalio.launcher.ui.UiHost.class, UiHostFactory.instance);
        singleton(module, dralalio.launcher.widget.WidgetManager.class, WidgetManagerFactory.instance);
        singleton(module, LauncherKeyRouter.class, LauncherKeyRouterFactory.instance);
        singleton(module, DragController.class, DragControllerFactory.instance);
        bind(module, ItemListener.class, ItemListenerFactory.instance);
        bind(module, EventDispatcher.class, EventBusFactory.instance);
        bind(module, ListItemFactory.class, ItemFactoryFactory.instance);
        factory(module, ItemController.class, (scope, params) -> new ItemController());
        singleton(module, LockScreenController.class, LockScreenControllerFactory.instance);
        singleton(module, Filter.class, FilterFactory.instance);
        singleton(module, LauncherModel.class, LauncherModelFactory.instance);
        singleton(module, launcher.CalendarRepository.class, CalendarRepositoryFactory.instance);
        singleton(module, PrefsHolder.class, PrefsHolderFactory.instance);
        singleton(module, IconStore.class, IconStoreFactory.instance);
        // Made at start: it follows the home activity and the platform's shortcut changes from then on.
        module.getBindings().add(bind(module, ShortcutsController.class, ShortcutsControllerFactory.instance));
        // Made at start, as ProviderRegistrar adds it: the onboarding cards' provider for the prompt router.
        module.getBindings().add(bind(module, OnboardingManager.class, OnboardingManagerFactory.instance));
    }

    /** A singleton binding, created at start when the module says so (as ProviderRegistrar adds them). */
    private static void singleton(BindingModule module, Class<?> type, Function2 function) {
        Binding binding = bind(module, type, function);
        if (module.isOptionalEnabled()) {
            module.getBindings().add(binding);
        }
    }

    /** A factory binding: a new instance on every get. */
    private static void factory(BindingModule module, Class<?> type, Function2 function) {
        BindingModule.addFunction(module, KeyFactory.create(Reflection.getOrCreateKotlinClass(type), null, ScopeDefaults.rootScope),
                new ProviderFunction<>(definition(type, function)), false, 4);
    }

    private static void bindConstant(BindingModule module, Class<?> type, Object value) {
        bind(module, type, new ConstantFunction(value));
    }

    private static Binding bind(BindingModule module, Class<?> type, Function2 function) {
        return BindingFactory.create(definition(type, function), module,
                KeyFactory.create(Reflection.getOrCreateKotlinClass(type), null, ScopeDefaults.rootScope), false, 4);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ProviderDef definition(Class<?> type, Function2 function) {
        return new ProviderDef(ScopeDefaults.rootScope, Reflection.getOrCreateKotlinClass(type), null, function,
                ScopeType.Singleton, EmptyArgList.instance);
    }
}
