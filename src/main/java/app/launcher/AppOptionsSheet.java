/*
 * Builds the rows of an options sheet for one launcher entry and carries out the action of
 * whichever row is tapped. The constructor picks rows by the kind of item and of its enclosing
 * entry, then adds a footer. Rows whose type ordinal is 31 to 35 are held back in visibleItems
 * behind a lazily built expand row. Each row's layout style picks a tile layout, newViewHolder
 * maps that layout to a holder, and the holder binds icon, text or switch. ApplyContent receives a
 * tap, logs an analytics event, then acts through the component's listener lists, coroutines or
 * dialogs; most actions end by clearing pending dialogs and calling updater.headerView().
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.settings.SettingsActivity;
import dralalio.launcher.util.SwitchCaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.LazyKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Lazy;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * Sheet adapter whose rows are OptionItem objects. The component's listener lists (favorites,
 * blacklist, suggestions, mediaApps) are read when the rows are built and changed when rows are
 * tapped.
 */
public final class AppOptionsSheet extends SheetAdapter<AppOptionsSheet.OptionItem> {
    /**
     * Source of the context, repository, dialog manager, listener lists and coroutine scope used
     * by both row building and tap handling.
     */
    public final AppComponent component;
    /**
     * Called with headerView() after most taps; its sheetView is the root animated when the sheet
     * expands.
     */
    public final SheetUpdater updater;
    /** The sheet on screen, as CoroutineTask reaches it. */
    public final SheetUpdater presenter;
    /**
     * Gives the entry the sheet was opened for and the search target, which decides which app rows
     * addAppItems offers.
     */
    public final SheetState state;
    public final Context context;
    /**
     * Lazy so the expand row is built once; case 30 of ApplyContent finds and removes this same
     * instance, so it must never be rebuilt.
     */
    public final Lazy topItem;
    public final LauncherItem sourceItem;
    public final LauncherEntry parentItem;
    /**
     * Lazy so the repository's header parts are fetched only when the pro row or its tap needs
     * them.
     */
    public final Lazy holderLazy;
    /**
     * Rows held back while the sheet is collapsed; case 30 of ApplyContent adds them to the list.
     * Empty when no row falls in the held-back range.
     */
    public final List<OptionItem> visibleItems;

    public AppOptionsSheet(AppComponent component, SheetUpdater sheetUpdater, SheetState state) {
        // The rows are kept in sortedItems, which orders them by compareTo. compareTo compares
        // LauncherEvent, so rows appear in the enum's declaration order, not in the order they are
        // added below.
        super(AppOptionsSheet.OptionItem.class, null);
        this.component = component;
        this.updater = sheetUpdater;
        // presenter and updater refer to the same SheetUpdater instance.
        this.presenter = sheetUpdater;
        this.state = state;
        // Cached before the lazies and row builders run, since ActionItem resolves drawables and
        // strings through it.
        this.context = component.context;
        final class MoreItemProvider extends Lambda implements Function0 {
            public MoreItemProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                LauncherEvent type = LauncherEvent.MORE;
                // Mask 1012 sets bits 4, 16, 32, 64, 128, 256 and 512, so the icon and title are
                // loaded from their resource ids, the summary is dropped, the id is the current
                // time, the layout style is 2 and the row is clickable.
                return new ActionItem(type, R.drawable.ic_expand_more_24dp, null, R.string.pref_advanced, null, 0, null, 0L, 0, false, 1012);
            }
        }
        topItem = LazyKt.lazy(new MoreItemProvider());

        // The shown item and its enclosing entry are kept apart: row actions use sourceItem, while
        // pop-up editing and the button rows depend on the entry's kind.
        this.sourceItem = state.entry.getItem();
        this.parentItem = state.entry;

        final class HeaderProvider extends Lambda implements Function0 {
            public HeaderProvider() {
                super(0);
            }

            @Override
            public Object invoke() {
                // Runs on the first getHeaderHolder() call, which the constructor makes only for
                // non-pro users.
                return AppOptionsSheet.this.component.getRepository().getParts(true, 5);
            }
        }
        holderLazy = LazyKt.lazy(new HeaderProvider());

