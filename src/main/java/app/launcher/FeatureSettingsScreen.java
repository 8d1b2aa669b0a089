/*
 * Builds the hidden "features" sub-screen of the settings tree and keeps two of its switches in
 * step with launcher state. buildPreferenceScreen adds every entry to a child builder, then
 * attaches the finished screen to the parent builder. Click and toggle listeners forward to
 * launcher components, dialogs and a coroutine. The notificationDotsPref and homeSearchPref fields
 * are set during the build and read later by onResume and onSharedPreferenceChanged. Because of
 * this, the build must run before either of those callbacks.
 */
package app.launcher;

import android.content.SharedPreferences;

import de.Maxr1998.modernpreferences.Preference;
import de.Maxr1998.modernpreferences.PreferenceScreen;
import de.Maxr1998.modernpreferences.PreferencesAdapter;
import de.Maxr1998.modernpreferences.preferences.CategoryHeader;
import de.Maxr1998.modernpreferences.preferences.SwitchPreference;
import de.Maxr1998.modernpreferences.preferences.TwoStatePreference;
import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class FeatureSettingsScreen extends PreferenceScreenBase {

    /**
     * Null unless the build took the notification-dots branch, so every reader must check for
     * null.
     */
    public SwitchPreference notificationDotsPref;

    /**
     * Set on every build. onSharedPreferenceChanged dereferences it without a null check.
     */
    public SwitchPreference homeSearchPref;

    public FeatureSettingsScreen(AppComponent launcher) {
        super(launcher, "KEY_SCREEN_FEATURE");
    }

    @Override
    public void onResume() {
        // Re-syncs the dots switch each time the screen comes back, since the setting can change
        // while the screen is away.
        refreshNotificationDots();
    }

    @Override
    public String getPreferenceKey() {
        return "pref_screen_features";
    }

    @Override
    public PreferenceScreen buildPreferenceScreen(PreferenceContext preferenceContext, PreferenceScreen.Builder parentBuilder) {
        PreferenceScreen.Builder builder = new PreferenceScreen.Builder(parentBuilder, key);
        builder.setTitleRes(R.string.pref_category_features);
        builder.setSummaryRes(R.string.pref_category_features_summary_v2);
        builder.setIconRes(R.drawable.ic_star);
        // The sub-screen starts out hidden.
        builder.setVisible(false);
        Preference h = new Preference("KEY_SCREEN_AT_A_GLANCE");
        h.setTitleRes(R.string.pref_category_home_widget);
        h.setSummaryRes(R.string.pref_category_home_widget_summary_v2);
        h.setIconRes(R.drawable.ic_at_a_glance_24dp);
        h.setClickListener(new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                AnalyticsConsent consent = new AnalyticsConsent(screen.launcher);
                // The at-a-glance entry passes true to the consent dialog, while the
                // app-integrations entry passes false for the same call.
                consent.showConsentDialog(true);
                return false;
            }
        });
        builder.addPreferenceItem(h);
        // The integration entry appears only in debug builds when the stored flag is not
        // Boolean.FALSE. A null result also passes, because areEqual(null, FALSE) is false.
        // Otherwise the plain notification-dots switch is added instead.
        if (BuildFlags.DEBUG && !Intrinsics.areEqual(SettingsStore.getBoolean("allow_notification_summary"), Boolean.FALSE)) {
            Preference h1 = new Preference("KEY_NOTIFICATION_INTEGRATION");
            h1.setTitleRes(R.string.notifications);
            h1.setIconRes(R.drawable.ic_message_24dp);
            h1.setClickListener(new Preference.OnClickListener() {
                @Override
                public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                    FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                    AnalyticsConsent consent = new AnalyticsConsent(screen.launcher);
                    // Passes the freshly created consent object both as the source of the dialog
                    // manager and into the dialog action.
                    consent.dialogManager.showGeneric(false, new NotificationDialogAction(consent));
                    return false;
                }
            });
            builder.addPreferenceItem(h1);
        } else {
            SwitchPreference p = new SwitchPreference("dralalio.launcher.key.NOTIFICATION_DOTS");
            p.setDefaultValue(false);
            p.setTitleRes(R.string.pref_notification_previews);
            p.setSummaryRes(R.string.notification_onboarding_title);
            p.setIconRes(R.drawable.ic_message_24dp);
            p.setCheckedChangeListener(new TwoStatePreference.OnCheckedChangeListener() {
                @Override
                public final boolean onCheckedChanged(TwoStatePreference toggle, PreferencesAdapter.ViewHolder source, boolean checked) {
                    boolean handled;
                    // If the launcher already matches the requested state, the listener returns
                    // true and changes nothing. Otherwise it flips the launcher's state and
                    // returns false. The switch is then corrected by refreshNotificationDots when
                    // the key changes or the screen resumes.
                    if (FeatureSettingsScreen.this.launcher.notificationDots.isEnabled() == checked) {
                        handled = true;
                    } else {
                        FeatureSettingsScreen.this.launcher.notificationDots.toggle();
                        handled = false;
                    }
                    return handled;
                }
            });
            builder.addPreferenceItem(p);
            // Kept only here, which is why refreshNotificationDots tolerates null.
            this.notificationDotsPref = p;
        }
        Preference h1 = new Preference("KEY_HIDDEN_APPS");
        h1.setTitleRes(R.string.category_blacklist);
        h1.setSummaryRes(R.string.hide_apps_optimize_app_list);
        h1.setIconRes(R.drawable.ic_eye_crossed_24dp);
        h1.setClickListener(new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                // Opens the navigator with no argument, unlike the music entry, which passes an
                // action.
                launcher.getNavigator().open();
                return false;
            }
        });
        builder.addPreferenceItem(h1);
        CategoryHeader tipsCategory = new CategoryHeader("KEY_FEATURES_CATEGORY_TIPS");
        tipsCategory.setTitleRes(R.string.pref_category_power_users);
        builder.addPreferenceItem(tipsCategory);
        Preference h2 = new Preference("KEY_POP_UPS_EXPLANATION");
        h2.setTitleRes(R.string.pop_up_explanation_title);
        h2.setIconRes(R.drawable.ic_pop_up);
        h2.setClickListener(new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                screen.launcher.dialogManager.showDialog(true, false, new PopUpExplanationDialogAction(screen));
                return false;
            }
        });
        builder.addPreferenceItem(h2);
        SwitchPreference p = new SwitchPreference("dralalio.launcher.key.GOOGLE_BUTTON");
        p.setTitleRes(R.string.pref_niagara_button_title);
        p.setSummaryRes(R.string.pref_niagara_button_summary);
        p.setIconRes(R.drawable.ic_niagara_button);
        p.setCheckedChangeListener(new TwoStatePreference.OnCheckedChangeListener() {
            @Override
            public final boolean onCheckedChanged(TwoStatePreference toggle, PreferencesAdapter.ViewHolder source, boolean checked) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                String s = checked ? "google_button_enabled" : "google_button_disabled";
                // Logs one of two event names depending on the new state, with no parameters. The
                // listener always returns true.
                screen.launcher.getAnalytics().logEvent(s, null);
                return true;
            }
        });
        builder.addPreferenceItem(p);
        LockScreenController lockScreen = launcher.getLockScreenSettings();
        // getClass() throws a NullPointerException if the lock-screen settings are null, before
        // the static flag is read.
        lockScreen.getClass();
        boolean withoutRoot = LockScreenController.supportedWithoutRoot;
        // The lock-screen switch appears only if the feature works without root or the workaround
        // is enabled. Otherwise it is left out entirely.
        if (withoutRoot || lockScreen.getUseLockScreenWorkaround()) {
            SwitchPreference p1 = new SwitchPreference("dralalio.launcher.key.LOCK_SCREEN_ACTION_ENABLED");
            p1.setTitleRes(R.string.pref_lock_screen_implementation);
            String string = launcher.context.getString(R.string.pref_lock_screen_implementation_summary);
            // Without root support, the summary becomes the root-required text joined to the
            // normal summary through concatenation_dot. With root support, the normal summary is
            // shown alone.
            p1.setSummary(!withoutRoot ? launcher.context.getString(R.string.concatenation_dot, launcher.context.getString(R.string.root_required), string) : string);
            p1.setIconRes(R.drawable.ic_power_settings_24dp);
            builder.addPreferenceItem(p1);
        }
        CategoryHeader advancedCategory = new CategoryHeader("KEY_FEATURES_CATEGORY_ADVANCED");
        advancedCategory.setTitleRes(R.string.pref_advanced);
        builder.addPreferenceItem(advancedCategory);
        Preference h3 = new Preference("KEY_EDIT_MEDIA");
        h3.setTitleRes(R.string.category_music_v2);
        h3.setSummaryRes(R.string.app_options_music_summary);
        h3.setIconRes(R.drawable.ic_music_note_24dp);
        // Kotlin-style zero-argument lambda. When it runs, it opens music settings through the
        // navigator and then closes this screen.
        final class OpenMusicSettingsAction extends Lambda implements Function0 {
            public OpenMusicSettingsAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                AppComponent launcher = FeatureSettingsScreen.this.launcher;
                launcher.getNavigator().open(new MusicSettingsOpenAction(launcher));
                // Closes this screen after the navigator has been asked to open music settings.
                FeatureSettingsScreen.this.close();
                return Unit.INSTANCE;
            }
        }
        OpenMusicSettingsAction openMusicSettings = new OpenMusicSettingsAction();
        // MusicEntryAction receives the same title and summary resources as the entry, plus the
        // deferred open action.
        h3.setClickListener(new MusicEntryAction(this, R.string.category_music_v2, R.string.app_options_music_summary, openMusicSettings));
        builder.addPreferenceItem(h3);
        SwitchPreference p1 = new SwitchPreference("dralalio.launcher.key.HOME_SEARCH");
        p1.setTitleRes(R.string.pref_search_gesture);
        p1.setSummaryRes(R.string.pref_search_gesture_summary);
        // No listener is attached. Changes to this key come back through
        // onSharedPreferenceChanged, which updates the stored switch.
        builder.addPreferenceItem(p1);
        this.homeSearchPref = p1;
        SwitchPreference p2 = new SwitchPreference("dralalio.launcher.key.SHOW_MOST_USED_APPS");
        p2.setDefaultValue(true);
        p2.setTitleRes(R.string.pref_show_most_used);
        p2.setSummaryRes(R.string.app_options_suggestions_add_summary_v2);
        p2.setClickListener(new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                // Each click flips the suggestions component, whatever the switch's state. The two
                // are expected to stay in step.
                launcher.suggestions.toggle();
                return false;
            }
        });
        builder.addPreferenceItem(p2);
        SwitchPreference p3 = new SwitchPreference("dralalio.launcher.key.SMART_SORT");
        p3.setDefaultValue(true);
        p3.setTitleRes(R.string.pref_smart_sort);
        p3.setSummaryRes(R.string.pref_smart_sort_summary_v2);
        p3.setClickListener(new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                AppComponent settings = launcher;
                // Starts SmartSortAction as a coroutine, using the launcher component as the
                // scope, with an empty context and default start. The click returns right away,
                // without waiting for the work to finish.
                BuildersKt.launch(settings, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SmartSortAction(settings, null));
                return false;
            }
        });
        builder.addPreferenceItem(p3);
        // The is_tablet resource picks between the two-column layout switch and the rotation
        // switch. Exactly one of them is added.
        if (preferenceContext.getResources().getBoolean(R.bool.is_tablet)) {
            SwitchPreference p4 = new SwitchPreference("dralalio.launcher.key.USE_2C_LAYOUT_ON_LARGE_SCREEN");
            p4.setDefaultValue(true);
            p4.setTitleRes(R.string.pref_large_screen_two_column_layout);
            p4.setSummaryRes(R.string.pref_large_screen_two_column_layout_summary);
            p4.setCheckedChangeListener(new TwoStatePreference.OnCheckedChangeListener() {
                @Override
                public final boolean onCheckedChanged(TwoStatePreference toggle, PreferencesAdapter.ViewHolder source, boolean checked) {
                    FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                    // Re-applies the large-screen layout on every toggle and always returns true.
                    screen.launcher.largeScreen.apply(screen.launcher);
                    return true;
                }
            });
            builder.addPreferenceItem(p4);
        } else {
            SwitchPreference p4 = new SwitchPreference("dralalio.launcher.key.ALWAYS_ALLOW_LANDSCAPE_MODE");
            p4.setDefaultValue(false);
            p4.setTitleRes(R.string.pref_allow_home_screen_rotation);
            p4.setSummaryRes(R.string.pref_allow_home_screen_rotation_summary);
            // No listener is attached. The stored value alone carries this setting.
            builder.addPreferenceItem(p4);
        }
        Preference h4 = new Preference("KEY_SCREEN_APP_INTEGRATIONS");
        h4.setTitleRes(R.string.pref_app_integrations);
        h4.setSummaryRes(R.string.pref_app_integrations_summary);
        h4.setClickListener(new Preference.OnClickListener() {
            @Override
            public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                FeatureSettingsScreen screen = FeatureSettingsScreen.this;
                AnalyticsConsent consent = new AnalyticsConsent(screen.launcher);
                consent.showConsentDialog(false);
                return false;
            }
        });
        builder.addPreferenceItem(h4);
        // The gesture-navigation entry is added only when the build flag is set.
        if (BuildFlags.gestureNavigationEnabled) {
            Preference h5 = new Preference("KEY_GESTURE_NAVIGATION");
            h5.setTitleRes(R.string.dialog_gesture_navigation_title);
            h5.setClickListener(new Preference.OnClickListener() {
                @Override
                public final boolean onClick(Preference preference, PreferencesAdapter.ViewHolder source) {
                    FeatureSettingsScreen.this.launcher.dialogManager.showDialog(true, false, GestureNavigationDialogAction.INSTANCE);
                    return false;
                }
            });
            builder.addPreferenceItem(h5);
        }
        PreferenceScreen screen = builder.build();
        // Registers the built screen with the parent as well as returning it to the caller.
        parentBuilder.addPreferenceItem(screen);
        return screen;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if (Intrinsics.areEqual(key, "dralalio.launcher.key.HOME_SEARCH")) {
            // Reads the new value from the inherited prefs field, defaulting to false, rather than
            // from the callback's preferences argument.
            boolean enabled = prefs.getBoolean(key, false);
            TwoStatePreference pref = this.homeSearchPref;
            // Writes to the switch only when its state differs, so reacting to its own change does
            // not cause another write.
            if (pref.getChecked() != enabled) {
                pref.setChecked(enabled);
            }
        } else if (Intrinsics.areEqual(key, "dralalio.launcher.key.NOTIFICATION_DOTS")) {
            // Other keys are ignored.
            refreshNotificationDots();
        }
    }

    public final void refreshNotificationDots() {
        SwitchPreference p = notificationDotsPref;
        if (p != null) {
            boolean enabled = launcher.notificationDots.isEnabled();
            // The early return skips a needless rebind when the switch already shows the
            // launcher's state.
            if (p.getChecked() == enabled) {
                return;
            }
            p.setChecked(enabled);
            // Asks for a rebind so the visible row shows the new checked state.
            p.requestRebind();
        }
    }
}
