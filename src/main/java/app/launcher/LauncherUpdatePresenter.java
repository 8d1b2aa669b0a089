/*
 * Decides when to offer an update prompt, a prompt to become the default home app and a chain of
 * changelog prompts, and builds the dialogs for them. The constructor registers the presenter for
 * lifecycle callbacks and as a settings-store listener, then checks at once for pending
 * changelogs. start() and onResume() ask the prompt router for prompts, and the router calls back
 * shouldShow() and createPrompt() to decide and build them. The update check combines time cutoffs
 * with the remote "min_version" and "blacklisted_versions" settings. Changelog steps are
 * UpdatePrompt objects keyed by version code, and the last code shown is kept in shared
 * preferences so that steps at or below it are not offered again.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class LauncherUpdatePresenter implements PromptProvider, LifecycleListener,
        PromptHandler {

    public static final Companion Companion = new Companion(null);
    public final AppComponent host;
    public final Context context;
    public final PromptRouter promptBus;
    public final SettingsStore configStore;
    /**
     * Caches the result of isUpdateRequired() from start() or the last daily check;
     * showUpdateDialog() reads this value instead of recomputing it.
     */
    public boolean updateAvailable;
    /**
     * Starts at 0, so the first onResume() always passes the daily check.
     */
    public long lastCheckTime;

    public LauncherUpdatePresenter(AppComponent host) {
        this.host = host;
        this.context = host.context;
        this.promptBus = host.getPromptBus();
        this.configStore = host.configStore;
        // The contains check keeps the presenter from being registered twice, which would deliver
        // each lifecycle event to it twice.
        if (!host.lifecycleCallbacks.callbacks.contains(this)) {
            host.lifecycleCallbacks.callbacks.add(this);
        }
        this.configStore.listeners.add(this);

        // Runs inside the constructor, so requestPrompt may receive this presenter before
        // construction finishes; host and promptBus are assigned above so they are ready by then.
        showChangelogIfNeeded();
    }

    @Override
    public void start() {
        // The request is made whether or not an update is needed, because the router decides
        // through shouldShow(), which evaluates isUpdateRequired() again.
        this.updateAvailable = isUpdateRequired();
        promptBus.requestPrompt(PromptType.UPDATE_LAUNCHER, this);
    }

    @Override
    public void onPause() {

    }

    /**
     * The store app is tried first. Only when no matching store activity resolves does the code
     * fall back to the "external_download_link" setting, or to the built-in address when that
     * setting is null.
     */
    public final void openDownloadPage(View view) {
        if (this.openInPlayStore(view)) {
            return;
        }

        String url = host.configStore.getString("external_download_link");
        url = url != null ? url : "https://updates.example/releases";
        UrlOpener.open(host.context, url);

    }

    @Override
    public void onResume() {
        long now = System.currentTimeMillis();
        // checks at most once a day
        if (now > (this.lastCheckTime + 86400000L)) {
            this.lastCheckTime = now;
            this.updateAvailable = isUpdateRequired();
            if (this.updateAvailable) {
                promptBus.requestPrompt(PromptType.UPDATE_LAUNCHER, this);
            }

            // This sits inside the daily block, so the default-home prompt is requested at most
            // once per 86400000 ms (24 hours), whatever the update result.
            requestSetDefaultLauncher();
        }
    }

    public final void showChangelogIfNeeded() {
        // 482 is this build's version code: nothing left to show
        int showVersion = host.prefs.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 482);
        if (showVersion == 482) {
            return;
        }
        // Each step pairs a version code with a condition on the host and a factory for its
        // dialog. The list is in ascending code order, but the selection below does not depend on
        // that order.
        List<UpdatePrompt> steps = CollectionsKt.listOf(
                new UpdatePrompt(450, Changelog450Condition.INSTANCE,
                        new Changelog450Action(this)),
                new UpdatePrompt(460, Changelog460Condition.INSTANCE,
                        new Changelog460Action(this)),
                new UpdatePrompt(470, Changelog470Condition.INSTANCE,
                        new Changelog470Action(this)),
                new UpdatePrompt(480, Changelog480Condition.INSTANCE,
                        new FoldChangelogFunction(this))
        );

        List<UpdatePrompt> pending = new ArrayList<>();
        for (Iterator<UpdatePrompt> iter = steps.iterator(); iter.hasNext();) {
            UpdatePrompt step = iter.next();
            // The condition is evaluated only for steps newer than the stored code. For example,
            // with 455 stored, 450 is skipped, and 460, 470 and 480 are pending if their
            // conditions hold.
            boolean isPending = step.priority > showVersion &&
                    step.condition.invoke(this.host);
            if (isPending) {
                pending.add(step);
            }
        }

        // the oldest pending changelog comes first
        UpdatePrompt prompt = null;
        for (Iterator<UpdatePrompt> iter = pending.iterator(); iter.hasNext();) {
            UpdatePrompt candidate = iter.next();
            // The strict comparison keeps the earliest listed step among equal codes; in the 455
            // example, 460 is chosen.
            if (prompt == null || prompt.priority > candidate.priority) {
                prompt = candidate;
            }
        }

        if (prompt == null) {
            // With nothing pending, 482 is stored so that later calls return at the early check
            // without building the list.
            saveChangelogVersion(482);
        } else {
            // Only one step is requested at a time. The next is found when onChangelogDismissed()
            // saves this step's code and calls this method again.
            promptBus.requestPrompt(PromptType.CHANGELOG, prompt);
        }
    }

    public final boolean openInPlayStore(View triggerView) {
        // Every activity that can handle the store intent is listed, and only one from the
        // com.android.vending package is used; other handlers are skipped.
        Intent intent = LauncherIntentFactory.create(this.context, "dralalio.launcher");
        List shops = this.context.getPackageManager().queryIntentActivities(intent, 0);
        for (Iterator iter = shops.iterator(); iter.hasNext();) {
            ResolveInfo shop = (ResolveInfo) iter.next();
            if (!Intrinsics.areEqual(shop.activityInfo.applicationInfo.packageName,
                    "com.android.vending")) {
                continue;
            }

            intent.setComponent(new ComponentName(shop.activityInfo.applicationInfo.packageName,
                    shop.activityInfo.name));
            AppUtils.withNewTaskFlags(intent, false, 1);
            intent.setSourceBounds(triggerView == null ? null : ViewAnimations.getScreenBounds(triggerView));
            Bundle options = ActivityOptionsHelper.fromView(triggerView);
            // When fromView yields null, default options built from the context are used instead.
            options = options == null ? ActivityOptionsHelper.makeDefault(this.context) : options;


            try {
                context.startActivity(intent, options);
            } catch (ActivityNotFoundException e) {
                ErrorToaster.show(context, R.string.error_app_not_available,
                        context, 0);
            } catch (Exception e) {
                ErrorToaster.show(context, R.string.error_unknown, context, 0,
                        e, null);
            }

            // Returns true once the store activity is found, even if starting it failed, since
            // failures are shown as toasts; false comes back only when no such handler exists, and
            // that makes openDownloadPage fall back to a link.
            return true;
        }

        return false;
    }

    /**
     * The checks run in order: the later time cutoff, then a missing min_version past the earlier
     * cutoff, then min_version above 482, and last the blacklist. For example, before both
     * cutoffs, min_version 490 gives true, and min_version 400 with list [470, 482] gives true.
     * Min_version 400 with an empty or absent list gives false.
     */
    public final boolean isUpdateRequired() {
        long now = System.currentTimeMillis();
        // builds this old always ask for an update
        if (now > 1648647892771L) {
            return true;
        }

        Long minVersion = this.configStore.getLong("min_version");

        if (minVersion == null && now > 1640871892771L) {
            return true;
        }

        if (minVersion != null && 482 < minVersion) {
            return true;
        } else {
            List<Integer> blacklist = this.configStore.getIntList("blacklisted_versions", null);
            if (blacklist != null && !blacklist.isEmpty()) {
                return blacklist.contains(Integer.valueOf(482));
            } else {
                return false;
            }
        }
    }

    public final void saveChangelogVersion(int versionCode) {
        SharedPreferences.Editor editor = this.host.prefs.edit();
        editor.putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", versionCode);
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the next getInt for this key already sees the new code.
        editor.apply();
    }

    public final void requestSetDefaultLauncher() {
        this.promptBus.requestPrompt(PromptType.SET_DEFAULT_LAUNCHER, this);
    }

    @Override
    public boolean shouldShow(PromptType type) {
        boolean show;
        switch (type) {
            case UPDATE_LAUNCHER:
                show = isUpdateRequired();
                break;
            case SET_DEFAULT_LAUNCHER:
                Context context = host.context;
                // Resolves the activity that answers MAIN with category HOME. If nothing resolves,
                // ournameHome stays false and the prompt can still be shown.
                ResolveInfo homeResolver = context.getPackageManager().resolveActivity(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME"), 0);
                boolean ournameHome;

                try {
                    ActivityInfo homeActivity = homeResolver == null ? null : homeResolver.activityInfo;
                    ournameHome = homeActivity != null
                            && Intrinsics.areEqual(context.getPackageName(), homeResolver.activityInfo.packageName);
                } catch (Exception exception) {
                    CrashReporter.report(exception, null);
                    // when the home app can't be determined, no prompt is shown
                    ournameHome = true;
                }

                // Even when another app is home, the user's SUPPRESS_SET_LAUNCHER_PROMPT flag
                // turns the prompt off.
                show = !ournameHome && !host.prefs.getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false);
                break;
            default:
                throw new SwitchCaseException(type);
        }

        return show;
    }

    public final boolean showUpdateDialog() {
        // Returns whether a dialog was requested, so callers can tell if the update dialog took
        // the screen.
        if (!this.updateAvailable) {
             return false;
        } else {
            host.dialogManager.showDialog(false, false, UpdateDialogConfigurer.INSTANCE);
            return true;
        }
    }

    @Override
    public PermissionRationaleDialog createPrompt(PromptType type,
                                                  PermissionRationaleDialog.Host rationale) {
        PermissionRationaleDialog dialog;
        switch (type) {
            case UPDATE_LAUNCHER:
                dialog = new PermissionRationaleDialog(rationale, R.string.update_prompt_title,
                        null, R.string.update_prompt_positive, null,
                        R.drawable.ic_get_app_24dp, null, 0,
                        new UpdateClickHandler());
                break;
            case SET_DEFAULT_LAUNCHER:
                // A missing FIRST_START_TIME defaults to now, which makes the difference about 0
                // and selects the first-time text. A first start 3 hours ago gives
                // select_home_first_time; one 2 days ago gives select_home_again.
                long firstStart = host.prefs.getLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis());
                int promptText = System.currentTimeMillis() - firstStart < 86400000L ? R.string.select_home_first_time : R.string.select_home_again;
                dialog = new PermissionRationaleDialog(rationale, promptText, null, R.string.button_sure,
                        null,
                        R.drawable.ic_home_24dp, null, 0,
                        new SetDefaultHandler(rationale));
                break;
            default:
                throw new SwitchCaseException(type);
        }

        return dialog;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    private final class SetDefaultHandler extends AbstractArityFunction implements Function2 {
        private final PermissionRationaleDialog.Host rationale;

        SetDefaultHandler(PermissionRationaleDialog.Host rationale) {
            super(2);
            this.rationale = rationale;
        }

        @Override
        public Object invoke(Object param1, Object param2) {
            PermissionRationaleDialog dialog = (PermissionRationaleDialog) param1;
            View view = (View) param2;
            // Does nothing when the app is already the default launcher. Otherwise it requests the
            // role and launches SetDefaultLauncherBlock in the dialog host's coroutine scope,
            // passing it the dialog.
            if (!LauncherRoleHelper.INSTANCE.isDefaultLauncher(context)) {
                CoroutineScope scope = rationale.scope;
                LauncherRoleHelper.INSTANCE.requestRole(context, view);
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new SetDefaultLauncherBlock(LauncherUpdatePresenter.this,
                                scope, dialog, null));
            }

            return Unit.INSTANCE;
        }
    }

    private final class UpdateClickHandler extends AbstractArityFunction implements Function2 {
        UpdateClickHandler() {
            super(2);
        }

        @Override
        public Object invoke(Object param1, Object param2) {
            PermissionRationaleDialog dialog = (PermissionRationaleDialog) param1;
            View view = (View) param2;
            // The dialog argument is not used; the clicked view is passed on so the store launch
            // can start from its screen bounds.
            openDownloadPage(view);

            return Unit.INSTANCE;
        }
    }

    /**
     * One changelog step. priority is the version code the step belongs to, condition gates it on
     * host state, and action builds its dialog when the router asks for it.
     */
    public final class UpdatePrompt implements PromptProvider {
        public final int priority;
        public final Function1<AppComponent, Boolean> condition;
        public final Function2<UpdatePrompt, PermissionRationaleDialog.Host,
                PermissionRationaleDialog> action;

        public UpdatePrompt(int priority, Function1<? super AppComponent, Boolean> condition,
                            Function2<? super UpdatePrompt, ? super PermissionRationaleDialog.Host,
                                    PermissionRationaleDialog> action) {
            this.priority = priority;
            this.condition = (Function1)condition;
            this.action = (Function2)action;
        }

        public final void onChangelogDismissed(boolean hasNext) {
            // The code is saved before showChangelogIfNeeded() runs, so that call skips this step
            // and picks the next newer pending one. It also makes this step's shouldShow() return
            // false, because its priority is no longer above the stored value.
            saveChangelogVersion(priority);
            promptBus.requestPrompt(PromptType.CHANGELOG, this);
            showChangelogIfNeeded();
            if (hasNext) {
                // When more changelogs follow, a ResumeListener is registered with probability
                // 0.5; on the next resume it shows the changelog dialogs and removes itself.
                double roll = Math.random();
                if (roll < 0.5D) {
                    ResumeListener listener = new ResumeListener(LauncherUpdatePresenter.this);
                    if (!host.lifecycleCallbacks.callbacks.contains(listener)) {
                        host.lifecycleCallbacks.callbacks.add(listener);
                    }
                }
            }
        }

        @Override
        public boolean shouldShow(PromptType type) {
            if (type == PromptType.CHANGELOG) {
                // Mirrors the pending test in showChangelogIfNeeded(), reading the stored code
                // fresh on each call. Any type other than CHANGELOG throws, as createPrompt() does
                // too.
                return this.condition.invoke(host).booleanValue() &&
                        this.priority > host.prefs.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 482);
            } else {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }

        @Override
        public PermissionRationaleDialog createPrompt(PromptType type, PermissionRationaleDialog.Host rationale) {
            if (type == PromptType.CHANGELOG) {
                return this.action.invoke(this, rationale);
            } else {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
    }
}
