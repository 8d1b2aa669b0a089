/*
 * Fills a dependency-binding module with provider definitions for the launcher's services, acting
 * as a Kotlin Function1 whose invoke takes that module as its only argument. Each block pairs a
 * runtime class with a factory object in a ProviderDef under the shared root scope, null qualifier
 * and empty argument list, then derives a key from that definition. Singleton-kind definitions
 * become Binding objects appended to the module's binding list: the first is appended
 * unconditionally and each later one only when the module's isOptionalEnabled returns true. The
 * two Factory-kind definitions skip the Binding step and go straight to BindingModule.addFunction
 * with no flag check. The class keeps no state of its own, so all effects land in the module
 * passed in.
 */
package app.launcher;

import android.content.SharedPreferences;

import core.HomeFab;
import core.Navigator;
import core.TaskerIntegration;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.model.HomeActivityLifecycleCallbacks;
import dralalio.launcher.savesystem.Database;
import dralalio.launcher.ui.UiHost;
import dralalio.launcher.usage.activity.ActivityAnalyticsManager;
import dralalio.launcher.widget.WidgetManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;
import launcher.CalendarRepository;

// Registers the launcher's singleton and factory providers with the given module.
public final class ProviderRegistrar extends AbstractArityFunction implements Function1 {

    /**
     * Shared instance to pass wherever a Function1 over a module is expected. The class has no
     * instance fields, so this instance and any other built with the public constructor behave
     * identically.
     */
    public static final ProviderRegistrar instance = new ProviderRegistrar();

    /**
     * The 1 passed to the superclass matches the single parameter that invoke accepts.
     */
    public ProviderRegistrar() {
        super(1);
    }