        List<OptionItem> items;
        LauncherItem item = this.sourceItem;
        LauncherEntry entry = this.parentItem;
        // Item kind selects the main rows; any kind not listed gets none, so only the entry rows
        // and the footer remain.
        if (item instanceof AppShortcutItem) {
            items = new ArrayList<AppOptionsSheet.OptionItem>();
            addAppItems(item, items);
        }
        else if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            LauncherEvent addToAppList = LauncherEvent.SHORTCUT_PIN_AND_ADD_TO_APP_LIST;
            ArrayList<OptionItem> shortcutItems = new ArrayList<OptionItem>();
            // A delete-action shortcut outside a parent pop-up gets the prominent pop-up edit row
            // here; addAppItems skips its expanded pop-up row under the same condition, so the two
            // never both appear.
            if (shortcutItem.isDeleteAction() && !(entry instanceof ParentPopUpItem)) {
                shortcutItems.add(createPopUpItem(LauncherEvent.EDIT_POP_UP_PROMINENT, shortcutItem));
            }
            // A pinned shortcut gets the app rows plus the app list rows; an unpinned one only
            // gets offers to pin it.
            if (shortcutItem.isPinned()) {
                addAppItems(item, shortcutItems);
                // A shortcut already in the app list can only be removed from it; otherwise it can
                // be added there or removed from the feeds.
                if (shortcutItem.isInAppList()) {
                    shortcutItems.add(createItem(LauncherEvent.SHORTCUT_REMOVE_FROM_APP_LIST));
                } else {
                    shortcutItems.add(createItem(addToAppList));
                    shortcutItems.add(createItem(LauncherEvent.SHORTCUT_REMOVE_FROM_FEEDS));
                }
            } else {
                shortcutItems.add(createItem(LauncherEvent.SHORTCUT_PIN_AND_ADD_TO_FAVORITES));
                shortcutItems.add(createItem(addToAppList));
            }
            items = shortcutItems;
        }
        else if (item instanceof ResizableWidgetItem) {
            items = new ArrayList<OptionItem>();
            items.add(createItem(LauncherEvent.WIDGET_RESIZE));

            // Widgets with flag 128 get only resize, replace and remove; ApplyContent also treats
            // them differently on resize.
            if (!((ResizableWidgetItem) item).hasFlag(128)) {
               items.add(createItem(LauncherEvent.WIDGET_FILL_SCREEN));
               items.add(createItem(LauncherEvent.WIDGET_REPLACE_CLOCK));
            }

            items.add(createItem(LauncherEvent.WIDGET_REPLACE));
            items.add(createItem(LauncherEvent.WIDGET_REMOVE));
        }
        else if (item instanceof SesameShortcutItem) {
            // Both of these item kinds get the same two pin rows.
            items = createShortcutItems();
        } else if (item instanceof HiddenShortcutItem) {
            items = createShortcutItems();
        } else {
            items = EmptyList.INSTANCE;
        }

        List<OptionItem> parentItems;
        // A parent pop-up entry gets one row for editing the pop-up of its own item; ApplyContent
        // relies on this when it casts parentItem for that row type.
        if (entry instanceof ParentPopUpItem) {
            ParentPopUpItem parentEntry = (ParentPopUpItem) entry;
            parentItems = Collections.singletonList(this.createPopUpItem(LauncherEvent.EDIT_PARENT_POP_UP, parentEntry.item));
        }
        else if (entry instanceof NiagaraButtonItem) {
            ArrayList<OptionItem> buttonItems = new ArrayList<OptionItem>();
            // The three button rows are built directly with mask 1012, so they share the standard
            // icon, title and clickable setup.
            buttonItems.add(new ActionItem(LauncherEvent.NIAGARA_BUTTON_TAP_ACTION, R.drawable.ic_gesture_touch, null,
                    R.string.app_option_fab_tap_action, null, 0, null, 0L, 0, false, 1012));
            parentItems = buttonItems;
            buttonItems.add(new ActionItem(LauncherEvent.NIAGARA_BUTTON_SWIPE_UP_ACTION, R.drawable.ic_gesture_swipe_up, null,
                    R.string.app_option_fab_swipe_up_action, null, 0, null, 0L, 0, false, 1012));
            buttonItems.add(new ActionItem(LauncherEvent.NIAGARA_BUTTON_ICON_TYPE, R.drawable.ic_niagara_outlined, null,
                    R.string.app_option_fab_use_niagara_icon, null, 0, null, 0L, 0, false, 1012));
        }
        else {
            parentItems = EmptyList.INSTANCE;
        }

        ArrayList<OptionItem> footerItems = new ArrayList<OptionItem>();
        // Layout style 3 makes this row a divider tile, bound by DividerHolder.
        footerItems.add(new OptionItem(LauncherEvent.LAUNCHER_DIVIDER, TimeSource.currentTimeMillis(), 3));
        footerItems.add(createItem(LauncherEvent.LAUNCHER_SETTINGS));
        // The pro row appears only when the repository says the user is not pro; its title and
        // summary come from the lazily fetched header parts.
        if (!component.getRepository().state().isPro) {
            CharSequence title = getHeaderHolder().title;
            CharSequence summary = getHeaderHolder().message;
            // Mask 940 clears the title and summary resource ids but keeps the passed title and
            // summary text, so the row shows repository text rather than resources.
            footerItems.add(new ActionItem(LauncherEvent.LAUNCHER_PRO_SCREEN, R.drawable.ic_niagara_outlined_with_spark, null,
                    0, title, 0, summary, 0L, 0, false, 940));
        }

        // Concatenation order does not matter, since the sorted list reorders rows by type.
        List<OptionItem> allItems = CollectionsKt.plus(CollectionsKt.plus(items, parentItems), footerItems);

        // items with ordinals 31..35 stay hidden until the "more" item is tapped
        List<OptionItem> expandedItems = new ArrayList<OptionItem>();
        // Each row is checked by ordinal. For example, rows of ordinals 12, 33 and 37 yield
        // visibleItems holding only the row of ordinal 33.
        for (OptionItem k : allItems) {
            int ordinal = k.type.ordinal();
            if (31 <= ordinal && ordinal < 36) {
                expandedItems.add(k);
            }
        }
        visibleItems = expandedItems;

        ItemList<OptionItem> sorted = this.items;
        // With nothing to hold back, every row is shown and no expand row is added.
        if (visibleItems.isEmpty()) {
            sorted.addAll(allItems);
        } else {
            List<OptionItem> collapsedItems = new ArrayList<OptionItem>();
            for (OptionItem k : allItems) {
                // Ordinal 30 is also left out here though it is not in visibleItems, so a row of
                // that ordinal is never shown; the lazy expand row is added after the filter.
                if (!(k.type.ordinal() >= 30 && k.type.ordinal() < 36)) {
                    collapsedItems.add(k);
                }
            }
            // Adding the expand row is what later lets case 30 of ApplyContent expand the sheet.
            collapsedItems.add((OptionItem) topItem.getValue());
            sorted.addAll(collapsedItems);
        }
    }

    /**
     * Handles a tap on a row. Switch rows toggle media status; other rows first log an analytics
     * event, then run their action. Actions that end in break fall through to clearing pending
     * dialogs and calling headerView(); actions that return keep the pending dialogs and skip the
     * header update.
     */
    public static final void ApplyContent(AppOptionsSheet sheet, final AppOptionsSheet.OptionItem item, Object holder, final View view) {
        // Rows that are not clickable, such as the tip rows built with enabled false, ignore taps.
        if (!item.isClickable())
            return;
        Boolean started = null;
        boolean dismiss = true;
        if (holder instanceof AppOptionsSheet.SwitchHolder) {
            // The switch is read before MusicItem.onClick toggles it, so checked is the state the
            // tap moves to.
            final boolean checked = !((AppOptionsSheet.SwitchHolder) holder).switchView.isChecked();
            int ordinal = item.type.ordinal();
            // only the media items are shown with a switch
            if (ordinal != 16 && ordinal != 33) {
                throw new SwitchCaseException(item.type);
            }
            // When the repository is not enabled, the upgrade prompt is shown, the media list is
            // left alone and the switch does not toggle.
            if (!sheet.component.getRepository().state().enabled) {
                sheet.component.getRepository().showUpgrade(null, 1);
                dismiss = false;
            } else if (checked)
                sheet.component.listeners.mediaApps.add(sheet.sourceItem);
            else
                sheet.component.listeners.mediaApps.remove(sheet.sourceItem);
            // Only the toggle depends on dismiss; pending dialogs are cleared and headerView() is
            // called either way.
            if (dismiss)
                item.onClick((RecyclerView.ViewHolder) holder, view);
        } else {
            String logEvent = null;
            AnalyticsLogger analytics = sheet.component.getAnalytics();

            // Only the ordinals listed here are logged; other taps send no analytics event.
            switch (item.type.ordinal()) {
                case 4:
                    logEvent = "details_mu_bl_add";
                    break;
                case 5:
                    logEvent = "details_mu_bl_remove";
                    break;
                case 6:
                    logEvent = "details_blacklist_remove";
                    break;
                case 7:
                case 9:
                    logEvent = "details_favorites_add";
                    break;
                case 11:
                    logEvent = "details_usage_stats";
                    break;
                case 12:
                    logEvent = "details_blacklist_add";
                    break;
                case 14:
                    logEvent = "details_uninstall";
                    break;
                case 16:
                case 33:
                    logEvent = "details_media_expanded";
                    break;
                case 22:
                case 23:
                    logEvent = "details_shortcut_add";
                    break;
            }
            if (logEvent != null) {
                analytics.logEvent(logEvent);
            }

            switch (item.type.ordinal()) {
                case 1: {
                    // Builds a launch intent for the item's package with new-task flags and the
                    // row's screen bounds. Launch options come from the view and fall back to the
                    // context when forView returns null.
                    Intent intent = LauncherIntentFactory.create(sheet.context, sheet.sourceItem.getContainer().getPackageName());
                    Context context = sheet.context;
                    AppUtils.withNewTaskFlags(intent, false, 1);
                    intent.setSourceBounds(view == null ? null : ViewAnimations.getScreenBounds(view));
                    LaunchOptions options = LaunchOptions.INSTANCE;
                    Bundle bundle = options.forView(view);
                    Bundle launchOptions = bundle == null ? options.fromContext(context) : bundle;
                    try {
                        // A missing activity shows the not-available toast, any other failure the
                        // unknown-error toast; both paths then clear dialogs and update the header
                        // like a success.
                        context.startActivity(intent, launchOptions);
                        break;
                    } catch (ActivityNotFoundException e) {
                        ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
                        break;
                    } catch (Exception e) {
                        ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null);
                        break;
                    }
                }
                case 2:
                case 3:
                case 32: {
                    // For EDIT_PARENT_POP_UP the enclosing parent's item is edited; for the other
                    // two types the item of the entry itself.
                    LauncherItem popUpItem = item.type == LauncherEvent.EDIT_PARENT_POP_UP
                            ? ((ParentPopUpItem) sheet.parentItem).item
                            : sheet.parentItem.getItem();
                    // The edit runs as a coroutine in the component's scope, so the code below
                    // runs before the edit finishes.
                    BuildersKt.launch(sheet.component, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new EditPopUpTask(sheet, popUpItem));
                    break;
                }
                case 4:
                    sheet.component.listeners.suggestions.add(sheet.sourceItem);
                    break;
                case 5:
                    sheet.component.listeners.suggestions.remove(sheet.sourceItem);
                    break;
                case 6:
                    sheet.component.listeners.blacklist.remove(sheet.sourceItem);
                    break;
                case 7:
                case 9:
                    // The item is added to favorites first; the coroutine then starts with that
                    // list already changed.
                    sheet.component.listeners.favorites.add(sheet.sourceItem);
                    BuildersKt.launch(sheet.component, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FavoritesAddTask(sheet));
                    break;
                case 8:
                    BuildersKt.launch(sheet.component, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FavoritesEditTask(sheet));
                    break;
                case 10:
                    // Passes the row's screen bounds and view launch options to the details
                    // screen; unlike the launch case, view is used without a null check here.
                    sheet.sourceItem.showAppDetails(sheet.component, ViewAnimations.getScreenBounds(view),
                            LaunchOptions.forView(view));
                    break;
                case 11: {
                    LauncherItem sourceItem = sheet.sourceItem;
                    // Only app items have a usage settings intent, so any other item type throws
                    // here.
                    if (!(sourceItem instanceof AppShortcutItem)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    AppShortcutItem shortcutItem = (AppShortcutItem) sourceItem;
                    // A null intent means the app offers no usage screen; started then stays null
                    // and the unknown-error toast below is shown.
                    Intent usageIntent = shortcutItem.usageSettingsIntent.getValue();
                    if (usageIntent != null) {
                        Context context = shortcutItem.getContext();
                        AppUtils.withNewTaskFlags(usageIntent, false, 1).setSourceBounds(view == null ? null : ViewAnimations.getScreenBounds(view));
                        LaunchOptions options = LaunchOptions.INSTANCE;
                        Bundle bundle = options.forView(view);
                        Bundle launchOptions = bundle == null ? options.fromContext(context) : bundle;
                        try {
                            context.startActivity(usageIntent, launchOptions);
                        } catch (ActivityNotFoundException e) {
                            ErrorToaster.show(context, R.string.error_app_not_available, context, 0);
                            dismiss = false;
                        } catch (Exception e) {
                            ErrorToaster.show(context, R.string.error_unknown, context, 0, e, null);
                            dismiss = false;
                        }
                        // Records the outcome so a failed start, which already showed its own
                        // toast, does not show the second one below.
                        started = dismiss;
                    }
                    if (started == null) {
                        ErrorToaster.show(shortcutItem.getContext(), R.string.error_unknown, shortcutItem.getContext(), 0);
                    }
                    break;
                }
                case 12:
                case 35: {
                    AppComponent component = sheet.component;
                    LauncherItem sourceItem = sheet.sourceItem;
                    // Both types hide the item through the same coroutine.
                    BuildersKt.launch(component, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ItemActionCoroutine(sourceItem, component));
                    break;
                }
                case 14:
                case 25:
                    // Both types remove the item through its own remove method.
                    sheet.sourceItem.remove(sheet.component);
                    break;
                case 15: {
                    // The app list is read again without the package that is gone.
                    AppInfo info = sheet.sourceItem.getContainer();
                    AppComponent component = sheet.component;
                    new ProfileEventHandler(component, info.user);
                    break;
                }
                case 17: {
                    ResizableWidgetItem widget = (ResizableWidgetItem) sheet.sourceItem;
                    // For a widget with flag 128, the dialog on top of the pending stack must be a
                    // DialogModel; it is given this widget and the header is updated without
                    // clearing that dialog.
                    if (widget.hasFlag(128)) {
                        BaseDialog peek = sheet.component.dialogManager.getPendingDialogs().peek();
                        if (!(peek instanceof DialogModel)) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        ((DialogModel) peek).widget = widget;
                        sheet.updater.headerView();
                        return;
                    }
                    // Otherwise a new DialogModel is shown; the early return keeps it on the
                    // pending stack.
                    sheet.component.dialogManager.show(new DialogModel(sheet.component.getHomeLayout()), false, 0);
                    return;
                }
                case 18: {
                    AppComponent host = sheet.component;
                    // Reads whether the clock is currently swapped with the widget, defaulting to
                    // false, and hands that to the prompt.
                    boolean swapped = host.getSharedPreferences().getBoolean("dralalio.launcher.key.SWAP_CLOCK_WITH_WIDGET", false);
                    host.dialogManager.showDialog(true, false, new SwapClockPrompt(swapped, host));
                    return;
                }
                case 19: {
                    AppComponent host = sheet.component;
                    ResizableWidgetItem widget = (ResizableWidgetItem) sheet.sourceItem;
                    // Margin mode 1 is passed to the dialog as fill-screen being on.
                    boolean fillScreen = widget.getMarginMode() == 1;
                    // The dialog receives the current fill-screen state and the widget it will
                    // change.
                    host.dialogManager.showDialog(true, false, new WidgetFillDialog(fillScreen, widget));
                    return;
                }
                case 20:
                    BuildersKt.launch(sheet.component, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WidgetReplaceTask(sheet));
                    break;
                case 21:
                    sheet.sourceItem.remove(sheet.component);
                    break;
                case 22:
                    // Both header commands go through the selection header so it can apply them.
                    sheet.component.getSelectionHeader().execute(new ToggleHeader(sheet));
                    break;
                case 23:
                case 24:
                    sheet.component.getSelectionHeader().execute(new RemoveHeader(sheet, item));
                    break;
                case 26:
                    sheet.component.dialogManager.show(new DialogModel(sheet.component.getHomeLayout()), false, 0);
                    return;
                case 27:
                    // The two button rows pass the action currently stored in the listeners to
                    // dispatchAction.
                    sheet.dispatchAction(sheet.component.listeners.tapAction);
                    break;
                case 28:
                    sheet.dispatchAction(sheet.component.listeners.swipeUpAction);
                    break;
                case 29: {
                    boolean useNiagaraIcon;
                    // Only a stored value of 2 counts as the Niagara icon; a missing key yields 1,
                    // which counts as false.
                    if (sheet.component.getSharedPreferences().getInt("dralalio.launcher.key.FAB_ICON_TYPE", 1) == 2) {
                        useNiagaraIcon = true;
                    } else {
                        useNiagaraIcon = false;
                    }
                    sheet.component.dialogManager.showDialog(true, false, new FabIconDialog(sheet, useNiagaraIcon));
                    return;
                }
                case 30: {
                    // Starts a transition on the sheet root so the rows added and removed below
                    // animate.
                    TransitionManager.beginDelayedTransition(sheet.updater.sheetView, null);
                    ItemList<OptionItem> sortedItems = sheet.items;
                    long dividerId = TimeSource.currentTimeMillis();
                    // A divider with layout style 3 is added first, then the held-back rows; the
                    // sorted list places both by type.
                    sortedItems.add(sheet.new OptionItem(LauncherEvent.EXPANDED_DIVIDER, dividerId, 3));
                    sortedItems.addAll(sheet.visibleItems);
                    // take the "more" item out of the list
                    OptionItem moreItem = (OptionItem) sheet.topItem.getValue();
                    // Removes the expand row by hand: checks the list is not mid-mutation, finds
                    // the row, shifts later entries down one slot and notifies the callback. For
                    // size 5 and index 2, entries 3 and 4 move to 2 and 3, size becomes 4 and slot
                    // 4 is cleared.
                    sortedItems.checkNotMutating();
                    int index = sortedItems.findIndex(moreItem, sortedItems.data, 0, sortedItems.size, 2);
                    // If the expand row is not in the list, nothing is removed and the added rows
                    // stay.
                    if (index == -1) {
                        return;
                    }
                    Object[] data = sortedItems.data;
                    System.arraycopy(data, index + 1, data, index, sortedItems.size - index - 1);
                    int last = --sortedItems.size;
                    sortedItems.data[last] = null;
                    // Without this notification the adapter would not learn that the row is gone.
                    sortedItems.callback.onRemoved(index, 1);
                    // Returns so the expanded sheet stays open and no header update runs.
                    return;
                }
                case 34:
                    sheet.component.dialogManager.showDialog(true, false, new EditIconDialog(sheet));
                    return;
                case 37:
                    SettingsActivity.start(sheet.component.context, view);
                    break;
                case 38:
                    sheet.getHeaderHolder().getOnClick().invoke(view);
                    break;
                default:
                    throw new SwitchCaseException(item.type);
            }
        }
        // Reached by the switch path and every break case: pending dialogs are dropped and the
        // header is updated.
        sheet.component.dialogManager.getPendingDialogs().clear();
        sheet.updater.headerView();
    }

    /** The app component, as the sheet's steps (runResumableStep) reach it. */
    public AppComponent getHost() {
        return component;
    }

    public final void dispatchAction(ActionEvent action) {
        // An action with code 11 is blocked while the repository is not enabled; a content dialog
        // is shown instead and nothing is dispatched.
        if (action.code == 11) {
            if (!this.component.getRepository().state().enabled) {
                ContentSource prefs = this.component.getRepository();
                this.component.dialogManager.showDialog(true, false, new ContentDialog(prefs));
                return;
            }
        }
        AppComponent component = this.component;
        // The dispatch is posted to the shortcuts header view, so it runs after the current tap
        // handling returns.
        component.shortcutsHeader.post(new ActionDispatch(component, action));
    }

    public final MusicItem createMediaItem(LauncherEvent type, boolean checked) {
        int ordinal = type.ordinal();
        // Only the two media types can become switch rows; any other type throws.
        if (ordinal != 16 && ordinal != 33) {
            throw new SwitchCaseException(type);
        } else {
            long timestamp = TimeSource.currentTimeMillis();
            Drawable drawable = this.context.getDrawable(R.drawable.ic_music_note_24dp);
            CharSequence title = this.context.getText(R.string.app_options_music);
            CharSequence summary = this.context.getText(R.string.app_options_music_summary);
            // Layout style 1 makes this a switch tile; text and icon are passed directly rather
            // than as resource ids.
            return new MusicItem(type, timestamp, 1, drawable, title, summary, checked);
        }
    }

    /**
     * Stops any animation left on a tile's root view so a reused holder does not carry it into its
     * next row.
     */
    @Override
    public void onViewRecycled(AdapterBase.ViewHolder holder) {
        ((SheetAdapter.BaseViewHolder) holder).rootView.clearAnimation();
    }

    // keyed by the ordinal of the action type
    public final OptionItem createItem(LauncherEvent type) {
        ActionItem item;
        // Any ordinal without a case throws SwitchCaseException, so a new row type needs a case
        // here before it is passed in.
        switch (type.ordinal()) {
            case 1:
                item = new ActionItem(type, R.drawable.ic_get_app_24dp, null, R.string.app_options_install, null, 0, null, 0L, 0, false, 1012);
                break;
            case 4:
                // Mask 980 leaves bit 32 clear, so the summary string id is kept and shown as a
                // second line.
                item = new ActionItem(type, R.drawable.ic_block_white_24dp, null, R.string.app_options_suggestion_remove, null, R.string.app_options_suggestion_remove_summary, null, 0L, 0, false, 980);
                break;
            case 5:
                item = new ActionItem(type, R.drawable.ic_done_24dp, null, R.string.app_options_suggestions_add, null, R.string.app_options_suggestions_add_summary_v2, null, 0L, 0, false, 980);
                break;
            case 6:
                item = new ActionItem(type, R.drawable.ic_visibility_24dp, null, R.string.app_options_blacklist_remove, null, R.string.app_options_shortcut_add, null, 0L, 0, false, 980);
                break;
            case 7:
            case 22:
                item = new ActionItem(type, R.drawable.ic_star, null, R.string.app_options_favorite, null, 0, null, 0L, 0, false, 1012);
                break;
            case 8:
                item = new ActionItem(type, R.drawable.ic_star, null, R.string.app_options_edit_favorites, null, 0, null, 0L, 0, false, 1012);
                break;
            case 9:
                item = new ActionItem(type, R.drawable.ic_star, null, R.string.app_options_favorite, null, R.string.app_options_favorite_from_blacklist_summary, null, 0L, 0, false, 980);
                break;
            case 10:
                item = new ActionItem(type, R.drawable.ic_info_24dp, null, R.string.app_options_info, null, 0, null, 0L, 0, false, 1012);
                break;
            case 11:
                item = new ActionItem(type, R.drawable.ic_hourglass_24dp, null, R.string.app_options_show_usage_stats, null, 0, null, 0L, 0, false, 1012);
                break;
            case 12:
            case 35:
                item = new ActionItem(type, R.drawable.ic_eye_crossed_24dp, null, R.string.app_options_app_list_blacklist_add, null, 0, null, 0L, 0, false, 1012);
                break;
            case 14:
                item = new ActionItem(type, R.drawable.ic_delete_24dp, null, R.string.app_options_uninstall, null, 0, null, 0L, 0, false, 1012);
                break;
            case 15:
                item = new ActionItem(type, R.drawable.ic_clear_24dp, null, R.string.app_options_remove, null, 0, null, 0L, 0, false, 1012);
                break;
            case 16:
            case 33:
                item = new ActionItem(type, R.drawable.ic_music_note_24dp, null, R.string.app_options_music, null, 0, null, 0L, 0, false, 1012);
                break;
            case 17:
                item = new ActionItem(type, R.drawable.ic_crop_24dp, null, R.string.app_options_widget_resize, null, 0, null, 0L, 0, false, 1012);
                break;
            case 18:
                item = new ActionItem(type, R.drawable.ic_autorenew_24dp, null, R.string.widget_replace_clock, null, 0, null, 0L, 0, false, 1012);
                break;
            case 19:
                item = new ActionItem(type, R.drawable.ic_double_arrow_horizontal_24dp, null, R.string.app_options_widget_fill_screen, null, 0, null, 0L, 0, false, 1012);
                break;
            case 20:
                item = new ActionItem(type, R.drawable.ic_widget_24dp, null, R.string.pref_custom_widget_replace, null, 0, null, 0L, 0, false, 1012);
                break;
            case 21:
            case 25:
                item = new ActionItem(type, R.drawable.ic_delete_24dp, null, R.string.app_options_remove, null, 0, null, 0L, 0, false, 1012);
                break;
            case 23:
                item = new ActionItem(type, R.drawable.ic_alphabet_24dp, null, R.string.app_options_shortcut_add, null, 0, null, 0L, 0, false, 1012);
                break;
            case 24:
                item = new ActionItem(type, R.drawable.ic_delete_24dp, null, R.string.app_options_app_list_blacklist_add_shortcut, null, 0, null, 0L, 0, false, 1012);
                break;
            case 26:
                item = new ActionItem(type, R.drawable.ic_unfold_more_24dp, null, R.string.pref_move_home_widget, null, 0, null, 0L, 0, false, 1012);
                break;
            case 34:
                item = new ActionItem(type, R.drawable.ic_brush_24dp, null, R.string.app_options_edit_icon_or_name, null, 0, null, 0L, 0, false, 1012);
                break;
            case 37:
                item = new ActionItem(type, R.drawable.settings_gear, null, R.string.pref_title, null, 0, null, 0L, 0, false, 1012);
                break;
            default:
                // Row types built elsewhere, such as the pop-up rows and the button rows, must not
                // be passed here.
                throw new SwitchCaseException(type);
        }

        return item;
    }

    public final List<OptionItem> createShortcutItems() {
        // The two pin rows shared by the item kinds that use them.
        return CollectionsKt.listOf(new OptionItem[]{this.createItem(LauncherEvent.SHORTCUT_PIN_AND_ADD_TO_FAVORITES), this.createItem(LauncherEvent.SHORTCUT_PIN_AND_ADD_TO_APP_LIST)});
    }

    public final OptionItem createPopUpItem(LauncherEvent type, LauncherItem item) {
        // Only the three pop-up edit types are accepted; any other type throws
        // IllegalArgumentException.
        if (!CollectionsKt.listOf(new LauncherEvent[]{LauncherEvent.EDIT_POP_UP_PROMINENT, LauncherEvent.EDIT_POP_UP_EXPANDED, LauncherEvent.EDIT_PARENT_POP_UP}).contains(type)) {
            throw new IllegalArgumentException("Failed requirement.");
        } else {
            String title = this.context.getString(R.string.pop_up_edit, new Object[]{item.label});
            // Mask 1004 keeps the formatted title text but drops every resource id and the
            // summary; the row is clickable with layout style 2.
            return new ActionItem(type, R.drawable.ic_pop_up, null, 0, (CharSequence) title, 0, null, 0L, 0, false, 1004);
        }
    }

    @Override
    public AdapterBase.ViewHolder newViewHolder(View view, int viewType) {
        SheetAdapter<OptionItem>.BaseViewHolder<?> holder;
        // viewType is the layout id returned by getLayoutId, so each layout maps to exactly one
        // holder class; two layouts share TextHolder.
        switch (viewType) {
            case R.layout.details_sheet_tile_secondary:
                holder = new TextHolder(view);
                break;
            case R.layout.dialog_sheet_tile_divider:
                holder = new DividerHolder(view);
                break;
            case R.layout.dialog_sheet_tile_no_selection_indicator:
                holder = new TextHolder(view);
                break;
            case R.layout.dialog_sheet_tile_switch:
                holder = new SwitchHolder(view);
                break;
            default:
                // An unknown layout id throws.
                throw new SwitchCaseException(viewType);
        }

        return holder;
    }

    public final void addAppItems(LauncherItem item, List<OptionItem> items) {
        // An item that is not installed gets only install and remove rows; every check below is
        // skipped.
        if (!item.isInstalled()) {
            items.add(this.createItem(LauncherEvent.INSTALL));
            items.add(this.createItem(LauncherEvent.REMOVE_UNINSTALLED));
        } else {
            SearchTarget target = state.target;
            ListenerHub listeners = AppOptionsSheet.this.component.listeners;
            // State is read once from the search target and the listener lists; membership checks
            // rely on CollectionsKt.contains.
            boolean isHome = target == SearchTarget.HOME;
            boolean isFavorite = CollectionsKt.contains(listeners.favorites.items, item);
            boolean isBlacklisted = CollectionsKt.contains(listeners.blacklist.items, item);
            boolean isSuggestionRemoved = CollectionsKt.contains(listeners.suggestions.items, item);
            boolean isApp = item instanceof AppShortcutItem;
            boolean isSystem = isApp && ((AppShortcutItem) item).isSystemApp;
            boolean readOnly = target == SearchTarget.EDIT_FEED;

            // App info, uninstall and the calendar tip are added only for app items; system apps
            // get a non-clickable explanation row instead of uninstall.
            if (isApp) {
                items.add(createItem(LauncherEvent.APP_INFO));
                if (isSystem) {
                    // Mask 222 drops the icon and title, loads the summary from its id, keeps
                    // layout style 4 and keeps enabled false, so the row only shows text and
                    // ignores taps.
                    items.add(new ActionItem(LauncherEvent.NO_UNINSTALL, 0, null, 0, null,
                            R.string.app_options_system_app_explanation, null, 0L, 4, false, 222));
                } else {
                    items.add(createItem(LauncherEvent.UNINSTALL));
                }
                // agenda access
                boolean isCalendar = (((AppShortcutItem) item).flags & 0x00004000) == 0x00004000;
                if (isCalendar) {
                    items.add(new ActionItem(LauncherEvent.CALENDAR_LAUNCH_TIP, 0, null, 0, null,
                            R.string.pref_calendar_agenda_launch_tip_long, null, 0L, 4, false, 222));
                }
            }
            // In feed editing the target is read-only, so the sheet stops after the info rows.
            if (readOnly) return;

            items.add(createItem(LauncherEvent.EDIT_ICON_OR_NAME));
            if (isApp) {
                // Blacklisted apps get the remove row; others get a different add type on the home
                // target than elsewhere, which changes whether the row starts held back.
                if (isBlacklisted) {
                    items.add(createItem(LauncherEvent.BLACKLIST_REMOVE));
                } else if (!isHome) {
                    items.add(createItem(LauncherEvent.BLACKLIST_ADD));
                } else {
                    items.add(createItem(LauncherEvent.EXPANDED_BLACKLIST_ADD));
                }
            }
            if (isApp) {
                // Reading the lazy intent here decides whether the usage row appears; ApplyContent
                // reads the same lazy value on tap.
                boolean hasUsageStats = ((AppShortcutItem) item).usageSettingsIntent.getValue() != null;
                if (hasUsageStats) {
                    items.add(createItem(LauncherEvent.USAGE_STATS));
                }
            }
            // A suggestion-removed item can be restored; otherwise the remove row appears only on
            // home, for non-favorites found in the hidden list.
            if (isSuggestionRemoved) {
                items.add(createItem(LauncherEvent.SUGGESTIONS_ADD));
            } else if (isHome && !isFavorite && CollectionsKt.contains(
                    AppOptionsSheet.this.component.listeners.hidden.items, item)) {
                items.add(createItem(LauncherEvent.SUGGESTIONS_REMOVE));
            }
            // Favorites can be edited; blacklisted items get an add row with an extra summary; all
            // others get the plain add row.
            if (isFavorite) {
                items.add(createItem(LauncherEvent.FAVORITES_EDIT));
            } else if (isBlacklisted) {
                items.add(createItem(LauncherEvent.FAVORITES_ADD_FROM_BLACKLIST));
            } else {
                items.add(createItem(LauncherEvent.FAVORITES_ADD));
            }
            // Skipped for delete-action shortcuts and inside parent pop-ups, where the constructor
            // adds its own pop-up row.
            if (!((item instanceof ShortcutItem) && ((ShortcutItem) item)
                    .isDeleteAction()) && !(AppOptionsSheet.this.parentItem instanceof ParentPopUpItem)) {
                items.add(createPopUpItem(LauncherEvent.EDIT_POP_UP_EXPANDED, item));
            }
            // media
            boolean isMediaApp = CollectionsKt.contains(listeners.mediaApps.items, item)
                    && AppOptionsSheet.this.component.getRepository().state().enabled;
            // Only app items can carry flag bit 0x0010; for other items this is false.
            boolean isMedia = isApp ? (((AppShortcutItem) item).flags & 0x0010) == 0x0010 : false;
            // A listed media app or a flagged app gets the collapsed media type, checked only if
            // listed; others get the expanded type, unchecked.
            if (isMediaApp || isMedia) {
                items.add(createMediaItem(LauncherEvent.MEDIA_COLLAPSED, isMediaApp));
            } else {
                items.add(createMediaItem(LauncherEvent.MEDIA_EXPANDED, false));
            }
        }
    }

    public final ContentSource.ContentParts getHeaderHolder() {
        // The first call runs the repository fetch; later calls return the same parts.
        return (ContentSource.ContentParts) holderLazy.getValue();
    }

    /**
     * Holder for divider rows; it binds nothing, but a click handler is still attached.
     */
    public final class DividerHolder extends SheetAdapter<OptionItem>.BaseViewHolder<OptionItem> {

        public DividerHolder(View view) {
            super(view);
            AppOptionsSheet.this.setClickHandler(this, view, new DividerHolderClickListener(AppOptionsSheet.this, this));
        }

        @Override
        public void bind(OptionItem item) {
        }
    }

    /**
     * Switch row for media status; checked is fixed when the row is built and is applied by
     * SwitchHolder.bind.
     */
    public final class MusicItem extends ActionItem {
        public final boolean checked;

        public MusicItem(LauncherEvent type, long creationTimestamp, int layoutStyle, Drawable icon, CharSequence title, CharSequence summary, boolean checked) {
            super(type, 0, icon, 0, title, 0, summary, creationTimestamp, layoutStyle, false, 554);
            this.checked = checked;
        }

        /**
         * Toggles the switch only when ApplyContent allows it; the holder must be a SwitchHolder.
         */
        @Override
        public void onClick(RecyclerView.ViewHolder holder, View view) {
            ((SwitchHolder) holder).switchView.toggle();
        }
    }

    /**
     * Row with icon, title and optional summary, built from resource ids or ready values under a
     * default mask.
     */
    public class ActionItem extends OptionItem {
        public final Drawable icon;
        public boolean enabled;
        public final CharSequence title;
        public final CharSequence summary;

        // each set bit of mask makes the matching argument fall back to its default
        public ActionItem(LauncherEvent type, int icon, Drawable decorationIcon, int header, CharSequence headerText,
                          int secondary, CharSequence secondaryText, long creationTimestamp, int layoutStyle,
                          boolean enabled, int mask) {
            // Bit 128 replaces the passed id with the current time and bit 256 replaces the layout
            // style with 2, so most rows get a fresh id and the plain text tile.
            super(type, (mask & 128) != 0 ? TimeSource.currentTimeMillis() : creationTimestamp, (mask & 256) != 0 ? 2 : layoutStyle);
            icon = (mask & 2) != 0 ? 0 : icon;
            if ((mask & 4) != 0) {
                // Bit 4 loads the drawable from the icon id, after bit 2 may have zeroed it; a
                // zero id gives no drawable.
                decorationIcon = icon != 0 ? context.getDrawable(icon) : null;
            }
            header = (mask & 8) != 0 ? 0 : header;
            if ((mask & 16) != 0) {
                headerText = header != 0 ? context.getString(header) : null;
            }
            secondary = (mask & 32) != 0 ? 0 : secondary;
            if ((mask & 64) != 0) {
                secondaryText = secondary != 0 ? context.getString(secondary) : null;
            }
            this.title = headerText;
            this.summary = secondaryText;
            // Bit 512 forces enabled to true; when it is clear the passed flag is used, so rows
            // built with mask 222 stay disabled.
            this.enabled = (mask & 512) != 0 ? true : enabled;

            // Drawables are wrapped at two thirds of their size; a missing drawable leaves icon
            // null and the icon view empty.
            this.icon = decorationIcon != null ? new InsetIconDrawable(decorationIcon, 0.6666667F) : null;
        }

        /**
         * Only enabled rows react to taps in ApplyContent.
         */
        @Override
        public final boolean isClickable() {
            return this.enabled;
        }
    }


    /**
     * Holder for text tiles; each view may be missing from a layout, so every use is null-checked.
     */
    public class TextHolder extends SheetAdapter<OptionItem>.BaseViewHolder<ActionItem> {
        public final TextView summaryView;
        public final TextView titleView;
        public final ImageView iconView;

        public TextHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_image_view);
            titleView = (TextView) itemView.findViewById(R.id.header_text_view);
            summaryView = (TextView) itemView.findViewById(R.id.secondary_text_view);

            AppOptionsSheet.this.setClickHandler(this, itemView, new TextHolderClickListener(AppOptionsSheet.this, this));
            // The icon view is made visible once here; bind only changes its drawable.
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bind(ActionItem action) {
            if (this.iconView != null) {
                this.iconView.setImageDrawable(action.icon);
            }
            if (this.titleView != null) {
                this.titleView.setText(action.title);
            }
            if (this.summaryView != null) {
                CharSequence txt = action.summary;
                // A null or empty summary hides the second line, so single-line rows take no extra
                // space.
                if (!(txt == null || txt.length() == 0)) {
                    this.summaryView.setVisibility(View.VISIBLE);
                    this.summaryView.setText(txt);
                } else {
                    this.summaryView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holder for switch tiles; it adds the switch to the text views of TextHolder.
     */
    public final class SwitchHolder extends TextHolder {
        public final SwitchCompat switchView;

        public SwitchHolder(View itemView) {
            super(itemView);
            this.switchView = (SwitchCompat) itemView.findViewById(R.id.compound_button);
        }

        @Override
        public void bind(ActionItem action) {
            super.bind(action);

            // Casts to MusicItem, so only MusicItem rows may use layout style 1.
            this.switchView.setChecked(((MusicItem) action).checked);
        }
    }

    /**
     * Base row: its type orders it in the list, its id identifies it and extra is its layout
     * style.
     */
    public class OptionItem implements AdapterBase.ItemContract {
        public final LauncherEvent type;
        public final long id;
        /**
         * Layout style: 1 switch, 2 text, 3 divider, 4 secondary text; getLayoutId maps it to a
         * tile.
         */
        public final int extra;

        public OptionItem(LauncherEvent type, long id, int extra) {

            this.type = type;
            this.id = id;
            this.extra = extra;
        }

        @Override
        public int getLayoutId() {
            // extra, the layout style (1 switch, 2 text, 3 divider, 4 secondary text), selects the
            // tile. Other values throw.
            int index = this.extra - 1;
            int layoutId;
            switch (index) {
                case 0:
                    layoutId = R.layout.dialog_sheet_tile_switch;
                    return layoutId;
                case 1:
                    layoutId = R.layout.dialog_sheet_tile_no_selection_indicator;
                    return layoutId;
                case 2:
                    layoutId = R.layout.dialog_sheet_tile_divider;
                    return layoutId;
                case 3:
                    layoutId = R.layout.details_sheet_tile_secondary;
                    return layoutId;
                default:
                    // Any other style throws, so each row must be built with a style from 1 to 4.
                    throw new NoWhenBranchMatchedException();
            }
        }

        public boolean isClickable() {
            return false;
        }

        public void onClick(RecyclerView.ViewHolder holder, View itemView) {
        }

        @Override
        public boolean isItemSame(Object other) {
            OptionItem it = (OptionItem) other;
            // Identity is the id alone, which most rows take from the time at creation.
            return this.id == it.id;
        }

        @Override
        public boolean hasSameContent(Object other) {
            // Always returns false, so no two rows ever count as having the same content.
            boolean same = false;
            OptionItem it = (OptionItem) other;

            return same;
        }

        @Override
        public int compareTo(Object other) {
            OptionItem item = (OptionItem) other;
            // Ordering follows the LauncherEvent declaration order.
            int result = this.type.compareTo(item.type);
            // Enum compareTo gives the ordinal difference; for ordinals 4 and 10 the result is -6,
            // placing the first row higher.
            return result == 0 ? 0 : result;
        }
    }
}
