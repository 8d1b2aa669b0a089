/*
 * Builds the analytics consent sheet shown through the dialog manager, and asks for a sync when
 * consent changes. The constructor copies prefs, the dialog manager and the context from the
 * AppComponent, and reads the repository's enabled flag once, so analyticsEnabled does not follow
 * later changes. showConsentDialog gives the dialog manager a function that fills a DialogSheet
 * builder with an intro tile, two selection rows for device usage and physical activity analytics,
 * three privacy-principle tiles, and buttons that depend on onboarding. Each tile icon comes from
 * createIconItem with one color taken from a blended gradient.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.usage.activity.ActivityAnalyticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AnalyticsConsent {
    public static final Companion Companion = new Companion(null);
    public final AppComponent deps;

    public final boolean analyticsEnabled;
    public final Context context;
    public final DialogManager dialogManager;
    public final SharedPreferences prefs;

    public AnalyticsConsent(AppComponent deps) {
        this.deps = deps;
        this.prefs = deps.prefs;
        this.dialogManager = deps.dialogManager;
        this.context = deps.context;
        this.analyticsEnabled = deps.getRepository().getState().enabled;
    }

    // Marks a sync as requested, then triggers it.
    public static final void requestSync(AnalyticsConsent consent) {
        SyncManager syncManager = consent.deps.getSyncManager();
        SyncReason reason = SyncReason.CONSENT_CHANGED;
        SyncJob job = syncManager.syncJob;
        // The requested flag is set before trigger is called, so it is already true when the job
        // handles CONSENT_CHANGED.
        job.requested.set(true);
        job.trigger(reason);
    }

    /**
     * Wraps the icon resource and tint color in a TintedIconItem, which the builder receives as a
     * Function1; a null consent fails here with NullPointerException rather than later inside the
     * item.
     */
    public static final Function1 createIconItem(AnalyticsConsent consent, int iconRes, int color) {
        Objects.requireNonNull(consent);
        return new TintedIconItem(consent, iconRes, color, null);
    }

    /**
     * Like createIconItem, but it takes no color and builds an UntintedIconItem.
     */
    public static final Function1 createUntintedIconItem(AnalyticsConsent consent, int iconRes) {
        Objects.requireNonNull(consent);
        return new UntintedIconItem(consent, iconRes, null);
    }

    /**
     * With onboarding true, the rows get no actions, the sheet has accept and decline buttons, and
     * dismissOnClick is set; with it false, the rows get toggle actions and there is a single
     * request-data button.
     */
    public final void showConsentDialog(boolean onboarding) {
        UsageAnalyticsManager usage = deps.getUsageAnalytics();
        ActivityAnalyticsManager activity = deps.getActivityAnalyticsManager();
        PermissionChecker permission = deps.getPermissions();
        // Looked up once here, then passed to both the activity toggle and the accept action.
        String foregroundServicePermission = activity.activityPermission();

        // The sheet's content is built inside this callback, which receives the builder and must
        // return Unit.INSTANCE.
        deps.dialogManager.showGeneric(false, new Function1<DialogSheet.Builder, Unit>() {

            @Override
            public Unit invoke(DialogSheet.Builder builder) {
                builder.setTitle(R.string.digital_wellbeing_initiative);
                builder.dismissOnClick = onboarding;

                Context context = AnalyticsConsent.this.context;
                int baseColor = ContextCompat.getColor(context, R.color.niagara_mid_blue);
                int startColor = ContextCompat.getColor(context, R.color.niagara_mid_blue_variant);
                int endColor = ContextCompat.getColor(context, R.color.niagara_dark_blue_variant);

                int sheetLength = 6;
                // With 6 steps the split point is 2.4, so indices 0 to 2 fall in the first blend
                // and indices 3 to 6 fall in the second.
                float gradientHalfLength = sheetLength * 0.4F;

                // Seven icon tints: blend towards the variant first, then on to the dark variant.
                List listColors = new ArrayList(sheetLength);

                for (int i = 0; i <= sheetLength; ++i) {
                    int color;
                    if ((float) i <= gradientHalfLength) {
                        // Fractions are i / 2.4: index 0 gives 0 (pure base color), 1 gives about
                        // 0.42 and 2 gives about 0.83.
                        color = ColorUtils.blendARGB(baseColor, startColor, (float) i / gradientHalfLength);
                    } else {
                        // Fractions are (i − 2.4) / 3.6: index 3 gives about 0.17, 4 about 0.44, 5
                        // about 0.72 and 6 gives 1.0, which is the dark variant itself.
                        color = ColorUtils.blendARGB(startColor, endColor,
                                ((float) i - gradientHalfLength) / ((float) sheetLength - gradientHalfLength));
                    }
                    // Colors are stored boxed, so each use below casts back through Number to get
                    // an int.
                    listColors.add(Integer.valueOf(color));
                }

                // Intro tile using the first gradient color; tiles pass null where the selection
                // rows pass their action.
                DialogSheet.Builder.addTile(builder,
                        0,
                        R.string.our_goal,
                        null,
                        R.string.our_goal_summary,
                        null,
                        createIconItem(AnalyticsConsent.this, R.drawable.ic_lotus, ((Number) listColors.get(0)).intValue()),
                        null,
                        false,
                        false,
                        212, null);

                builder.addSubheader(R.string.types_of_collected_data);
                // Device usage row: it is passed usage.isAnalyticsEnabled() as its current value,
                // and gets a SetAnalyticsAction only outside onboarding.
                DialogSheet.Builder.addSelection(
                        builder,
                        onboarding ? 4 : 1,
                        0,
                        R.string.device_usage_analytics_title,
                        null,
                        R.string.device_usage_analytics_summary,
                        null,
                        createIconItem(AnalyticsConsent.this, R.drawable.ic_smartphone, ((Number) listColors.get(1)).intValue()),
                        onboarding ? null : new SetAnalyticsAction(usage),
                        usage.isAnalyticsEnabled(),
                        !onboarding,
                        40,
                        null);

                // Physical activity row, built like the device usage row but reading
                // activity.isRecognitionAllowed(); outside onboarding it toggles through
                // ActivityAnalyticsToggle, which also receives the permission string and the
                // builder.
                DialogSheet.Builder.addSelection(
                        builder,
                        onboarding ? 4 : 1,
                        1,
                        R.string.physical_activity_analytics_title,
                        null,
                        R.string.physical_activity_analytics_summary,
                        null,
                        createIconItem(AnalyticsConsent.this, R.drawable.ic_running, ((Number) listColors.get(2)).intValue()),
                        onboarding ? null : new ActivityAnalyticsToggle(permission, foregroundServicePermission, builder, AnalyticsConsent.this, activity),
                        activity.isRecognitionAllowed(),
                        !onboarding,
                        40,
                        null);


                builder.addSubheader(R.string.privacy_principles);
                // The three principle tiles take gradient colors 3, 4 and 5 in order, continuing
                // the fade from the rows above.
                DialogSheet.Builder.addTile(builder,
                        2,
                        R.string.privacy_principle_no_misuse,
                        null,
                        R.string.privacy_principle_no_misuse_summary,
                        null,
                        createIconItem(AnalyticsConsent.this, R.drawable.ic_money_off, ((Number) listColors.get(3)).intValue()),
                        null,
                        false,
                        false,
                        212, null);

                DialogSheet.Builder.addTile(builder,
                        3,
                        R.string.privacy_principle_identity_protection,
                        null,
                        R.string.privacy_principle_identity_protection_summary,
                        null,
                        createIconItem(AnalyticsConsent.this, R.drawable.ic_shield, ((Number) listColors.get(4)).intValue()),
                        null,
                        false,
                        false,
                        212, null);
                DialogSheet.Builder.addTile(builder,
                        4,
                        R.string.privacy_principle_transparency_and_control,
                        null,
                        R.string.privacy_principle_transparency_and_control_summary,
                        null,
                        createIconItem(AnalyticsConsent.this, R.drawable.ic_sliders, ((Number) listColors.get(5)).intValue()),
                        null,
                        false,
                        false,
                        212, null);

                // In onboarding there are two positive buttons, accept and decline, and both are
                // handed the usage and activity managers; otherwise there is a single request-data
                // button.
                if (onboarding) {
                    DialogSheet.Builder.addPositiveButton(builder,
                            R.string.button_count_me_in,
                            0,
                            new AcceptAction(AnalyticsConsent.this, permission, foregroundServicePermission, activity, usage),
                            2, null);
                    DialogSheet.Builder.addPositiveButton(builder,
                            R.string.button_no_thanks,
                            0,
                            new DeclineAction(usage, activity, AnalyticsConsent.this),
                            2, null);
                } else {
                    DialogSheet.Builder.addPositiveButton(builder,
                            R.string.analytics_request_data,
                            0,
                            new RequestDataAction(AnalyticsConsent.this),
                            2, null);
                }

                // Learn more is added in both modes, after the positive buttons.
                builder.addNegativeButton(R.string.button_learn_more,
                        new LearnMoreAction(AnalyticsConsent.this));
                return Unit.INSTANCE;
            }
        });
    }


    /**
     * Holds no members; the constructor ignores its marker argument.
     */
    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }

    }
}
