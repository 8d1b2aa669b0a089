/*
 * Adapter that runs in one of two modes, chosen by which constructor builds it and kept in
 * variant. In mode 1 it shows a browsers section: it collects selected apps with their shortcuts,
 * returns a fixed sorted list, and opens a dialog for the default-browser entry. In mode 0 it
 * edits the shortcuts of an active session. A confirm click saves the selection, puts the section
 * back into the header's sections list and submits a ShortcutLaunch, while back submits an empty
 * one. In both mode-0 paths the request is submitted before finishEdit is called.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import core.TaskerIntegration;
import dralalio.launcher.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.collections.SetsKt;

public final class BrowserCategory extends AppSelectionAdapter {
    // 1 = browsers category, 0 = shortcut selection for an active session
    public final int variant;
    /**
     * Holds a SectionHeader in mode 1 and a ShortcutTarget in mode 0; the casts in
     * findSuggestionGroup and onClick depend on this pairing with variant.
     */
    public final Object target;

    public BrowserCategory(AppComponent controller, BrowserSuggestionsSource host) {
        super(controller, host, false, true, 2, host.getKind() != 0);
        this.variant = 1;
        Context recentAppCount = getContextForCategory();
        Drawable icon = recentAppCount.getDrawable(dralalio.launcher.R.drawable.ic_globe);
        String label = getContextForCategory().getString(dralalio.launcher.R.string.category_browsers);
        this.target = new SectionHeader(
                icon,
                label);
        // The key check runs after the header is built, so a host whose key is neither 10 nor 11
        // (for example 12) makes the constructor throw IllegalArgumentException.
        List<Integer> valueList = CollectionsKt.listOf(new Integer[]{10, 11});
        if (!valueList.contains(host.key)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    public BrowserCategory(AppComponent controller, ShortcutTarget target, ActiveSessionSource section) {
        super(controller, section, true, false, 1, section.getKind() != 0);
        this.variant = 0;
        this.target = target;
    }

    @Override
    public void onEntryAction(LauncherItem item, boolean hasFlag, View pView) {
        switch (variant) {
            case 1:
                // Only a DefaultBrowserItem, and only while the default-apps status is not
                // default, opens DefaultBrowserDialog; any other item, or this item once the
                // status is default, goes to the parent handler.
                if (item instanceof DefaultBrowserItem
                        && !this.source.defaultApps.getStatus().isDefault) {
                    DefaultAppsManager defaultApps = this.source.defaultApps;
                    defaultApps.launcher.dialogManager.showDialog(true, false, new DefaultBrowserDialog(defaultApps));
                } else {
                    super.onEntryAction(item, hasFlag, pView);
                }
                return;
            default:
                super.onEntryAction(item, hasFlag, pView);
                return;
        }
    }

    @Override
    public Pair findSuggestionGroup(List traceTags) {
        switch (variant) {
            case 1:
                {
                    // Holds each kept app followed directly by the shortcuts that loadAppShortcuts
                    // returns for it.
                    ArrayList resultList = new ArrayList<>();
                    Set keySet = SetsKt.setOf(new String[]{
                        "com.google.android.googlequicksearchbox",
                        "com.google.android.apps.searchlite"
                    });
                    ArrayList<AppShortcutItem> appShortcuts = new ArrayList<>();

                    // Keep apps flagged 0x40 and the listed search apps
                    for (Object combinedLayoutTime : traceTags) {
                        LauncherItem item = (LauncherItem) combinedLayoutTime;
                        AppShortcutItem dragIndices;
                        if (item instanceof AppShortcutItem) {
                            dragIndices = (AppShortcutItem) item;
                            // Tests bit 0x40 of flags, so flags 0x41 passes while 0x01 is kept
                            // only if the package is one of the two in keySet.
                            boolean flagged = (dragIndices.flags & 64L) == 64L;
                            if (!flagged && !keySet.contains(item.getContainer().getPackageName())) {
                                dragIndices = null;
                            }
                        } else {
                            dragIndices = null;
                        }
                        if (dragIndices != null) {
                            appShortcuts.add(dragIndices);
                        }
                    }
                    // Sorting by rank before expansion makes the app blocks, each with its own
                    // shortcuts, follow rank order.
                    CollectionsKt.sortWith(appShortcuts, LauncherItem.Companion.getRankOrder());
                    for (AppShortcutItem app : appShortcuts) {
                        resultList.add(app);
                        AppComponent source = this.source;
                        resultList.addAll(source.getShortcuts().loadAppShortcuts(
                                source, app, true, true));
                    }
                    // Returns null rather than an empty group when no app qualified.
                    return !resultList.isEmpty() ? new Pair<>(resultList, (SectionHeader) target) : null;
                }
            // Mode 0 supplies no suggestion group.
            default:
                return null;
        }
    }

    @Override
    public List sortAndLimitItems(List e) {
        switch (variant) {
            case 1:
                {
                    // In mode 1 the incoming list e is ignored and the same four SortedEntry
                    // values, 1, 2, 3 and 6, come back in that order on every call.
                    ArrayList snapshotLayoutOrder = new ArrayList<>();
                    snapshotLayoutOrder.add(0, new SortedEntry(this.source, 1));
                    snapshotLayoutOrder.add(1, new SortedEntry(this.source, 2));
                    snapshotLayoutOrder.add(2, new SortedEntry(this.source, 3));
                    snapshotLayoutOrder.add(3, new SortedEntry(this.source, 6));
                    return snapshotLayoutOrder;
                }
            default:
                return super.sortAndLimitItems(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (variant) {
            case 0:
                {
                    ShortcutLaunch incomingRequest;
                    // With nothing selected, a ShortcutLaunch with null description and null
                    // extras is submitted instead.
                    if (!this.selectedItems.isEmpty()) {
                        this.section.updateSelection(this.selectedItems, false);
                        TaskerIntegration.Companion plugin = TaskerIntegration.Companion;
                        // The second argument is the selection size minus three, so 5 selected
                        // items give 2, and fewer than three items give a negative number.
                        String description = plugin.buildDescription(
                                this.selectedItems,
                                this.selectedItems.size() - 3);
                        ArrayList<String> components = AppUtils.toShortComponentNames(this.selectedItems);
                        Bundle extras = new Bundle();
                        // The extras carry the target's container under uuid, its enabled flag
                        // under enable, and the short component names under components.
                        extras.putString("uuid", ((ShortcutTarget) this.target).container);
                        extras.putBoolean("enable", ((ShortcutTarget) this.target).enabled);
                        extras.putStringArrayList("components", components);
                        incomingRequest = new ShortcutLaunch(description, extras);
                    } else {
                        incomingRequest = new ShortcutLaunch(null, null);
                    }
                    ShortcutsHeader actionType = this.source.getTasker().getLayout().actionType;
                    ShortcutTarget shortcut = (ShortcutTarget) this.target;
                    ActiveSessionSource suggestions = this.section;

                    // Linear search for the first section whose key equals the shortcut's host. If
                    // none matches, index stays -1, no swap or notify happens, and the request is
                    // still submitted.
                    int index = -1;
                    for (int i = 0; i < actionType.sections.size(); i++) {
                        ActiveSessionSource item = actionType.sections.get(i);
                        boolean equals = item.key == shortcut.host;
                        if (equals) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        ActiveSessionSource oldItem = actionType.sections.get(index);
                        // The old entry is replaced by this adapter's section and passed to
                        // loadIcon. The change is then reported with the new section's sessionId.
                        actionType.sections.set(index, suggestions);
                        actionType.loadIcon(oldItem);
                        actionType.host.getTasker()
                                .getLayout()
                                .notifySectionChanged(suggestions.sessionId);
                    }

                    RequestDispatcher uniqueId = this.source.getTasker().uniqueId;
                    // The dispatcher flag is set to true before each submit, here and in
                    // onBackPressed.
                    uniqueId.flags.set(true);
                    uniqueId.submit(incomingRequest);
                    // Closes without onBackPressed, whose empty ShortcutLaunch would replace the
                    // request above.
                    this.source.getTasker().finishEdit();
                    return;
                }
            default:
                {
                    // Outside mode 0 a click acts like back, deferring to the parent's back
                    // handling.
                    onBackPressed();
                    return;
                }
        }
    }

    @Override
    public boolean onBackPressed() {
        switch (variant) {
            case 0:
                {
                    // In mode 0, back always consumes the event by returning true. It submits an
                    // empty ShortcutLaunch and then finishes the edit.
                    RequestDispatcher identifier = this.source.getTasker().uniqueId;
                    ShortcutLaunch event = new ShortcutLaunch(null, null);
                    identifier.flags.set(true);
                    identifier.submit(event);
                    this.source.getTasker().finishEdit();
                    return true;
                }
            default:
                return super.onBackPressed();
        }
    }

}
