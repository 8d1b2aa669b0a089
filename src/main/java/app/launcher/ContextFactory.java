package app.launcher;

import android.content.Context;
import kotlin.jvm.internal.Reflection;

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
        BindingFactory.create(definition(AppComponent.class, ProviderLookupFunction.instance), module,
                KeyFactory.create(Reflection.getOrCreateKotlinClass(AppComponent.class), null, ScopeDefaults.rootScope), false, 4);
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
    }

    private static void bindConstant(BindingModule module, Class<?> type, Object value) {
        BindingFactory.create(definition(type, new ConstantFunction(value)), module,
                KeyFactory.create(Reflection.getOrCreateKotlinClass(type), null, ScopeDefaults.rootScope), false, 4);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static ProviderDef definition(Class<?> type, kotlin.jvm.functions.Function2 function) {
        return new ProviderDef(ScopeDefaults.rootScope, Reflection.getOrCreateKotlinClass(type), null, function,
                ScopeType.Singleton, EmptyArgList.instance);
    }
}