    /**
     * Fills the given module with one binding per provider definition. Every definition uses the
     * root scope, no qualifier and an empty argument list. The result is always
     * Unit.INSTANCE, so callers learn nothing from it and must read the module's bindings to
     * see what was added.
     */
    @Override
    public Object invoke(Object p1) {
        // The cast throws ClassCastException for any argument that is not a BindingModule. A null
        // argument passes the cast, but the first getBindings call on it fails with a
        // NullPointerException.
        BindingModule receiver = (BindingModule) p1;
        // Only two kind values appear in this method, Singleton and Factory. The kind decides the
        // path a definition takes: Singleton goes through BindingFactory.create and
        // getBindings().add, Factory goes through BindingModule.addFunction. Switching a block's
        // kind without switching its path would mismatch the definition and how it is registered.
        ScopeType appEventReceiverKind = ScopeType.Singleton;
        // Read once and reused by every definition and every key below, so all bindings in this
        // module share one scope. A block built with a different scope would need a key built from
        // that same scope to stay consistent.
        RootScope rootScope = ScopeDefaults.rootScope;
        // One empty argument list object is shared by every definition; none of the providers here
        // declares extra arguments.
        EmptyArgList emptyList = EmptyArgList.instance;

        // Argument order is scope, primary class, qualifier (null here), provider object, kind,
        // then argument list. Every later block follows this same order, so a new entry can be
        // added by copying a block and replacing the class and provider object.
        ProviderDef appEventReceiverDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(AppEventReceiver.class),
            null,
            AppEventReceiverFactory.instance,
            appEventReceiverKind,
            emptyList
        );
        // The key is rebuilt from the definition's own primary type, the same null qualifier and
        // the same root scope, so key and definition cannot drift apart when only the class
        // argument above is edited. The trailing false and 4 are identical in every
        // BindingFactory.create and addFunction call in this method.
        Binding appEventReceiverBinding = BindingFactory.create(
            appEventReceiverDef,
            receiver,
            KeyFactory.create(appEventReceiverDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        // Unlike every later singleton in this method, this binding is appended without checking
        // isOptionalEnabled, so it is present in the module whatever that flag returns.
        receiver.getBindings().add(appEventReceiverBinding);

        // From here on each singleton block repeats one pattern: build the definition, build the
        // Binding, and append it only when isOptionalEnabled returns true.
        ScopeType databaseKind = ScopeType.Singleton;

        ProviderDef databaseDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(Database.class),
            null,
            DatabaseFactory.instance,
            databaseKind,
            emptyList
        );
        // The Binding is created before the flag is read, so BindingFactory.create runs for this
        // definition even when the result is then dropped and never reaches the module.
        Binding databaseBinding = BindingFactory.create(
            databaseDef,
            receiver,
            KeyFactory.create(databaseDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        // With isOptionalEnabled false, the database binding is created and discarded, and later
        // lookups of Database in this module have no binding from this method to find.
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(databaseBinding);
        }

        ScopeType sharedPreferencesKind = ScopeType.Singleton;

        // Keyed on the Android framework SharedPreferences interface, so a request for that
        // interface through this module is answered by whatever SharedPreferencesFactory produces,
        // not by a type from this app.
        ProviderDef sharedPreferencesDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(SharedPreferences.class),
            null,
            SharedPreferencesFactory.instance,
            sharedPreferencesKind,
            emptyList
        );
        Binding sharedPreferencesBinding = BindingFactory.create(
            sharedPreferencesDef,
            receiver,
            KeyFactory.create(sharedPreferencesDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        // The flag is read again for every block rather than once at the top, so each block
        // reflects whatever isOptionalEnabled returns at the moment that block runs.
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(sharedPreferencesBinding);
        }

        ScopeType settingsStoreKind = ScopeType.Singleton;

        // SettingsStore is referenced without an import, so it resolves to a type in this package,
        // app.launcher.
        ProviderDef settingsStoreDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(SettingsStore.class),
            null,
            SettingsStoreFactory.instance,
            settingsStoreKind,
            emptyList
        );
        // Same key recipe as every block: primary type from the definition, null qualifier, shared
        // root scope.
        Binding settingsStoreBinding = BindingFactory.create(
            settingsStoreDef,
            receiver,
            KeyFactory.create(settingsStoreDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(settingsStoreBinding);
        }

        ScopeType launcherSlotKind = ScopeType.Singleton;

        // The binding key comes from the class passed here, ItemStore, not from the launcherSlot
        // local names. A lookup for ItemStore reaches LauncherSlotFactory, while nothing in this
        // method registers a type named after the locals.
        ProviderDef launcherSlotDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ItemStore.class),
            null,
            LauncherSlotFactory.instance,
            launcherSlotKind,
            emptyList
        );
        Binding launcherSlotBinding = BindingFactory.create(
            launcherSlotDef,
            receiver,
            KeyFactory.create(launcherSlotDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(launcherSlotBinding);
        }

        ScopeType thumbnailCacheKind = ScopeType.Singleton;

        // Keyed on IconCache and produced by ThumbnailCacheFactory; the thumbnailCache locals only
        // name this block.
        ProviderDef thumbnailCacheDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(IconCache.class),
            null,
            ThumbnailCacheFactory.instance,
            thumbnailCacheKind,
            emptyList
        );
        Binding thumbnailCacheBinding = BindingFactory.create(
            thumbnailCacheDef,
            receiver,
            KeyFactory.create(thumbnailCacheDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(thumbnailCacheBinding);
        }

        ScopeType searchIndexKind = ScopeType.Singleton;

        // Registers SearchNavigator with SearchIndexFactory as its provider. Renaming the locals
        // would not change the key, but changing the class literal would.
        ProviderDef searchIndexDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(SearchNavigator.class),
            null,
            SearchIndexFactory.instance,
            searchIndexKind,
            emptyList
        );
        Binding searchIndexBinding = BindingFactory.create(
            searchIndexDef,
            receiver,
            KeyFactory.create(searchIndexDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(searchIndexBinding);
        }

        ScopeType calendarListenerRegistryKind = ScopeType.Singleton;

        // The calendarListenerRegistry locals wrap a definition keyed on StateHolder, whose
        // instances come from CalendarListenerRegistryFactory.
        ProviderDef calendarListenerRegistryDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(StateHolder.class),
            null,
            CalendarListenerRegistryFactory.instance,
            calendarListenerRegistryKind,
            emptyList
        );
        Binding calendarListenerRegistryBinding = BindingFactory.create(
            calendarListenerRegistryDef,
            receiver,
            KeyFactory.create(calendarListenerRegistryDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(calendarListenerRegistryBinding);
        }

        ScopeType permissionManagerKind = ScopeType.Singleton;

        // PermissionChecker is the key; PermissionManagerFactory is the provider object stored in
        // the definition.
        ProviderDef permissionManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(PermissionChecker.class),
            null,
            PermissionManagerFactory.instance,
            permissionManagerKind,
            emptyList
        );
        Binding permissionManagerBinding = BindingFactory.create(
            permissionManagerDef,
            receiver,
            KeyFactory.create(permissionManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(permissionManagerBinding);
        }

        ScopeType promptRouterKind = ScopeType.Singleton;

        // PromptRouter follows the plain pattern: its class and provider names match, and it is
        // appended only when the flag holds.
        ProviderDef promptRouterDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(PromptRouter.class),
            null,
            PromptRouterFactory.instance,
            promptRouterKind,
            emptyList
        );
        Binding promptRouterBinding = BindingFactory.create(
            promptRouterDef,
            receiver,
            KeyFactory.create(promptRouterDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(promptRouterBinding);
        }

        ScopeType dialogManagerKind = ScopeType.Singleton;

        // DialogManager is imported from the dialog package, so this is the only provider for it
        // added by this method.
        ProviderDef dialogManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(DialogManager.class),
            null,
            DialogManagerFactory.instance,
            dialogManagerKind,
            emptyList
        );
        Binding dialogManagerBinding = BindingFactory.create(
            dialogManagerDef,
            receiver,
            KeyFactory.create(dialogManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(dialogManagerBinding);
        }

        ScopeType wallpaperSourceKind = ScopeType.Singleton;

        // Keyed on WallpaperUris and produced by WallpaperSourceFactory.
        ProviderDef wallpaperSourceDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(WallpaperUris.class),
            null,
            WallpaperSourceFactory.instance,
            wallpaperSourceKind,
            emptyList
        );
        Binding wallpaperSourceBinding = BindingFactory.create(
            wallpaperSourceDef,
            receiver,
            KeyFactory.create(wallpaperSourceDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(wallpaperSourceBinding);
        }

        ScopeType analyticsLoggerKind = ScopeType.Singleton;

        // AnalyticsLogger is a same-package type; its binding is gated like the others.
        ProviderDef analyticsLoggerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(AnalyticsLogger.class),
            null,
            AnalyticsLoggerFactory.instance,
            analyticsLoggerKind,
            emptyList
        );
        Binding analyticsLoggerBinding = BindingFactory.create(
            analyticsLoggerDef,
            receiver,
            KeyFactory.create(analyticsLoggerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(analyticsLoggerBinding);
        }

        ScopeType filterKind = ScopeType.Singleton;

        // Filter is referenced unqualified with no import, so it resolves to app.launcher.Filter,
        // not to a type from another package.
        ProviderDef filterDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(Filter.class),
            null,
            FilterFactory.instance,
            filterKind,
            emptyList
        );
        Binding filterBinding = BindingFactory.create(
            filterDef,
            receiver,
            KeyFactory.create(filterDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(filterBinding);
        }

        ScopeType bitmapUtilsKind = ScopeType.Singleton;

        // ImageLoader is the key here; BitmapUtilsFactory supplies the instance, and the
        // bitmapUtils locals only name the block.
        ProviderDef bitmapUtilsDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ImageLoader.class),
            null,
            BitmapUtilsFactory.instance,
            bitmapUtilsKind,
            emptyList
        );
        Binding bitmapUtilsBinding = BindingFactory.create(
            bitmapUtilsDef,
            receiver,
            KeyFactory.create(bitmapUtilsDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(bitmapUtilsBinding);
        }

        ScopeType itemListenerKind = ScopeType.Singleton;

        // ItemListener is bound through ItemListenerFactory under the shared scope and key recipe.
        ProviderDef itemListenerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ItemListener.class),
            null,
            ItemListenerFactory.instance,
            itemListenerKind,
            emptyList
        );
        Binding itemListenerBinding = BindingFactory.create(
            itemListenerDef,
            receiver,
            KeyFactory.create(itemListenerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(itemListenerBinding);
        }

        ScopeType timeTickBroadcasterKind = ScopeType.Singleton;

        // ClockWidget is the key; TimeTickBroadcasterFactory is its provider despite the
        // timeTickBroadcaster local names.
        ProviderDef timeTickBroadcasterDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ClockWidget.class),
            null,
            TimeTickBroadcasterFactory.instance,
            timeTickBroadcasterKind,
            emptyList
        );
        Binding timeTickBroadcasterBinding = BindingFactory.create(
            timeTickBroadcasterDef,
            receiver,
            KeyFactory.create(timeTickBroadcasterDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(timeTickBroadcasterBinding);
        }

        ScopeType colorSchemeKind = ScopeType.Singleton;

        // ContrastHelper is what a lookup must ask for to reach ColorSchemeFactory's product.
        ProviderDef colorSchemeDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ContrastHelper.class),
            null,
            ColorSchemeFactory.instance,
            colorSchemeKind,
            emptyList
        );
        Binding colorSchemeBinding = BindingFactory.create(
            colorSchemeDef,
            receiver,
            KeyFactory.create(colorSchemeDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(colorSchemeBinding);
        }

        ScopeType uiHostKind = ScopeType.Singleton;

        // UiHost comes from the ui package import and is bound with UiHostFactory.
        ProviderDef uiHostDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(UiHost.class),
            null,
            UiHostFactory.instance,
            uiHostKind,
            emptyList
        );
        Binding uiHostBinding = BindingFactory.create(
            uiHostDef,
            receiver,
            KeyFactory.create(uiHostDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(uiHostBinding);
        }

        ScopeType textTruncatorKind = ScopeType.Singleton;

        // TextTruncator is a same-package type bound through TextTruncatorFactory.
        ProviderDef textTruncatorDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(TextTruncator.class),
            null,
            TextTruncatorFactory.instance,
            textTruncatorKind,
            emptyList
        );
        Binding textTruncatorBinding = BindingFactory.create(
            textTruncatorDef,
            receiver,
            KeyFactory.create(textTruncatorDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(textTruncatorBinding);
        }

        ScopeType itemFactoryKind = ScopeType.Singleton;

        // ListItemFactory is the key; ItemFactoryFactory is the object that produces it.
        ProviderDef itemFactoryDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ListItemFactory.class),
            null,
            ItemFactoryFactory.instance,
            itemFactoryKind,
            emptyList
        );
        Binding itemFactoryBinding = BindingFactory.create(
            itemFactoryDef,
            receiver,
            KeyFactory.create(itemFactoryDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(itemFactoryBinding);
        }

        ScopeType contentSourceKind = ScopeType.Singleton;

        // ContentSource and ContentSourceFactory follow the standard gated singleton pattern.
        ProviderDef contentSourceDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ContentSource.class),
            null,
            ContentSourceFactory.instance,
            contentSourceKind,
            emptyList
        );
        Binding contentSourceBinding = BindingFactory.create(
            contentSourceDef,
            receiver,
            KeyFactory.create(contentSourceDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(contentSourceBinding);
        }

        ScopeType onboardingManagerKind = ScopeType.Singleton;

        // OnboardingManager is appended only under the same isOptionalEnabled check.
        ProviderDef onboardingManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(OnboardingManager.class),
            null,
            OnboardingManagerFactory.instance,
            onboardingManagerKind,
            emptyList
        );
        Binding onboardingManagerBinding = BindingFactory.create(
            onboardingManagerDef,
            receiver,
            KeyFactory.create(onboardingManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(onboardingManagerBinding);
        }

        ScopeType customFontManagerKind = ScopeType.Singleton;

        // CustomFontManager is bound through CustomFontManagerFactory.
        ProviderDef customFontManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(CustomFontManager.class),
            null,
            CustomFontManagerFactory.instance,
            customFontManagerKind,
            emptyList
        );
        Binding customFontManagerBinding = BindingFactory.create(
            customFontManagerDef,
            receiver,
            KeyFactory.create(customFontManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(customFontManagerBinding);
        }

        ScopeType launcherModelKind = ScopeType.Singleton;

        // LauncherModel is bound with LauncherModelFactory; like every gated block, its Binding
        // exists even when it is not appended.
        ProviderDef launcherModelDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(LauncherModel.class),
            null,
            LauncherModelFactory.instance,
            launcherModelKind,
            emptyList
        );
        Binding launcherModelBinding = BindingFactory.create(
            launcherModelDef,
            receiver,
            KeyFactory.create(launcherModelDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(launcherModelBinding);
        }

        ScopeType appSettingsKind = ScopeType.Singleton;

        // The provider object here is ProviderLookupFunction.instance rather than an object named
        // after the bound class. The key is AppComponent, while the appSettings locals only name
        // the block.
        ProviderDef appSettingsDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(AppComponent.class),
            null,
            ProviderLookupFunction.instance,
            appSettingsKind,
            emptyList
        );
        Binding appSettingsBinding = BindingFactory.create(
            appSettingsDef,
            receiver,
            KeyFactory.create(appSettingsDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(appSettingsBinding);
        }

        ScopeType wallpaperThemeManagerKind = ScopeType.Singleton;

        // WallpaperThemeManager is paired with its matching factory object.
        ProviderDef wallpaperThemeManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(WallpaperThemeManager.class),
            null,
            WallpaperThemeManagerFactory.instance,
            wallpaperThemeManagerKind,
            emptyList
        );
        Binding wallpaperThemeManagerBinding = BindingFactory.create(
            wallpaperThemeManagerDef,
            receiver,
            KeyFactory.create(wallpaperThemeManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(wallpaperThemeManagerBinding);
        }

        ScopeType lockScreenControllerKind = ScopeType.Singleton;

        // LockScreenController is bound through LockScreenControllerFactory.
        ProviderDef lockScreenControllerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(LockScreenController.class),
            null,
            LockScreenControllerFactory.instance,
            lockScreenControllerKind,
            emptyList
        );
        Binding lockScreenControllerBinding = BindingFactory.create(
            lockScreenControllerDef,
            receiver,
            KeyFactory.create(lockScreenControllerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(lockScreenControllerBinding);
        }

        ScopeType launcherUpdatePresenterKind = ScopeType.Singleton;

        // LauncherUpdatePresenter follows the same gated singleton recipe.
        ProviderDef launcherUpdatePresenterDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(LauncherUpdatePresenter.class),
            null,
            LauncherUpdatePresenterFactory.instance,
            launcherUpdatePresenterKind,
            emptyList
        );
        Binding launcherUpdatePresenterBinding = BindingFactory.create(
            launcherUpdatePresenterDef,
            receiver,
            KeyFactory.create(launcherUpdatePresenterDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(launcherUpdatePresenterBinding);
        }

        ScopeType activityAnalyticsManagerKind = ScopeType.Singleton;

        // ActivityAnalyticsManager is imported from the usage.activity package, and this block
        // binds it through ActivityAnalyticsManagerFactory.
        ProviderDef activityAnalyticsManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ActivityAnalyticsManager.class),
            null,
            ActivityAnalyticsManagerFactory.instance,
            activityAnalyticsManagerKind,
            emptyList
        );
        Binding activityAnalyticsManagerBinding = BindingFactory.create(
            activityAnalyticsManagerDef,
            receiver,
            KeyFactory.create(activityAnalyticsManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(activityAnalyticsManagerBinding);
        }

        ScopeType managerBindingKind = ScopeType.Singleton;

        // The bound class is ManagerBinding; the managerBinding locals match it, so the appended
        // variable reads as managerBindingBinding.
        ProviderDef managerBindingDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ManagerBinding.class),
            null,
            ManagerBindingFactory.instance,
            managerBindingKind,
            emptyList
        );
        Binding managerBindingBinding = BindingFactory.create(
            managerBindingDef,
            receiver,
            KeyFactory.create(managerBindingDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(managerBindingBinding);
        }

        ScopeType calendarRepositoryKind = ScopeType.Singleton;

        // CalendarRepository is imported from the launcher package, not from app.launcher, and is
        // bound through CalendarRepositoryFactory.
        ProviderDef calendarRepositoryDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(CalendarRepository.class),
            null,
            CalendarRepositoryFactory.instance,
            calendarRepositoryKind,
            emptyList
        );
        Binding calendarRepositoryBinding = BindingFactory.create(
            calendarRepositoryDef,
            receiver,
            KeyFactory.create(calendarRepositoryDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(calendarRepositoryBinding);
        }

        ScopeType prefsHolderKind = ScopeType.Singleton;

        // PrefsHolder is a separate key from SharedPreferences above; each has its own factory and
        // its own binding.
        ProviderDef prefsHolderDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(PrefsHolder.class),
            null,
            PrefsHolderFactory.instance,
            prefsHolderKind,
            emptyList
        );
        Binding prefsHolderBinding = BindingFactory.create(
            prefsHolderDef,
            receiver,
            KeyFactory.create(prefsHolderDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(prefsHolderBinding);
        }

        ScopeType usageAnalyticsManagerKind = ScopeType.Singleton;

        // UsageAnalyticsManager is a same-package type distinct from the imported
        // ActivityAnalyticsManager, so the two get separate keys.
        ProviderDef usageAnalyticsManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(UsageAnalyticsManager.class),
            null,
            UsageAnalyticsManagerFactory.instance,
            usageAnalyticsManagerKind,
            emptyList
        );
        Binding usageAnalyticsManagerBinding = BindingFactory.create(
            usageAnalyticsManagerDef,
            receiver,
            KeyFactory.create(usageAnalyticsManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(usageAnalyticsManagerBinding);
        }

        ScopeType badgeCounterKind = ScopeType.Singleton;

        // NotificationLog is the key; BadgeCounterFactory provides it.
        ProviderDef badgeCounterDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(NotificationLog.class),
            null,
            BadgeCounterFactory.instance,
            badgeCounterKind,
            emptyList
        );
        Binding badgeCounterBinding = BindingFactory.create(
            badgeCounterDef,
            receiver,
            KeyFactory.create(badgeCounterDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(badgeCounterBinding);
        }

        ScopeType widgetUpdaterKind = ScopeType.Singleton;

        // WidgetUpdater is bound through WidgetUpdaterFactory.
        ProviderDef widgetUpdaterDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(WidgetUpdater.class),
            null,
            WidgetUpdaterFactory.instance,
            widgetUpdaterKind,
            emptyList
        );
        Binding widgetUpdaterBinding = BindingFactory.create(
            widgetUpdaterDef,
            receiver,
            KeyFactory.create(widgetUpdaterDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(widgetUpdaterBinding);
        }

        ScopeType actionTargetKind = ScopeType.Singleton;

        // HomeItems is the key behind the actionTarget locals, produced by ActionTargetFactory.
        ProviderDef actionTargetDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(HomeItems.class),
            null,
            ActionTargetFactory.instance,
            actionTargetKind,
            emptyList
        );
        Binding actionTargetBinding = BindingFactory.create(
            actionTargetDef,
            receiver,
            KeyFactory.create(actionTargetDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(actionTargetBinding);
        }

        ScopeType shortcutsControllerKind = ScopeType.Singleton;

        // ShortcutsController is bound through its matching factory. It is a different key from
        // ShortcutHelper, which is registered at the end through the Factory path.
        ProviderDef shortcutsControllerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ShortcutsController.class),
            null,
            ShortcutsControllerFactory.instance,
            shortcutsControllerKind,
            emptyList
        );
        Binding shortcutsControllerBinding = BindingFactory.create(
            shortcutsControllerDef,
            receiver,
            KeyFactory.create(shortcutsControllerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(shortcutsControllerBinding);
        }

        ScopeType widgetManagerKind = ScopeType.Singleton;

        // WidgetManager comes from the widget package import and is bound here with
        // WidgetManagerFactory.
        ProviderDef widgetManagerDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(WidgetManager.class),
            null,
            WidgetManagerFactory.instance,
            widgetManagerKind,
            emptyList
        );
        Binding widgetManagerBinding = BindingFactory.create(
            widgetManagerDef,
            receiver,
            KeyFactory.create(widgetManagerDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(widgetManagerBinding);
        }

        ScopeType agendaActionKind = ScopeType.Singleton;

        // AgendaAction is bound through AgendaActionFactory.
        ProviderDef agendaActionDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(AgendaAction.class),
            null,
            AgendaActionFactory.instance,
            agendaActionKind,
            emptyList
        );
        Binding agendaActionBinding = BindingFactory.create(
            agendaActionDef,
            receiver,
            KeyFactory.create(agendaActionDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(agendaActionBinding);
        }

        ScopeType eventBusKind = ScopeType.Singleton;

        // EventDispatcher is the key; EventBusFactory supplies it.
        ProviderDef eventBusDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(EventDispatcher.class),
            null,
            EventBusFactory.instance,
            eventBusKind,
            emptyList
        );
        Binding eventBusBinding = BindingFactory.create(
            eventBusDef,
            receiver,
            KeyFactory.create(eventBusDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(eventBusBinding);
        }

        ScopeType itemListKind = ScopeType.Singleton;

        // The itemList locals hold a definition keyed on LauncherKeyRouter, provided by
        // LauncherKeyRouterFactory.
        ProviderDef itemListDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(LauncherKeyRouter.class),
            null,
            LauncherKeyRouterFactory.instance,
            itemListKind,
            emptyList
        );
        Binding itemListBinding = BindingFactory.create(
            itemListDef,
            receiver,
            KeyFactory.create(itemListDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(itemListBinding);
        }

        ScopeType themeSinkKind = ScopeType.Singleton;

        // ThemeSink is bound through ThemeSinkFactory.
        ProviderDef themeSinkDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ThemeSink.class),
            null,
            ThemeSinkFactory.instance,
            themeSinkKind,
            emptyList
        );
        Binding themeSinkBinding = BindingFactory.create(
            themeSinkDef,
            receiver,
            KeyFactory.create(themeSinkDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(themeSinkBinding);
        }

        ScopeType taskQueueKind = ScopeType.Singleton;

        // EventChannel is the key; TaskQueueFactory provides it. It is a separate key from
        // EventDispatcher above.
        ProviderDef taskQueueDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(EventChannel.class),
            null,
            TaskQueueFactory.instance,
            taskQueueKind,
            emptyList
        );
        Binding taskQueueBinding = BindingFactory.create(
            taskQueueDef,
            receiver,
            KeyFactory.create(taskQueueDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(taskQueueBinding);
        }

        ScopeType proBenefitPopupKind = ScopeType.Singleton;

        // ProBenefitPopup follows the gated singleton pattern.
        ProviderDef proBenefitPopupDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ProBenefitPopup.class),
            null,
            ProBenefitPopupFactory.instance,
            proBenefitPopupKind,
            emptyList
        );
        Binding proBenefitPopupBinding = BindingFactory.create(
            proBenefitPopupDef,
            receiver,
            KeyFactory.create(proBenefitPopupDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(proBenefitPopupBinding);
        }

        ScopeType eventReceiverKind = ScopeType.Singleton;

        // ListenerHub is the key behind the eventReceiver locals. It is separate from
        // AppEventReceiver, the only binding appended without the flag check.
        ProviderDef eventReceiverDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ListenerHub.class),
            null,
            EventReceiverFactory.instance,
            eventReceiverKind,
            emptyList
        );
        Binding eventReceiverBinding = BindingFactory.create(
            eventReceiverDef,
            receiver,
            KeyFactory.create(eventReceiverDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(eventReceiverBinding);
        }

        ScopeType taskerPluginKind = ScopeType.Singleton;

        // TaskerIntegration is imported from the core package and bound through
        // TaskerPluginFactory.
        ProviderDef taskerPluginDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(TaskerIntegration.class),
            null,
            TaskerPluginFactory.instance,
            taskerPluginKind,
            emptyList
        );
        Binding taskerPluginBinding = BindingFactory.create(
            taskerPluginDef,
            receiver,
            KeyFactory.create(taskerPluginDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(taskerPluginBinding);
        }

        // The first of the two Factory-kind definitions. Its kind differs from every block above,
        // and so does its registration path below.
        ScopeType launcherConfigKind = ScopeType.Factory;

        // Keyed on FeatureFlags and produced by LauncherConfigFactory; the definition is built the
        // same way as the singleton ones apart from its kind.
        ProviderDef launcherConfigDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(FeatureFlags.class),
            null,
            LauncherConfigFactory.instance,
            launcherConfigKind,
            emptyList
        );
        // No Binding object is created here; the definition is wrapped in a ProviderFunction and
        // handed to BindingModule.addFunction together with the key. There is no isOptionalEnabled
        // check, so this registration happens whatever the flag returns.
        BindingModule.addFunction(
            receiver,
            KeyFactory.create(launcherConfigDef.getPrimaryType(), null, rootScope),
            new ProviderFunction<>(launcherConfigDef),
            false,
            4
        );

        ScopeType searchHistoryKind = ScopeType.Singleton;

        // Back to the Singleton path: QuerySearch is bound through SearchHistoryFactory, and the
        // searchHistory locals only name the block.
        ProviderDef searchHistoryDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(QuerySearch.class),
            null,
            SearchHistoryFactory.instance,
            searchHistoryKind,
            emptyList
        );
        Binding searchHistoryBinding = BindingFactory.create(
            searchHistoryDef,
            receiver,
            KeyFactory.create(searchHistoryDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(searchHistoryBinding);
        }

        ScopeType iconStoreKind = ScopeType.Singleton;

        // IconStore is separate from the IconCache key registered earlier, and each has its own
        // factory.
        ProviderDef iconStoreDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(IconStore.class),
            null,
            IconStoreFactory.instance,
            iconStoreKind,
            emptyList
        );
        Binding iconStoreBinding = BindingFactory.create(
            iconStoreDef,
            receiver,
            KeyFactory.create(iconStoreDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(iconStoreBinding);
        }

        ScopeType homeLayoutKind = ScopeType.Singleton;

        // HomeViewModel is the key behind the homeLayout locals, provided by HomeLayoutFactory.
        ProviderDef homeLayoutDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(HomeViewModel.class),
            null,
            HomeLayoutFactory.instance,
            homeLayoutKind,
            emptyList
        );
        Binding homeLayoutBinding = BindingFactory.create(
            homeLayoutDef,
            receiver,
            KeyFactory.create(homeLayoutDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(homeLayoutBinding);
        }

        ScopeType recentAppsKind = ScopeType.Singleton;

        // UsageReports is the key; RecentAppsFactory produces it.
        ProviderDef recentAppsDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(UsageReports.class),
            null,
            RecentAppsFactory.instance,
            recentAppsKind,
            emptyList
        );
        Binding recentAppsBinding = BindingFactory.create(
            recentAppsDef,
            receiver,
            KeyFactory.create(recentAppsDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(recentAppsBinding);
        }

        ScopeType appSorterKind = ScopeType.Singleton;

        // DragController is the key, provided by DragControllerFactory, while the locals carry the
        // appSorter name.
        ProviderDef appSorterDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(DragController.class),
            null,
            DragControllerFactory.instance,
            appSorterKind,
            emptyList
        );
        Binding appSorterBinding = BindingFactory.create(
            appSorterDef,
            receiver,
            KeyFactory.create(appSorterDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(appSorterBinding);
        }

        ScopeType dockConfigKind = ScopeType.Singleton;

        // HomeFab comes from the core package import and is provided by DockConfigFactory.
        ProviderDef dockConfigDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(HomeFab.class),
            null,
            DockConfigFactory.instance,
            dockConfigKind,
            emptyList
        );
        Binding dockConfigBinding = BindingFactory.create(
            dockConfigDef,
            receiver,
            KeyFactory.create(dockConfigDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(dockConfigBinding);
        }

        ScopeType gestureMapperKind = ScopeType.Singleton;

        // Navigator, also from core, is provided by GestureMapperFactory.
        ProviderDef gestureMapperDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(Navigator.class),
            null,
            GestureMapperFactory.instance,
            gestureMapperKind,
            emptyList
        );
        Binding gestureMapperBinding = BindingFactory.create(
            gestureMapperDef,
            receiver,
            KeyFactory.create(gestureMapperDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(gestureMapperBinding);
        }

        ScopeType fontCallbackKind = ScopeType.Singleton;

        // HomeActivityLifecycleCallbacks comes from the model package and is provided by
        // FontCallbackFactory; the fontCallback locals only name the block.
        ProviderDef fontCallbackDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(HomeActivityLifecycleCallbacks.class),
            null,
            FontCallbackFactory.instance,
            fontCallbackKind,
            emptyList
        );
        Binding fontCallbackBinding = BindingFactory.create(
            fontCallbackDef,
            receiver,
            KeyFactory.create(fontCallbackDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(fontCallbackBinding);
        }

        ScopeType eventStoreKind = ScopeType.Singleton;

        // EventStore is bound through EventStoreFactory under the usual gate.
        ProviderDef eventStoreDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(EventStore.class),
            null,
            EventStoreFactory.instance,
            eventStoreKind,
            emptyList
        );
        Binding eventStoreBinding = BindingFactory.create(
            eventStoreDef,
            receiver,
            KeyFactory.create(eventStoreDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(eventStoreBinding);
        }

        ScopeType iconPackKind = ScopeType.Singleton;

        // IconPackController is the last Singleton-kind definition in this method.
        ProviderDef iconPackDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(IconPackController.class),
            null,
            IconPackFactory.instance,
            iconPackKind,
            emptyList
        );
        Binding iconPackBinding = BindingFactory.create(
            iconPackDef,
            receiver,
            KeyFactory.create(iconPackDef.getPrimaryType(), null, rootScope),
            false,
            4
        );
        if (receiver.isOptionalEnabled()) {
            receiver.getBindings().add(iconPackBinding);
        }

        // The second Factory-kind definition, registered through addFunction like FeatureFlags and
        // likewise outside any isOptionalEnabled check.
        ScopeType widgetCatalogKind = ScopeType.Factory;

        // Keyed on ShortcutHelper and produced by WidgetCatalogFactory; the widgetCatalog locals
        // only name the block.
        ProviderDef widgetCatalogDef = new ProviderDef<>(
            rootScope,
            Reflection.getOrCreateKotlinClass(ShortcutHelper.class),
            null,
            WidgetCatalogFactory.instance,
            widgetCatalogKind,
            emptyList
        );
        // Same call shape as the FeatureFlags registration. Whether the module is flagged or not,
        // this and the FeatureFlags entry are registered through addFunction, and the
        // AppEventReceiver binding is the only entry appended to getBindings on every call.
        BindingModule.addFunction(
            receiver,
            KeyFactory.create(widgetCatalogDef.getPrimaryType(), null, rootScope),
            new ProviderFunction<>(widgetCatalogDef),
            false,
            4
        );

        // Returned only to satisfy the Function1 contract. All results of the call are the entries
        // added to the module.
        return Unit.INSTANCE;
    }
}
