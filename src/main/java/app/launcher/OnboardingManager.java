/*
 * Keeps one persisted bit set that records which launcher onboarding prompts are finished, and
 * builds the dialog for each prompt. Each listed prompt type owns one bit. A set bit stops that
 * prompt from being offered, and the calendar and weather prompts also need the pro state from the
 * purchase manager. The constructor loads the bits, passes the non-pro mask to BitMask.forEachBit
 * when any of those bits is clear, and then hands itself to the purchase manager. Several dialog
 * actions call setFlag, which saves the bits and passes the matching prompt type back to the
 * prompt router.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;
import launcher.CalendarRepository;

import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class OnboardingManager implements PromptProvider, ContentSource.NotificationPromptAction {
    public final AppComponent dependencies;
    public final ContentSource purchaseManager;
    public final SharedPreferences prefs;
    public final PromptRouter promptRouter;
    /**
     * Bit set stored under the ONBOARDING_FLAGS preference key. It is changed only through
     * setFlag, so memory and storage stay in step.
     */
    public long flags;
    /**
     * Each key is a single distinct power of two and each type appears once, so lookups in either
     * direction find at most one entry.
     */
    public final List<MarginPair<Long, PromptType>> onboardingPrompts;

    public OnboardingManager(
            AppComponent dependencies,
            ContentSource purchaseManager
    ) {
        this.dependencies = dependencies;
        this.purchaseManager = purchaseManager;
        this.prefs = dependencies.prefs;
        this.promptRouter = dependencies.getPromptRouter();

        // With nothing stored, the default 3000 is 2048+512+256+128+32+16+8. Bit 64 and the pro
        // bits 1, 4 and 1024 are clear, so 3000 & 3064 = 3000 and the block below runs on a first
        // start.
        flags = prefs.getLong("dralalio.launcher.key.ONBOARDING_FLAGS", 3000L);
        onboardingPrompts = CollectionsKt.listOf(
                new MarginPair<>(1L, PromptType.PRO_ONBOARDING_CALENDAR),
                new MarginPair<>(4L, PromptType.PRO_PROMOTION),
                new MarginPair<>(8L, PromptType.HIDE_APPS_ONBOARDING),
                new MarginPair<>(16L, PromptType.NOTIFICATION_ONBOARDING),
                new MarginPair<>(32L, PromptType.LEFT_ALPHABET_ONBOARDING),
                new MarginPair<>(64L, PromptType.ONBOARDING_BUNDLE),
                new MarginPair<>(128L, PromptType.SEARCH_GESTURE_CHANGED),
                new MarginPair<>(256L, PromptType.FAMILIARIZE_ONBOARDING),
                new MarginPair<>(512L, PromptType.SETTINGS_ONBOARDING),
                new MarginPair<>(1024L, PromptType.PRO_ONBOARDING_WEATHER),
                new MarginPair<>(2048L, PromptType.WELLBEING_ANALYTICS_OPT_IN)
        );
        purchaseManager.refresh();

        // 3064 covers all non-pro prompts; 1016 is the same without the wellbeing opt-in (2048)
        if ((flags & 3064L) != 3064L) {
            // Comparing against Boolean.TRUE makes a missing (null) config value count as false,
            // so the wider mask 3064 is used.
            boolean optInDisabled = Intrinsics.areEqual(dependencies.configStore.getBoolean("disable_wellbeing_opt_in_prompt"), Boolean.TRUE);
            // This local shadows the field. It is the mask handed to forEachBit, not the stored
            // bits.
            long flags = optInDisabled ? 1016L : 3064L;
            // The this reference gives the callback access to this manager, including its flags
            // and setFlag.
            BitMask.forEachBit(flags, new AnalyticsConsentFlow(this));
        }

        // Runs after the flags and the prompt list are ready, because this object is passed on as
        // a NotificationPromptAction.
        purchaseManager.showPrompt(this, true);
    }

    /**
     * Does nothing when the bits already match the request, so repeated calls neither write
     * preferences nor reach the router.
     */
    public final void setFlag(long flag, boolean enabled) {
        // For a multi-bit flag, "enabled" means every one of its bits is set, so a partly set mask
        // still counts as disabled.
        if (((flag & flags) == flag) != enabled) {
            // Setting ORs the bits in and clearing ANDs with the complement. Other bits are never
            // touched.
            flags = enabled ? (flags | flag) : (flags & ~flag);
            SharedPreferences.Editor ed = prefs.edit();
            ed.putLong("dralalio.launcher.key.ONBOARDING_FLAGS", flags);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            ed.apply();
            try {
                // Only single-bit keys from onboardingPrompts map to a type. Any other mask, such
                // as 3, throws here and is swallowed after the bits have already been saved.
                promptRouter.requestPrompt(promptForFlag(flag), this);
            } catch (SwitchCaseException ignored) {}
        }
    }

    /**
     * Linear search by exact key. The first entry whose key equals the argument supplies the type.
     */
    public final PromptType promptForFlag(long key) {
        MarginPair<Long, PromptType> entry = null;
        Iterator<MarginPair<Long, PromptType>> iterator = onboardingPrompts.iterator();
        while (iterator.hasNext()) {
            MarginPair<Long, PromptType> candidate = iterator.next();
            if (candidate.first.longValue() == key) {
                entry = candidate;
                break;
            }
        }
        PromptType type;
        if (entry != null) {
            type = entry.second;
        } else {
            type = null;
        }

        if (type == null) {
            // An unlisted key, including 0 or a combined mask, ends here with the key's decimal
            // text.
            throw new SwitchCaseException(String.valueOf(key));
        }
        return type;
    }

    /**
     * Reverse lookup from type to bit, then the decision is left to shouldShowFlag. A type not in
     * the list throws instead of returning false.
     */
    @Override
    public boolean shouldShow(PromptType type) {
        Iterator<MarginPair<Long, PromptType>> iterable = onboardingPrompts.iterator();
        MarginPair<Long, PromptType> match = null;
        while(iterable.hasNext()) {
            MarginPair<Long, PromptType> element = iterable.next();
            if (element.second == type) {
                match = element;
                break;
            }
        }
        Long key = null;
        if(match != null) {
            key = match.first;
        }
        if (key == null) {
            throw new SwitchCaseException(type);
        }
        return shouldShowFlag(key);
    }

    /**
     * A fully set flag always means the prompt is hidden. Example with flags 3000: flag 16 is set,
     * so false. Flag 1024 is clear and is a pro bit, so the result is refresh().isPro. Flag 64 is
     * clear and non-pro, so true.
     */
    public final boolean shouldShowFlag(long flag) {
        boolean flagEnabled = (flags & flag) == flag;
        // The pro state is taken from a fresh refresh() on every call, not from a cached value.
        if(!flagEnabled) {
            // The pro prompts (1 and 1024) additionally need the pro state
            return (flag & 0x401L) == 0L || purchaseManager.refresh().isPro;
        }
        return false;
    }

    /**
     * Maps each prompt type to a PermissionRationaleDialog with its message string, button label
     * and icon, plus a two-argument action that receives the dialog and the clicked view. Any type
     * without a case, PRO_PROMOTION among them, reaches the default and throws.
     */
    @Override
    public PermissionRationaleDialog createPrompt(PromptType id, PermissionRationaleDialog.Host host){
        PermissionRationaleDialog dialog = null;

        switch (id) {
            // The local action classes are inner classes, so they can use this manager's
            // dependencies and setFlag directly.
            case LEFT_ALPHABET_ONBOARDING:
                final class LeftAlphabetAction extends AbstractArityFunction implements Function2 {
                    LeftAlphabetAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        PermissionRationaleDialog host = (PermissionRationaleDialog) o;
                        View it = (View) o1;
                        dependencies.dialogManager.show(
                                new DialogItem(LeftAlphabetScreen.INSTANCE), false, 0
                        );
                        // Marking bit 32 after showing the screen keeps this prompt from being
                        // offered again.
                        setFlag(32L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialog = new PermissionRationaleDialog(host, R.string.left_alphabet_onboarding_message, null,
                        R.string.button_okay, null, R.drawable.ic_arrow_back_24dp, null, 0,
                        new LeftAlphabetAction());
                break;

            case HIDE_APPS_ONBOARDING:
                // The hide-apps, notification, calendar, wellbeing and weather actions set no flag
                // here.
                dialog = new PermissionRationaleDialog(host, R.string.hide_apps_optimize_app_list, null,
                        R.string.button_sure, null, R.drawable.ic_clean_up_24dp, null, 0,
                        new HideAppsAction(host));
                break;
            case NOTIFICATION_ONBOARDING:
                dialog = new PermissionRationaleDialog(host, R.string.notification_onboarding_title, null,
                        R.string.button_enable, null, R.drawable.ic_message_24dp, null, 0,
                        new EnableNotificationsAction(host));
                break;
            case ONBOARDING_BUNDLE:
                final class BundleAction extends AbstractArityFunction implements Function2 {
                    BundleAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        PermissionRationaleDialog host = (PermissionRationaleDialog) o;
                        View it = (View) o1;
                        // The bundle's own bit 64 is set before the remote bundle settings are
                        // read.
                        setFlag(64L, true);
                        dependencies.getAnalytics().logEvent("onboarding_open_bundle", null);
                        Long value = dependencies.configStore.getLong("onboarding_bundle_flags");
                        // When the remote config has no value, 56 (bits 8, 16 and 32) is used.
                        long bundleFlags = value == null ? 56L : value.longValue();
                        // 824 is 512+256+32+16+8, the bits for the settings, familiarize,
                        // left-alphabet, notification and hide-apps prompts. BundleFlagAction gets
                        // the bundle flags and this manager.
                        BitMask.forEachBit(824L, new BundleFlagAction(bundleFlags, OnboardingManager.this));
                        return Unit.INSTANCE;
                    }
                }
                dialog = new PermissionRationaleDialog(host, R.string.onboarding_bundle, null,
                        R.string.button_show_me_how, null, R.drawable.ic_light_bulb_24dp, null, 0,
                        new BundleAction());
                break;


            case PRO_ONBOARDING_CALENDAR:
                dialog = new PermissionRationaleDialog(host, R.string.pref_calendar_home_events_explanation, null,
                        R.string.button_more, null, R.drawable.ic_event_24dp, null, 0,
                        CalendarPromptAction.INSTANCE);
                break;
            case WELLBEING_ANALYTICS_OPT_IN:
                dialog = new PermissionRationaleDialog(host, R.string.wellbeing_research_opt_in, null,
                        R.string.button_more, null, R.drawable.ic_volunteer_activism, null, 0,
                        WellbeingOptInAction.INSTANCE);
                break;

            case FAMILIARIZE_ONBOARDING:
                final class FamiliarizeAction extends AbstractArityFunction implements Function2 {
                    FamiliarizeAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        PermissionRationaleDialog host = (PermissionRationaleDialog) o;
                        View it = (View) o1;
                        // Tapping the button only marks bit 256 as done. The gesture action does
                        // the same with bit 128.
                        setFlag(256L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialog = new PermissionRationaleDialog(host, R.string.familiarize_onboarding_message, null,
                        R.string.button_alright, null, R.drawable.ic_trending_up_24dp, null, 0,
                        new FamiliarizeAction());
                break;

            case SEARCH_GESTURE_CHANGED:
                final class GestureAction extends AbstractArityFunction implements Function2 {
                    GestureAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        PermissionRationaleDialog host = (PermissionRationaleDialog) o;
                        View it = (View) o1;
                        setFlag(128L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialog = new PermissionRationaleDialog(host, R.string.pref_search_gesture_change_message, null,
                        R.string.button_great, null, R.drawable.ic_gesture_swipe_up, null, 0,
                        new GestureAction());
                break;

            case SETTINGS_ONBOARDING:
                final class SettingsAction extends AbstractArityFunction implements Function2 {
                    SettingsAction() {
                        super(2);
                    }

                    @Override
                    public Object invoke(Object o, Object o1) {
                        PermissionRationaleDialog host = (PermissionRationaleDialog) o;
                        View it = (View) o1;
                        dependencies.dialogManager.show(
                                new DialogItem(SettingsScreen.INSTANCE), false, 0
                        );
                        // The settings screen is shown first, then bit 512 is marked so the prompt
                        // is not offered again.
                        setFlag(512L, true);
                        return Unit.INSTANCE;
                    }
                }
                dialog = new PermissionRationaleDialog(host, R.string.settings_onboarding_message, null,
                        R.string.button_great, null, R.drawable.settings_gear, null, 0,
                        new SettingsAction());
                break;

            case PRO_ONBOARDING_WEATHER:
                dialog = new PermissionRationaleDialog(host, R.string.weather_enable_prompt, null,
                        R.string.button_show_me_how, null, R.drawable.ic_sun_24dp, null, 0,
                        WeatherPromptAction.INSTANCE);
                break;
            default:
                throw new SwitchCaseException(id);
        }
        return dialog;
    }

    /**
     * The queue argument is not read. Only the pro keys are requested, and since both keys are
     * listed, promptForFlag cannot throw here.
     */
    @Override
    public void showPendingPrompts(ContentSource.State queue) {
        // Only the pro prompts (1 and 1024) are routed again
        long mask = 0x401L;
        long next = 1L;
        // next doubles from 1 up to 1024, which makes 11 steps, and stops when it reaches 2048.
        // Only 1 and 1024 pass the mask, so calendar and then weather are requested, in that
        // order.
        while(next <= 1025L) {
            if ((mask & next) == next) {
                promptRouter.requestPrompt(promptForFlag(next), this);
            }
            next <<= 1;
        }
    }

    /**
     * Stateless, so one shared instance serves every wellbeing opt-in dialog.
     */
    public static final class WellbeingOptInAction extends AbstractArityFunction implements Function2 {
        public static final WellbeingOptInAction INSTANCE = new WellbeingOptInAction();
        WellbeingOptInAction() {
            super(2);
        }

        @Override
        public Object invoke(Object o, Object o1) {
            KoinComponent component = (PermissionRationaleDialog) o;
            View it = (View) o1;
            // AppComponent comes from the dialog's own scope when it provides one, otherwise from
            // the Koin root scope.
            AnalyticsConsent holder = new AnalyticsConsent(
                    (AppComponent) (component instanceof ScopeProvider
                            ? ((ScopeProvider) component).getScope() : component.getKoin().scopeRegistry.rootScope)
                            .get(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null)
            );
            // Opens the consent sheet, as shown from onboarding.
            holder.showConsentDialog(true);
            return Unit.INSTANCE;
        }
    }

    /**
     * Stateless shared action. It resolves the calendar repository with the same scope choice and
     * asks it for calendar permission.
     */
    public static final class CalendarPromptAction extends AbstractArityFunction implements Function2 {
        public static final CalendarPromptAction INSTANCE = new CalendarPromptAction();
        CalendarPromptAction() {
            super(2);
        }

        @Override
        public Object invoke(Object o, Object o1) {
            KoinComponent component = (PermissionRationaleDialog) o;
            View it = (View) o1;
            CalendarRepository holder = (CalendarRepository) (component instanceof ScopeProvider
                    ? ((ScopeProvider) component).getScope() : component.getKoin().scopeRegistry.rootScope)
                    .get(Reflection.getOrCreateKotlinClass(CalendarRepository.class), null, null);
            // Bit 1 is not set by this action. Whether it is still offered depends on the flags
            // and the pro state.
            holder.requestCalendarPermission();
            return Unit.INSTANCE;
        }
    }

    /**
     * Stateless shared action for the weather prompt. It sets no onboarding bit.
     */
    public static final class WeatherPromptAction extends AbstractArityFunction implements Function2 {
        public static final WeatherPromptAction INSTANCE = new WeatherPromptAction();
        WeatherPromptAction() {
            super(2);
        }

        @Override
        public Object invoke(Object o, Object o1) {
            KoinComponent component = (PermissionRationaleDialog) o;
            View it = (View) o1;
            // This is resolved from the same scope choice as the other pro actions. The weather's
            // location prompt opens over the home screen that shows the card.
            PrefsHolder holder = (PrefsHolder) (component instanceof ScopeProvider
                    ? ((ScopeProvider) component).getScope() : component.getKoin().scopeRegistry.rootScope)
                    .get(Reflection.getOrCreateKotlinClass(PrefsHolder.class), null, null);
            // The activity is taken from the app's foreground state at tap time, not from the
            // dialog.
            holder.showLocationPrompt(holder.app.getForeground().getActivity());
            return Unit.INSTANCE;
        }
    }

    /**
     * Keeps the host given when the dialog was built. invoke uses that host's owner, not the
     * dialog argument.
     */
    public static final class EnableNotificationsAction extends AbstractArityFunction implements Function2 {
        public final PermissionRationaleDialog.Host host;

        public EnableNotificationsAction(PermissionRationaleDialog.Host host) {
            super(2);
            this.host = host;
        }

        @Override
        public Object invoke(Object o, Object o1) {
            PermissionRationaleDialog dialog = (PermissionRationaleDialog) o;
            View it = (View) o1;
            // Asks the owner's permission helper for notification access. Bit 16 is left
            // unchanged.
            host.owner.getPermissions().requestNotificationAccess();
            return Unit.INSTANCE;
        }
    }

    /**
     * Like EnableNotificationsAction, it acts through the host captured at creation.
     */
    public static final class HideAppsAction extends AbstractArityFunction implements Function2 {
        public final PermissionRationaleDialog.Host host;

        public HideAppsAction(PermissionRationaleDialog.Host host) {
            super(2);
            this.host = host;
        }

        @Override
        public Object invoke(Object o, Object o1) {
            PermissionRationaleDialog dialog = (PermissionRationaleDialog) o;
            View it = (View) o1;
            // Starts the owner's app-list cleanup. Bit 8 is not changed by this action.
            host.owner.appListCleanup.start();
            return Unit.INSTANCE;
        }
    }
}
