package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import core.TaskerIntegration;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.usage.activity.ActivityAnalyticsManager;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    @Test
    public void appStartBuildsTheComponentOnceAndStartsTheContainer() throws Exception {
        AppComponent component = AppStarts.start();
        assertSame(component, LauncherApplication.Companion.getInstance(RuntimeEnvironment.getApplication()));
        // AppStarts already started the container, so requireKoin finds it.
        Scope root = KoinComponent.Companion.requireKoin(null).scopeRegistry.rootScope;
        assertSame(component, root.get(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
        assertSame(component.prefs, root.get(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null));
        // The initializer returns the component it was given rather than building another.
        assertSame(component, new AppComponentInitializer(component, null, null).invoke());
        assertSame(root.get(Reflection.getOrCreateKotlinClass(Database.class), null, null),
                root.get(Reflection.getOrCreateKotlinClass(Database.class), null, null));
    }

    /** The start fills the container through ProviderRegistrar: the component's own parts, each type bound to its kind. */
    @Test
    public void startResolvesTheRegisteredBindingsToTheAppsInstances() throws Exception {
        AppComponent component = AppStarts.start();
        KoinContext koin = KoinComponent.Companion.requireKoin(null);
        Set<Class<?>> eager = new HashSet<>();
        // Every eager binding here is a LazySingleton; any other kind fails this cast.
        for (Binding binding : koin.eagerBindings) {
            eager.add(JvmClassMappingKt.getJavaClass(((LazySingleton<?>) binding).definition.getPrimaryType()));
        }
        assertTrue(eager.containsAll(Set.of(AppEventReceiver.class, ShortcutsController.class, OnboardingManager.class,
                LauncherUpdatePresenter.class, ActivityAnalyticsManager.class)));
        // Eager singletons already hold a value, without any get.
        assertNotNull("the module's singletons are made at start", ((LazySingleton<?>) binding(koin, LauncherUpdatePresenter.class)).value);

        Scope root = koin.scopeRegistry.rootScope;
        assertSame(component.listeners, get(root, ListenerHub.class));
        assertSame(component.getItem(), get(root, HomeItems.class));
        assertSame(component.getTasker(), get(root, TaskerIntegration.class));
        assertSame(component.getClockWidget(), get(root, ClockWidget.class));
        assertSame(get(root, ItemListener.class), get(root, ItemListener.class));
        assertNotSame("LauncherConfig is a factory", get(root, FeatureFlags.class), get(root, FeatureFlags.class));
        assertNotSame("WidgetCatalog is a factory", get(root, ShortcutHelper.class), get(root, ShortcutHelper.class));
        // Every binding must produce an instance of its primary type; the failing type's name is
        // the message.
        for (LazyValue<?> binding : koin.instances.values()) {
            Class<?> type = JvmClassMappingKt.getJavaClass(binding.definition.getPrimaryType());
            assertTrue(type.getName(), type.isInstance(binding.getOrCreate(root)));
        }
    }

    private static Object get(Scope scope, Class<?> type) {
        return scope.get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    private static LazyValue<?> binding(KoinContext koin, Class<?> type) {
        return koin.instances.get(KeyFactory.create(Reflection.getOrCreateKotlinClass(type), null, ScopeDefaults.rootScope));
    }

    @Test
    public void eagerSingletonIsBuiltAtStartOnceFactoryOnEveryGet() {
        AtomicInteger created = new AtomicInteger();
        // Each creation returns the running count, so a result tells how many instances exist.
        Function2<ServiceContainer, ServiceRequest, Object> create = (container, request) -> created.incrementAndGet();
        BindingModule module = new BindingModule(false);
        ProviderDef single = new ProviderDef<>(ScopeDefaults.rootScope, Reflection.getOrCreateKotlinClass(Object.class), null, create, ScopeType.Singleton, EmptyArgList.instance);
        module.getBindings().add(BindingFactory.create(single, module, KeyFactory.create(single.getPrimaryType(), null, ScopeDefaults.rootScope), false, 4));
        ProviderDef factory = new ProviderDef<>(ScopeDefaults.rootScope, Reflection.getOrCreateKotlinClass(String.class), null, create, ScopeType.Factory, EmptyArgList.instance);
        BindingModule.addFunction(module, KeyFactory.create(factory.getPrimaryType(), null, ScopeDefaults.rootScope), new ProviderFunction<>(factory), false, 4);
        KoinContext koin = new KoinContext();
        koin.loadModule(module);
        // The singleton is built here, before any get, and only once.
        koin.createEagerInstances();
        assertEquals(1, created.get());
        Scope root = koin.scopeRegistry.rootScope;
        assertEquals(1, root.get(single.getPrimaryType(), null, null));
        assertEquals(1, root.get(single.getPrimaryType(), null, null));
        // Each factory get creates again: 2, then 3.
        assertEquals(2, root.get(factory.getPrimaryType(), null, null));
        assertEquals(3, root.get(factory.getPrimaryType(), null, null));
        koin.close();
        // After close the scope refuses gets.
        assertThrows(IllegalStateException.class, () -> root.get(single.getPrimaryType(), null, null));
    }

    @Test
    public void requireKoinThrowsWhenNotStarted() {
        // onTerminate stops the container, so requireKoin has nothing to return.
        RuntimeEnvironment.getApplication().onTerminate();
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> KoinComponent.Companion.requireKoin(null));
        assertEquals("KoinApplication has not been started", e.getMessage());
    }
}
