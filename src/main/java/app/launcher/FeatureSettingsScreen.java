package app.launcher;

import android.content.SharedPreferences;

import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.dialog.DialogManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

/**
 * Settings screen that groups feature toggles and links to sub-screens. It keeps references to two
 * switches so their checked state can follow preference and launcher changes made elsewhere.
 */
public final class FeatureSettingsScreen extends BasePreferenceScreen {

    public SwitchItem notificationDotsPref;

    public SwitchItem homeSearchPref;

    public FeatureSettingsScreen(LauncherComponent launcher) {
        super(launcher, "KEY_SCREEN_FEATURE");
    }

    @Override
    public void onResume() {
        // The notification-dot state can change outside this screen, so it is re-read on every
        // resume.
        refreshNotificationDots();
    }

    @Override
    public String getPreferenceKey() {
        return "pref_screen_features";
    }

    @Override
    public PreferenceScreen buildPreferenceScreen(PreferenceContext preferenceContext, PreferenceScreen.PreferenceScreenBuilder parentBuilder) {
        PreferenceScreen.PreferenceScreenBuilder builder = new PreferenceScreen.PreferenceScreenBuilder(parentBuilder.context, key);
        builder.titleRes = R.string.pref_category_features;
        builder.summaryRes = R.string.pref_category_features_summary_v2;
        builder.iconRes = R.drawable.ic_star;
        // The screen entry starts hidden. Whoever owns the builder decides when to show it.
        builder.visible = false;
        Preference h = new Preference("KEY_SCREEN_AT_A_GLANCE");
        h.titleRes = R.string.pref_category_home_widget;
        h.summaryRes = R.string.pref_category_home_widget_summary_v2;
        h.iconRes = R.drawable.ic_at_a_glance_24dp;
        h.onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                AnalyticsConsent consent = new AnalyticsConsent(screen.launcher);
                DialogManager.showItem(consent.dialogManager, false, new DialogCallback(true, consent), 1);
                // Every click listener here returns false after doing its work.
                return false;
            }
        };
        builder.addPreference(h);
        // The notification integration entry and the notification-dots switch are mutually
        // exclusive. Only one of them is ever added, and notificationDotsPref stays null when the
        // integration entry is shown.
        if (BuildFlags.debugEnabled && !Intrinsics.areEqual(SettingsStore.getBoolean("allow_notification_summary"), Boolean.FALSE)) {
            Preference h1 = new Preference("KEY_NOTIFICATION_INTEGRATION");
            h1.titleRes = R.string.notifications;
            h1.iconRes = R.drawable.ic_message_24dp;
            h1.onClickListener = new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                    FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                    AnalyticsConsent consent = new AnalyticsConsent(screen.launcher);
                    DialogManager.showItem(consent.dialogManager, false, new NotificationDialogAction(consent), 1);
                    return false;
                }
            };
            builder.addPreference(h1);
        } else {
            SwitchItem p = new SwitchItem("dralalio.launcher.key.NOTIFICATION_DOTS");
            p.defaultValue = false;
            p.titleRes = R.string.pref_notification_previews;
            p.summaryRes = R.string.notification_onboarding_title;
            p.iconRes = R.drawable.ic_message_24dp;
            p.onChangeListener = new ToggleState.ToggleChangeListener() {
                @Override
                public final boolean onToggleChanged(ToggleState toggle, PreferenceClickSource.Source source, boolean checked) {
                    boolean handled;
                    // If the launcher already matches the requested state, nothing is toggled and
                    // true is returned. Otherwise the launcher state is flipped and false is
                    // returned.
                    if (FeatureSettingsScreen.this.launcher.notificationDots.isEnabled() == checked) {
                        handled = true;
                    } else {
                        FeatureSettingsScreen.this.launcher.notificationDots.toggle();
                        handled = false;
                    }
                    return handled;
                }
            };
            builder.addPreference(p);
            // Kept so refreshNotificationDots can resync the switch with the launcher later.
            this.notificationDotsPref = p;
        }
        Preference h1 = new Preference("KEY_HIDDEN_APPS");
        h1.titleRes = R.string.category_blacklist;
        h1.summaryRes = R.string.hide_apps_optimize_app_list;
        h1.iconRes = R.drawable.ic_eye_crossed_24dp;
        h1.onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                launcher.navigator.open();
                return false;
            }
        };
        builder.addPreference(h1);
        LauncherApplication.Companion companion = LauncherApplication.Companion;
        // The getClass calls only touch the companion object. Neither debuggable value is read
        // afterwards.
        companion.getClass();
        boolean debuggable1 = LauncherApplication.debuggable;
        companion.getClass();
        boolean debuggable2 = LauncherApplication.debuggable;
        PreferenceCategory tipsCategory = new PreferenceCategory("KEY_FEATURES_CATEGORY_TIPS");
        tipsCategory.titleRes = R.string.pref_category_power_users;
        builder.addPreference(tipsCategory);
        Preference h2 = new Preference("KEY_POP_UPS_EXPLANATION");
        h2.titleRes = R.string.pop_up_explanation_title;
        h2.iconRes = R.drawable.ic_pop_up;
        h2.onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                DialogManager.showDialog(screen.launcher.fragmentManager, false, false, new PopUpExplanationDialogAction(screen), 3);
                return false;
            }
        };
        builder.addPreference(h2);
        SwitchItem p = new SwitchItem("dralalio.launcher.key.GOOGLE_BUTTON");
        p.titleRes = R.string.pref_niagara_button_title;
        p.summaryRes = R.string.pref_niagara_button_summary;
        p.iconRes = R.drawable.ic_niagara_button;
        p.onChangeListener = new ToggleState.ToggleChangeListener() {
            @Override
            public final boolean onToggleChanged(ToggleState toggle, PreferenceClickSource.Source source, boolean checked) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                // Only an analytics event is logged here, and true is returned. Storing the switch
                // value is left to the preference itself.
                String s = checked ? "google_button_enabled" : "google_button_disabled";
                EventLogger.logEvent(screen.launcher.analytics, s, null, 2);
                return true;
            }
        };
        builder.addPreference(p);
        LockScreenController lockScreen = launcher.lockScreenSettings;
        lockScreen.getClass();
        boolean withoutRoot = LockScreenController.supportedWithoutRoot;
        // The lock-screen switch is added only when locking works without root or the workaround
        // flag is set.
        if ((!withoutRoot && !lockScreen.useLockScreenWorkaround ? 0 : 1) != 0) {
            SwitchItem p1 = new SwitchItem("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED");
            p1.titleRes = R.string.pref_lock_screen_implementation;
            String string = launcher.context.getString(R.string.pref_lock_screen_implementation_summary);
            LockScreenController.Companion companion1 = LockScreenController.Companion;
            companion1.getClass();
            // Without root-free support, the summary is prefixed with a "root required" note.
            // Otherwise the plain summary string is used.
            p1.database = !withoutRoot ? LockScreenSummaryFormatter.format(launcher.context, R.string.concatenation_dot, R.string.root_required, 0, null, string, 12) : string;
            p1.iconRes = R.drawable.ic_power_settings_24dp;
            builder.addPreference(p1);
        }
        PreferenceCategory advancedCategory = new PreferenceCategory("KEY_FEATURES_CATEGORY_ADVANCED");
        advancedCategory.titleRes = R.string.pref_advanced;
        builder.addPreference(advancedCategory);
        Preference h3 = new Preference("KEY_EDIT_MEDIA");
        h3.titleRes = R.string.category_music_v2;
        h3.summaryRes = R.string.app_options_music_summary;
        h3.iconRes = R.drawable.ic_music_note_24dp;
        // Opens the music settings through the navigator and then closes this screen, in that
        // order.
        final class OpenMusicSettingsAction extends Lambda implements Function0 {
            public OpenMusicSettingsAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                LauncherComponent launcher = FeatureSettingsScreen.this.launcher;
                launcher.navigator.open(new MusicSettingsOpenAction(launcher));
                FeatureSettingsScreen.this.close();
                return Unit.INSTANCE;
            }
        }
        OpenMusicSettingsAction openMusicSettings = new OpenMusicSettingsAction();
        // The click goes through MusicEntryAction, which receives the title, the summary and the
        // open-settings action.
        h3.onClickListener = new MusicEntryAction(this, R.string.category_music_v2, R.string.app_options_music_summary, openMusicSettings);
        builder.addPreference(h3);
        SwitchItem p1 = new SwitchItem("dralalio.launcher.key.HOME_SEARCH");
        p1.titleRes = R.string.pref_search_gesture;
        p1.summaryRes = R.string.pref_search_gesture_summary;
        builder.addPreference(p1);
        // Kept so onSharedPreferenceChanged can mirror external changes to this key into the
        // switch.
        this.homeSearchPref = p1;
        SwitchItem p2 = new SwitchItem("dralalio.launcher.key.SHOW_MOST_USED_APPS");
        p2.defaultValue = true;
        p2.titleRes = R.string.pref_show_most_used;
        p2.summaryRes = R.string.app_options_suggestions_add_summary_v2;
        p2.onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                launcher.suggestions.toggle();
                return false;
            }
        };
        builder.addPreference(p2);
        SwitchItem p3 = new SwitchItem("dralalio.launcher.key.SMART_SORT");
        p3.defaultValue = true;
        p3.titleRes = R.string.pref_smart_sort;
        p3.summaryRes = R.string.pref_smart_sort_summary_v2;
        p3.onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                AppSettings settings = launcher.appSettings;
                // The smart-sort work runs in the app settings coroutine scope, not on the click
                // itself.
                BuildersKt.launch(settings.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SmartSortAction(settings, null));
                return false;
            }
        };
        builder.addPreference(p3);
        // On tablets the two-column layout switch is offered. On other devices the
        // landscape-rotation switch is offered instead, under the same local name.
        if (preferenceContext.getResources().getBoolean(R.bool.is_tablet)) {
            SwitchItem p4 = new SwitchItem("dralalio.launcher.key.USE_2C_LAYOUT_ON_LARGE_SCREEN");
            p4.defaultValue = true;
            p4.titleRes = R.string.pref_large_screen_two_column_layout;
            p4.summaryRes = R.string.pref_large_screen_two_column_layout_summary;
            p4.onChangeListener = new ToggleState.ToggleChangeListener() {
                @Override
                public final boolean onToggleChanged(ToggleState toggle, PreferenceClickSource.Source source, boolean checked) {
                    FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                    // Every toggle makes the large-screen layout apply itself again to the
                    // launcher.
                    screen.launcher.largeScreen.apply(screen.launcher);
                    return true;
                }
            };
            builder.addPreference(p4);
        } else {
            SwitchItem p4 = new SwitchItem("dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE");
            p4.defaultValue = false;
            p4.titleRes = R.string.pref_allow_home_screen_rotation;
            p4.summaryRes = R.string.pref_allow_home_screen_rotation_summary;
            builder.addPreference(p4);
        }
        Preference h4 = new Preference("KEY_SCREEN_APP_INTEGRATIONS");
        h4.titleRes = R.string.pref_app_integrations;
        h4.summaryRes = R.string.pref_app_integrations_summary;
        h4.onClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                AnalyticsConsent consent = new AnalyticsConsent(screen.launcher);
                DialogManager.showItem(consent.dialogManager, false, new DialogCallbackAction(consent), 1);
                return false;
            }
        };
        builder.addPreference(h4);
        if (BuildFlags.gestureNavigationEnabled) {
            Preference h5 = new Preference("KEY_GESTURE_NAVIGATION");
            h5.titleRes = R.string.dialog_gesture_navigation_title;
            h5.onClickListener = new Preference.OnPreferenceClickListener() {
                @Override
                public final boolean onPreferenceClick(Preference preference, PreferenceClickSource.Source source) {
                    DialogManager.showDialog(FeatureSettingsScreen.this.launcher.fragmentManager, false, false, GestureNavigationDialogAction.INSTANCE, 3);
                    return false;
                }
            };
            builder.addPreference(h5);
        }
        // The built screen is registered with the parent builder before being returned.
        PreferenceScreen screen = builder.build();
        parentBuilder.addScreen(screen);
        return screen;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String s) {
        // The stored value is copied into the switch only when it differs, which avoids redundant
        // updates. A missing key is read as false.
        if (Intrinsics.areEqual(s, "dralalio.launcher.key.HOME_SEARCH")) {
            boolean enabled = prefs.getBoolean(s, false);
            ToggleState pref = this.homeSearchPref;
            // homeSearchPref is assigned only in buildPreferenceScreen, so this path assumes the
            // screen has already been built.
            if ((pref == null ? null : pref).checked != enabled) {
                (pref == null ? null : pref).setChecked(enabled);
            }
        } else if (Intrinsics.areEqual(s, "dralalio.launcher.key.NOTIFICATION_DOTS")) {
            // Dots changes are resolved through the launcher state rather than the raw preference
            // value.
            refreshNotificationDots();
        }
    }

    /**
     * Syncs the dots switch to the launcher state. It does nothing when the switch was never
     * created or already matches, and notifies the UI only on a real change.
     */
    public final void refreshNotificationDots() {
        SwitchItem p = notificationDotsPref;
        if (p != null) {
            boolean enabled = launcher.notificationDots.isEnabled();
            if (p.checked == enabled) {
                return;
            }
            p.setChecked(enabled);
            p.notifyChanged();
        }
    }
}
