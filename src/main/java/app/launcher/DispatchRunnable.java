/*
 * Runs one of several unrelated UI or state actions, chosen by an int tag that the constructor
 * sets from the target's parameter type. run() casts the target back without checking, so the tag
 * and the stored object must stay paired. Actions include starting an animator, refreshing pending
 * icon items, choosing a notification group's representative, animating the activity, pushing
 * selected app ranks to two receivers, binding a widget once, detaching a list, queuing an action
 * runnable, and switching a toggle off.
 */
package app.launcher;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchRunnable implements Runnable {
    /**
     * Set only by the constructors, each to a distinct value from 1 to 9, and read only by run().
     */
    public final int kind;
    public final Object target;

    public DispatchRunnable(Animator target) {
        kind = 1;
        this.target = target;
    }

    public DispatchRunnable(NotificationGroup target) {
        kind = 3;
        this.target = target;
    }

    public DispatchRunnable(WidgetViewHolder target) {
        kind = 6;
        this.target = target;
    }

    public DispatchRunnable(LauncherActivity target) {
        kind = 4;
        this.target = target;
    }

    public DispatchRunnable(PendingAction target) {
        kind = 8;
        this.target = target;
    }

    public DispatchRunnable(IconPackGrid target) {
        kind = 2;
        this.target = target;
    }

    public DispatchRunnable(ListHost target) {
        kind = 7;
        this.target = target;
    }

    public DispatchRunnable(LauncherKeyRouter target) {
        kind = 5;
        this.target = target;
    }

    public DispatchRunnable(ToggleTarget target) {
        kind = 9;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DispatchGate gate = (DispatchGate) this.target;
                synchronized (gate) {
                    gate.scheduled = false;
                    DispatchGate.Queue queue = gate.queue;
                    synchronized (queue) {
                        Arrays.fill(queue.flags, false);
                        queue.dirty = true;
                    }
                    return;
                }
            case 1:
                ((Animator) this.target).start();
                return;
            case 2:
                ((IconPackGrid) this.target).pendingItems.refresh();
                return;
            // Picks the notification that represents the group. With fewer than two items, the
            // only item or null is taken; otherwise the list is scanned in order.
            case 3:
                NotificationGroup group = (NotificationGroup) this.target;
                NotificationItem oldSelection = group.selected;
                List<NotificationItem> items = group.items;
                NotificationItem best;
                if (items.size() < 2) {
                    if (!items.isEmpty()) {
                        best = items.get(0);
                    } else {
                        best = null;
                    }
                } else {
                    int lastIndex = items.size() - 1;
                    if (lastIndex >= 0) {
                        String lastKey = null;
                        best = null;
                        int index = 0;
                        while (true) {
                            int next = index + 1;
                            NotificationItem candidate = items.get(index);
                            String key = candidate.getGroupKey();
                            candidateCheck: {
                                // An item whose group key equals the key of the last accepted
                                // candidate is skipped. lastKey changes only when a candidate
                                // passes, so a rejected summary does not hide the items after it.
                                if (lastKey == null || !Intrinsics.areEqual(lastKey, key)) {
                                    // a summary only counts when at least two following items share its key
                                    if (candidate.summary) {
                                        // Counts the run of consecutive following items that share
                                        // the summary's key, stopping at the first different key.
                                        // For example, [S(a), x(a), y(a), z(b)] gives 2, so S is
                                        // kept, while [S(a), x(a), z(b)] gives 1, so S is skipped
                                        // and x(a) is still considered.
                                        int size = items.size();
                                        int sameKeyCount;
                                        if (next < size) {
                                            int j = next;
                                            sameKeyCount = 0;
                                            while (true) {
                                                int nextJ = j + 1;
                                                if (!Intrinsics.areEqual(items.get(j).getGroupKey(), key)) {
                                                    break;
                                                }
                                                sameKeyCount++;
                                                if (nextJ >= size) {
                                                    break;
                                                }
                                                j = nextJ;
                                            }
                                        } else {
                                            sameKeyCount = 0;
                                        }
                                        if (sameKeyCount < 2) {
                                            break candidateCheck;
                                        }
                                    }
                                    // A candidate replaces best when best is hidden and the
                                    // candidate is not. If both have the same hidden flag, a
                                    // summary beats a non-summary. If the summary flags also
                                    // match, compareTo decides, and because the test is <= 0, a
                                    // later equal item wins.
                                    if (best != null) {
                                        boolean candidateHidden = candidate.hidden;
                                        boolean replace = best.hidden;
                                        if (candidateHidden == replace) {
                                            replace = candidate.summary;
                                            if (replace == best.summary) {
                                                if (candidate.compareTo(best) <= 0) {
                                                    replace = true;
                                                } else {
                                                    replace = false;
                                                }
                                            }
                                        }
                                        if (replace) {
                                            best = candidate;
                                        }
                                    } else {
                                        best = candidate;
                                    }
                                    lastKey = key;
                                }
                            }
                            if (next > lastIndex) {
                                break;
                            }
                            index = next;
                        }
                    } else {
                        best = null;
                    }
                }
                // only keep a selection that stands for more than one item
                if (best == null || best.childCount <= 1) {
                    best = null;
                }
                group.selected = best;
                // The result counts as unchanged when it is the same object as before (including
                // null to null) or when both are non-null with the same content. Null to non-null,
                // or the reverse, counts as changed.
                boolean contentChanged = !(best == oldSelection || (best != null && oldSelection != null && best.isSameContent(oldSelection)));
                // With a listener, the change is reported at once with the group id. Without one,
                // changed is only ever raised, never cleared, here, and ready marks that a result
                // is waiting.
                NotificationHub.LifecycleCleanup listener = group.store.listener;
                if (listener != null) {
                    listener.onChanged(group.id, contentChanged);
                } else {
                    if (!group.changed) {
                        group.changed = contentChanged;
                    }
                    group.ready = true;
                }
                // Cleared on both paths.
                group.pending = false;
                return;
            case 4:
                ((LauncherActivity) this.target).animate();
                return;
            case 5:
                // Builds one rank pair for every AppShortcutItem whose app is in selectedApps. A
                // section holding several such items adds its key several times.
                LauncherKeyRouter host = (LauncherKeyRouter) this.target;
                Iterable sections = host.host.state.sections.values();
                ArrayList<ItemKey2> ranks = new ArrayList<>();
                for (ActiveSessionSource section : (Iterable<ActiveSessionSource>) sections) {
                    for (LauncherItem entry : section) {
                        if (entry instanceof AppShortcutItem) {
                            AppInfo appInfo = entry.getContainer();
                            if (host.selectedApps.contains(appInfo)) {
                                // For example, key 0x00030002 becomes the pair (2, 3).
                                int key = section.key;
                                // the key packs the low and the high 16 bits of the rank
                                ranks.add(new ItemKey2(0xffff & key, key >>> 16));
                            }
                        }
                    }
                }
                // Both receivers get the same selection and ranks. The set is cleared only after
                // both calls, since clearing it first would send them an empty selection.
                host.getChannel().updateItems(host.selectedApps, ranks);
                host.getSecondary().updateItems(host.selectedApps, ranks);
                host.selectedApps.clear();
                return;
            case 6:
                WidgetViewHolder widgetHost = (WidgetViewHolder) this.target;
                // The attached flag makes binding happen at most once. It is set even when no
                // widget item exists yet, so this runnable then binds nothing.
                if (!widgetHost.attached) {
                    widgetHost.attached = true;
                    ResizableWidgetItem widgetItem = widgetHost.widgetItem;
                    if (widgetItem != null) {
                        widgetHost.bindWidget(widgetItem);
                    }
                }
                return;
            case 7:
                ListHost listHost = (ListHost) this.target;
                // The adapter is detached from the RecyclerView before its view is removed from
                // the parent.
                listHost.recyclerView.setAdapter(null);
                listHost.parent.removeView(listHost.child);
                return;
            case 8:
                PendingAction action = (PendingAction) this.target;
                // Does not run the action; it appends a new ActionRunnable wrapping it to the
                // action's own callback list.
                action.callbacks.add(new ActionRunnable(action));
                return;
            default:
                // Reached for kind 9, which is set by the ToggleTarget constructor.
                ToggleTarget toggle = (ToggleTarget) this.target;
                toggle.apply(false);
                return;
        }
    }
}
