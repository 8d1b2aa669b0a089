package app.launcher;

import android.content.Context;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.savesystem.NotificationDao;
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
        BindingModule module = new BindingModule(true);
        AppComponent.Provider provider = new AppComponent.Provider();
        bindConstant(module, Context.class, context);
        bindConstant(module, AppComponent.Provider.class, provider);
        bind(module, CoroutineScope.class, ProviderLookupFunction.instance);
        ProviderRegistrar.instance.invoke(module);
        register(module);

        KoinContext koinContext = new KoinContext();
        koinContext.loadModule(module);
        SharedInstanceHolder.sharedValue = koinContext;
        AppComponent component = new AppComponent(context);
        provider.value = component;
        koinContext.createEagerInstances();
        return component;
    }

    /** The app's bindings that ProviderRegistrar doesn't hold. */
    static void register(BindingModule module) {
        bind(module, NotificationDao.class, (scope, params) -> ((Database) ((ServiceContainer) scope).resolve(Reflection.getOrCreateKotlinClass(Database.class), null, null)).notificationDao());
        bind(module, Kustom.class, (scope, params) -> ((AppComponent) ProviderLookupFunction.instance.invoke(scope, params)).getKustom());
        factory(module, ItemController.class, (scope, params) -> new ItemController());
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
