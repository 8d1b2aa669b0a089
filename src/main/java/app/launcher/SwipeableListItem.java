/*
 * Abstract launcher list item that gets its collaborators from Koin on first use and keeps a
 * mutable list of child items. init adds the item to the registry hub and the item listener and
 * resolves its controller; dispose cancels that controller and removes the item from both again.
 * register schedules a drag-controller update, subscribes to the event bus and submits the
 * children to the key router. updateItemsFor rebuilds factory-backed children whose container or
 * key appears in the given lists. Equality and hashing depend only on the search key, which also
 * decides whether the item counts as attached.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExceptionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.CollectionsKt;

public abstract class SwipeableListItem extends SelectableBase implements KoinComponent, ItemListener.Observer {
    public boolean needsLayout;
    public final AppComponent owner;
    public final SwipeableListItem parentItem;
    public ItemController config;
    public final boolean enabled;
    public final Lazy contextLazy;
    public final Lazy itemListLazy;
    public final Lazy eventBusLazy;
    public final Lazy taskQueueLazy;
    public final Lazy registryLazy;
    public final Lazy listenerLazy;
    public final Lazy factoryLazy;
    public final SearchTarget key;
    /**
     * Starts as the immutable empty list and is passed as is to the ticker in scheduleUpdate.
     */
    public List<Section.Listener> listeners;
    /**
     * Mutable so that updateItemsFor can replace entries in place. register submits this same list
     * object to the router.
     */
    public List<ListItem> items;

    public SwipeableListItem(AppComponent appComponent, SearchTarget searchTarget, int[] iArr,
            boolean z, SwipeableListItem swipeableListItem) {
        super(iArr, z);
        owner = appComponent;
        key = searchTarget;
        parentItem = swipeableListItem;
        // Each lazy resolves from the item's own scope when it is a ScopeProvider, and from the
        // Koin root scope otherwise. SYNCHRONIZED means the lookup runs at most once, even when
        // threads race on first access.
        contextLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
            public final Object invoke() {
                KoinComponent component = SwipeableListItem.this;
                return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope()
                        : component.getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(Context.class), null, null);
            }
        });
        itemListLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
            public final Object invoke() {
                KoinComponent component = SwipeableListItem.this;
                return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope()
                        : component.getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(LauncherKeyRouter.class), null,
                        null);
            }
        });
        eventBusLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
            public final Object invoke() {
                KoinComponent component = SwipeableListItem.this;
                return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope()
                        : component.getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(EventDispatcher.class), null, null);
            }
        });
        taskQueueLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
            public final Object invoke() {
                KoinComponent component = SwipeableListItem.this;
                return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope()
                        : component.getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(DragController.class), null,
                        null);
            }
        });
        registryLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
            public final Object invoke() {
                KoinComponent component = SwipeableListItem.this;
                return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope()
                        : component.getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(ListenerHub.class), null, null);
            }
        });
        listenerLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
            public final Object invoke() {
                KoinComponent component = SwipeableListItem.this;
                return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope()
                        : component.getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(ItemListener.class), null, null);
            }
        });
        factoryLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new Function0<Object>() {
            public final Object invoke() {
                KoinComponent component = SwipeableListItem.this;
                return (component instanceof ScopeProvider ? ((ScopeProvider) component).getScope()
                        : component.getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(ListItemFactory.class), null, null);
            }
        });
        enabled = true;
        items = new ArrayList<>(0);
        listeners = EmptyList.INSTANCE;
    }

    /**
     * The bits of i pick defaults. 4 gives an empty id array, 8 forces z to false, and 16 takes
     * the parent from the app list's default parent. For example, i = 12 gives empty ids and z
     * false, and the passed parent is kept.
     */
    public SwipeableListItem(AppComponent appComponent, SearchTarget searchTarget, int[] iArr, boolean z,
            SwipeableListItem swipeableListItem, int i) {
        this(appComponent, searchTarget, (i & 4) != 0 ? new int[0] : iArr, (i & 8) != 0 ? false : z,
                (i & 16) != 0 ? appComponent.getAppList().getDefaultParent() : swipeableListItem);
    }

    public final ListItemFactory getFactory() {
        return (ListItemFactory) factoryLazy.getValue();
    }

    public boolean canSwap(int i, int i2) {
        return false;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public final LauncherKeyRouter getItemList() {
        return (LauncherKeyRouter) itemListLazy.getValue();
    }

    /**
     * The order is flush and schedule first, then subscribe to events, then hand the current
     * children to the router with the flag set to true.
     */
    public void register() {
        scheduleUpdate();
        getEventBus().subscribe(this);
        getItemList().submit(items, true);
    }

    public boolean onSwipe(View view, float f) {
        return false;
    }

    public SwipeCallback getSwipeCallback() {
        return null;
    }

    public final ItemController getConfig() {
        ItemController itemController = config;
        if (itemController != null) {
            return itemController;
        }
        return null;
    }

    /**
     * Walks the children by index. Only FactoryItem entries are checked: each builds a fresh item,
     * and if that item's container is in the app list or its key is in the key list, the factory
     * wraps the entry and the wrapped item takes its slot.
     */
    public final void updateItemsFor(List<AppInfo> list, List<ItemKey2> list2) {
        boolean isAttached = isAttached();
        // The loop ends once i reaches size, the last index. With an empty list size is -1, so
        // nothing runs. With three items it visits indexes 0, 1 and 2, then returns.
        int size = items.size() - 1;
        if (size >= 0) {
            int i = 0;
            while (true) {
                int i2 = i + 1;
                ListItem itemWindow = items.get(i);
                if (itemWindow instanceof FactoryItem) {
                    LauncherItem createItem = ((ItemFactory) itemWindow).createItem();
                    if (list.contains(createItem.getContainer()) || list2.contains(createItem.key)) {
                        items.set(i, this.getFactory().wrap(this.owner, (FactoryItem) itemWindow));
                        // The router only refreshes rows for an item it currently holds. Otherwise
                        // the replacement just waits in the list for the next submit.
                        if (isAttached) {
                            this.getItemList().refreshItem(i);
                        }
                    }
                }
                if (i2 > size) {
                    return;
                }
                i = i2;
            }
        }
    }

    /** updateItemsFor, under the name the router's update (DispatchRunnable) calls. */
    public final void updateItems(List<AppInfo> list, List<ItemKey2> list2) {
        updateItemsFor(list, list2);
    }

    @Override
    public void onAttachListener(ItemListener itemListener) {
    }

    public Drawable getDrawable() {
        return null;
    }

    /**
     * Must run before dispose. dispose undoes each registration made here and cancels the
     * controller that is assigned here.
     */
    public void init() {
        int[] iArr = ids;
        boolean z = false;
        // Items with an empty id list are only registered when flagged to be
        if (!(iArr == null || iArr.length != 0) && !alwaysRegistered) {
            z = true;
        }
        if (!z) {
            // Registration is skipped only when ids is non-null and empty and the alwaysRegistered
            // flag is off.
            getRegistry().items.add(this);
        }
        // The controller is looked up directly each time init runs. It is not lazy like the other
        // collaborators.
        config = (ItemController) (this instanceof ScopeProvider ? ((ScopeProvider) this).getScope()
                : getKoin().scopeRegistry.rootScope).get(Reflection.getOrCreateKotlinClass(ItemController.class), null, null);
        getListener().addListener(this, false);
    }

    public final ListenerHub getRegistry() {
        return (ListenerHub) registryLazy.getValue();
    }

    /**
     * Keys are compared by reference, not with key.equals. Two items built with the same
     * SearchTarget object are therefore equal.
     */
    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof SwipeableListItem) && key == ((SwipeableListItem) obj).key;
        }
        return true;
    }

    public final EventDispatcher getEventBus() {
        return (EventDispatcher) eventBusLazy.getValue();
    }

    @Override
    public KoinContext getKoin() {
        return KoinComponent.Companion.requireKoin(this);
    }

    @Override
    public int hashCode() {
        // Hashes the key alone, so equal items land in the same bucket.
        return Objects.hash(key);
    }

    public void clearLayoutFlag() {
        needsLayout = false;
    }

    public final DragController getTaskQueue() {
        return (DragController) taskQueueLazy.getValue();
    }

    public void dispose() {
        // Cancels the controller's coroutine scope with a message that embeds the key, then
        // removes the item from the listener and the registry that init added it to.
        CoroutineScopeKt.cancel(getConfig(),
                ExceptionsKt.CancellationException(LogBuilder.start("AQb/wh61duYceEYBbp8[").append(key)
                        .append("] KQL52A+yavEr").toString(), null));
        getListener().listeners.remove(this);
        getRegistry().items.remove(this);
    }

    /**
     * The pending queue is always flushed first. Scheduling then happens only when this item is in
     * the router's list.
     */
    public final void scheduleUpdate() {
        DragController taskQueue = getTaskQueue();
        taskQueue.flush();
        if (isAttached()) {
            DragController taskQueue2 = getTaskQueue();
            // Desktop screens schedule only once; other items become the pending item
            if (this instanceof DesktopScreen) {
                // A desktop screen ticks with the queue's delay only when nothing is scheduled
                // yet, then marks the queue scheduled. Repeated calls do nothing until the flag is
                // cleared.
                if (!taskQueue2.scheduled) {
                    taskQueue2.ticker.onTick(taskQueue2.delay);
                    taskQueue2.scheduled = true;
                    return;
                }
                return;
            }
            // Any other item becomes the pending item, clears the scheduled flag and ticks right
            // away with its listeners.
            taskQueue2.pendingItem = this;
            taskQueue2.scheduled = false;
            taskQueue2.ticker.onTick(listeners);
        }
    }

    @Override
    // app.launcher.ItemListener.Observer
    public void onDataChanged(ActiveSessionSource activeSessionSource,
            List<? extends LauncherItem> list,
            List<? extends LauncherItem> list2,
            Collection<? extends LauncherItem> collection,
            Collection<? extends LauncherItem> collection2, boolean z) {
    }

    /**
     * Uses contains, which goes through equals. An item with the same key object therefore also
     * counts as attached.
     */
    public final boolean isAttached() {
        return CollectionsKt.contains(getItemList().getList(), this);
    }

    public void onViewRecycled(View view) {
    }

    /**
     * An item with a parent is alive while the router reports it as a child of that parent. An
     * item without a parent is alive while the router is the root list.
     */
    public boolean isAlive() {
        SwipeableListItem swipeableListItem = parentItem;
        return swipeableListItem != null ? getItemList().isChildOf(swipeableListItem) : getItemList().isRootList();
    }

    public boolean isSelectable() {
        return false;
    }

    @Override
    public String toString() {
        // Wraps the key in a short tag for log output.
        return LogBuilder.start("Ls(").append(key).append(')').toString();
    }

    public final Context getContext() {
        return (Context) contextLazy.getValue();
    }

    public void onViewAttached(View view) {
    }

    @Override
    public void onListenerAdded(ItemListener itemListener) {
    }

    /**
     * The same listener instance is used by init to add the item and by dispose to remove it.
     */
    public final ItemListener getListener() {
        return (ItemListener) listenerLazy.getValue();
    }
}
