/*
 * Hosts app widgets for the launcher, keeping a map from widget id to view and following a
 * lifecycle owner to start and stop listening. While the host does not listen, getOrCreateView
 * hands out placeholder views. Once startListening succeeds, placeholders that are attached to a
 * window and whose holder has a widget item are bound again. Views the platform creates pass
 * through onCreateView into the same map, and clearViews and deleteAppWidgetId keep the map in
 * step with the platform. Provider-change callbacks are passed on to registered listeners.
 */
package dralalio.launcher.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.launcher.AppComponent;
import app.launcher.BuildFlags;
import app.launcher.PlaceholderWidgetView;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.launcher.WidgetHostView;
import app.launcher.WidgetViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

public final class LauncherAppWidgetHost extends AppWidgetHost implements LifecycleEventObserver {
    public final AppComponent appState;
    /**
     * Keyed by app widget id; holds both platform-created views and placeholders.
     */
    public final SparseArray<WidgetHostView> views;
    public final ArrayList<ProvidersChangedListener> listeners;

    /**
     * Set before each platform call, so it reflects the requested state even when that call throws
     * and the exception is swallowed.
     */
    public boolean listening;
    public int lifecycleOwnerHash;

    public static final HostCompanion Companion = new HostCompanion(null);

    public LauncherAppWidgetHost(AppComponent appState) {
        // The platform ties allocated widget ids to this host id, so it must stay the same across
        // runs.
        super(appState.context, 4354);
        this.appState = appState;
        this.views = new SparseArray<>();
        this.listeners = new ArrayList<>();
    }

    @Override
    public void clearViews() {
        super.clearViews();
        views.clear();
    }

    @Override
    public void deleteAppWidgetId(int appWidgetId) {
        super.deleteAppWidgetId(appWidgetId);
        views.remove(appWidgetId);
    }

    public final void setListening(boolean value) {
        // Skips platform calls when the state already matches.
        if (this.listening == value) return;
        if (value) {
            startListening();
        } else {
            stopListening();
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // When BuildFlags.listenOnStart is set, listening follows ON_START and ON_STOP; otherwise
        // it follows ON_CREATE and ON_DESTROY.
        switch (event) {
            case ON_CREATE:
                this.lifecycleOwnerHash = owner.hashCode();
                if (!BuildFlags.listenOnStart) {
                    setListening(true);
                }
                break;
            case ON_START:
                if (BuildFlags.listenOnStart) setListening(true);
                break;
            case ON_STOP:
                if (BuildFlags.listenOnStart) setListening(false);
                break;
            case ON_DESTROY:
                if (!BuildFlags.listenOnStart) setListening(false);
                // Empties the id map as well, so getWidgetView returns null until views are
                // created again.
                clearViews();
                // Another owner took over the host, so keep listening for it.
                if (owner.hashCode() != this.lifecycleOwnerHash)
                    setListening(true);
                break;
        }
    }

    public final WidgetHostView getWidgetView(int widgetId) {
        // Placeholders also count as absent, so callers only receive views the platform created.
        WidgetHostView view = views.get(widgetId);
        if (view == null || (view instanceof PlaceholderWidgetView))
            return null;
        return view;
    }

    /**
     * The view of a widget: the platform creates it while the host listens; until then a
     * placeholder stands in for it, and startListening binds the widget again.
     */
    public final WidgetHostView getOrCreateView(AppComponent context, int appWidgetId, AppWidgetProviderInfo info) {
        if (!listening) {
            WidgetHostView placeholder = new PlaceholderWidgetView(context);
            placeholder.setAppWidget(appWidgetId, info);
            views.put(appWidgetId, placeholder);
            return placeholder;
        }
        // The platform calls onCreateView, which stores the view in the map; the cast holds
        // because onCreateView always returns a WidgetHostView.
        return (WidgetHostView) createView(context.context, appWidgetId, info);
    }

    @Override
    public AppWidgetHostView onCreateView(Context context, int id, AppWidgetProviderInfo info) {
        WidgetHostView view = new WidgetHostView(appState);
        views.put(id, view);
        return view;
    }

    @Override
    public void onProviderChanged(int appWidgetId, AppWidgetProviderInfo provider) {
        super.onProviderChanged(appWidgetId, provider);
    }

    @Override
    public void onProvidersChanged() {
        if (!listeners.isEmpty()) {
            // Iterates over a copy, so a listener can add or remove listeners during its callback
            // without a ConcurrentModificationException.
            Iterator<ProvidersChangedListener> it = new ArrayList<>(listeners).iterator();
            while (it.hasNext()) {
                it.next().onChanged();
            }
        }
    }

    @Override
    public void startListening() {
        this.listening = true;
        try {
            super.startListening();
        } catch (Exception e) {
            // These failures are swallowed: listening stays true, but the placeholder rebinding
            // below is skipped; any other exception is rethrown.
            if (e.getCause() instanceof TransactionTooLargeException) return;
            if (e.getCause() instanceof DeadObjectException) return;
            if (e instanceof NullPointerException) return;
            throw e;
        }

        // Rebind placeholder views that are still waiting for their widget.
        for (int i = views.size() - 1; i >= 0; i--) {
            WidgetHostView view = views.valueAt(i);
            if ((view instanceof PlaceholderWidgetView) && view.isAttachedToWindow()) {
                WidgetViewHolder holder = view.getWidgetViewHolder();
                // Only holders that are attached and still have a widget item are rebound.
                if (holder.attached && holder.widgetItem != null) {
                    holder.bindWidget(holder.widgetItem);
                }
            }
        }
    }

    @Override
    public void stopListening() {
        // A NullPointerException from the platform is ignored; listening is already false.
        this.listening = false;
        try {
            super.stopListening();
        } catch (NullPointerException ignored) {
        }
    }

    public interface ProvidersChangedListener {
        void onChanged();
    }

    public static final class HostCompanion {
        public HostCompanion(DefaultConstructorMarker rk) {
        }
    }
}
