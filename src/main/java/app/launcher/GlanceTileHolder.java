/*
 * Renders an at-a-glance home tile with the clock, the next calendar event, weather and battery,
 * and reports event visibility to Kustom apps. The constructor inflates the layout and resolves
 * the agenda state model and Kustom bridge from Koin. It then sets up three lazily resolved
 * dependencies, registers the clock and agenda area for clicks and long clicks, styles the clock
 * and icons, and renders once through updateViews. updateViews diffs the model's current state
 * against previousState, the last state it rendered, and rewrites only the views whose part
 * changed. hasCalendarEvent reads back the event views' visibility, so it reflects what
 * updateViews last set.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.R;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

public final class GlanceTileHolder extends ViewHolder {
    /**
     * Holds the live State that updateViews reads; it is resolved once at construction rather than
     * lazily.
     */
    public final AgendaAction stateModel;
    /**
     * Checked for an installed Kustom wallpaper or widget app; its context sends the
     * calendar-event broadcast.
     */
    public final Kustom kustomBridge;

    /**
     * Each lazy resolves its dependency through Koin on the first getValue. Synchronized
     * initialization gives concurrent first reads one instance. typefaceLazy is forced in the
     * constructor to style the clock.
     */
    public final Lazy settingsLazy;
    public final Lazy typefaceLazy;
    public final Lazy themeLazy;


    /**
     * Last state rendered by updateViews. It is null until the first state change is applied, so
     * that call treats every non-null part of the state as new.
     */
    public AgendaAction.State previousState;
    public boolean hasPendingUpdate;

    public final TextView clockView;
    public final TextView dateView;
    public final TextView eventPrimaryView;
    public final TextView eventSecondaryView;
    public final View agendaContainer;
    public final ImageView weatherIconView;
    public final TextView weatherTemperatureView;
    public final ImageView batteryIconView;
    public final TextView batteryTextView;

    public GlanceTileHolder(TileHost activity, ViewGroup container) {
        super(activity, LayoutInflater.from(container.getContext()).inflate(R.layout.home_tile_at_a_glance, container, false), true);

        // Resolve from the holder's own scope if it has one, otherwise from Koin's root scope
        boolean isScopeComponent = (Object) this instanceof KoinScopeComponent;
        this.stateModel = (AgendaAction) (isScopeComponent ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(AgendaAction.class), null, null);
        this.kustomBridge = (Kustom) (isScopeComponent ? ((KoinScopeComponent) (Object) this).getScope()
                : KoinComponent.DefaultImpls.getKoin(this).scopeRegistry.rootScope)
                .get(Reflection.getOrCreateKotlinClass(Kustom.class), null, null);
        this.settingsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new SettingsLazyInitializer(this, null, null));
        this.typefaceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new TypefaceLazyInitializer(this, null, null));
        this.themeLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ThemeLazyInitializer(this, null, null));
        this.clockView = root.findViewById(R.id.clock);
        this.dateView = root.findViewById(R.id.date);
        this.weatherIconView = root.findViewById(R.id.weather_icon);
        this.weatherTemperatureView = root.findViewById(R.id.weather_temperature);
        this.batteryTextView = root.findViewById(R.id.battery_text);
        this.batteryIconView = root.findViewById(R.id.battery_icon);

        ImageView screenTimeIconView = root.findViewById(R.id.screen_time_icon);

        this.eventPrimaryView = root.findViewById(R.id.event_text_primary);
        this.eventSecondaryView = root.findViewById(R.id.event_text_secondary);


        TextView screenTimeTextView = root.findViewById(R.id.screen_time_text);
        this.agendaContainer = root.findViewById(R.id.agenda_container);
        // The clock and the agenda container are each handed to the host, along with this holder,
        // as targets for taps and long presses.
        activity.registerClickTarget(this, this.clockView);
        activity.registerClickTarget(this, this.agendaContainer);
        activity.registerLongClickTarget(this, this.clockView);
        activity.registerLongClickTarget(this, this.agendaContainer);
        TextView textView = this.clockView;
        // Reading the typeface lazy here resolves CustomFontManager from Koin during construction,
        // not on first use.
        CustomFontManager fontManager = (CustomFontManager) this.typefaceLazy.getValue();
        textView.setTypeface(fontManager.getFontSet().regular);
        this.batteryIconView.setImageDrawable(ShadowConfig.Companion.createDefault(ShadowConfig.Companion, R.drawable.ic_flash_small_on_wallpaper, this.context, 0.0f, 4));
        screenTimeIconView.setImageDrawable(ShadowConfig.Companion.createDefault(ShadowConfig.Companion, R.drawable.ic_smartphone_small_on_wallpaper, this.context, 0.0f, 4));
        updateViews();
        ((View)this.root).setOnTouchListener(new TouchListener(this));
    }

    /**
     * Answers from view visibility, not from the state: true when either event line is VISIBLE.
     * Until updateViews has set an event line, it returns whatever visibility the inflated layout
     * has.
     */
    public final boolean hasCalendarEvent() {
        if (eventPrimaryView.getVisibility() != View.VISIBLE) {
            return eventSecondaryView.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    @Override
    public String toString() {
        return "AagVh{Vh}";
    }

    /**
     * Each part is compared with previousState through Intrinsics.areEqual, which uses equals and
     * treats two nulls as equal. Unchanged parts leave their views untouched.
     */
    public final void updateViews() {
        AgendaAction.State state = stateModel.state;
        AgendaAction.State s = this.previousState;
        PendingEventWindow pendingEventWindow = s == null ? null : s.event;
        PendingEventWindow pendingEventWindow2 = state.event;
        long currentTimeMillis = System.currentTimeMillis();
        // This block sits outside the whole-state check below because it must also refresh on time
        // alone. With the same event, a window ending at 1000 and the clock at 1500, the second
        // clause is true and both lines are redrawn although the state is equal. With no event
        // before or now, nothing is touched.
        if (!Intrinsics.areEqual(pendingEventWindow, pendingEventWindow2) || (pendingEventWindow2 != null && currentTimeMillis > pendingEventWindow2.window.endTime)) {
            TextView textView = this.eventPrimaryView;
            String primaryText;
            if (pendingEventWindow2 == null) {
                primaryText = null;
            } else {
                primaryText = pendingEventWindow2.primary.text;
            }
            if (primaryText != null && primaryText.length() != 0) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(primaryText);
            } else {
                textView.setVisibility(View.GONE);
            }


            TextView secondary = this.eventSecondaryView;
            CharSequence secondaryText;
            if (pendingEventWindow2 == null) {
                secondaryText = null;
            } else {
                // Secondary text is computed from the current time, so it can differ between calls
                // with the same event.
                secondaryText = pendingEventWindow2.secondaryText(currentTimeMillis);
            }
            if (secondaryText != null && secondaryText.length() != 0) {
                secondary.setVisibility(View.VISIBLE);
                secondary.setText(secondaryText);
            } else {
                secondary.setVisibility(View.GONE);
            }
        }

        // Weather, battery, previousState and the Kustom broadcast are handled only when the whole
        // state differs. A time-only event refresh above neither updates previousState nor
        // rebroadcasts.
        if (!Intrinsics.areEqual(this.previousState, state)) {
            AgendaAction.State s2 = this.previousState;
            WeatherStatus weatherStatus = s2 == null ? null : s2.weather;
            WeatherStatus weatherStatus2 = state.weather;
            if (!Intrinsics.areEqual(weatherStatus, weatherStatus2)) {
                TextView weatherTemperatureView = this.weatherTemperatureView;
                CharSequence temperature;
                if (weatherStatus2 == null) {
                    temperature = null;
                } else {
                    temperature = weatherStatus2.temperature;
                }
                if (temperature != null && temperature.length() != 0) {
                    weatherTemperatureView.setVisibility(View.VISIBLE);
                    weatherTemperatureView.setText(temperature);
                } else {
                    weatherTemperatureView.setVisibility(View.GONE);
                }

                // The icon stays VISIBLE for any non-null weather, even when getIcon returns null
                // and the drawable below is cleared.
                this.weatherIconView.setVisibility(weatherStatus2 != null ? View.VISIBLE : View.GONE);
                ImageView imageView = weatherIconView;
                Context ctx = context;
                ShadowConfig shadowDrawable;
                if (weatherStatus2 != null) {
                    Drawable icon = weatherStatus2.getIcon(ctx);
                    if (icon != null) {
                        shadowDrawable = ShadowConfig.Companion.applyShadow(icon, ctx, 0.7f);
                    } else {
                        shadowDrawable = null;
                    }
                } else {
                    shadowDrawable = null;
                }
                imageView.setImageDrawable(shadowDrawable);
            }

            AgendaAction.State s3 = this.previousState;
            BatteryMonitor.BatteryStatus batteryStatus = s3 == null ? null : s3.battery;
            BatteryMonitor.BatteryStatus batteryStatus2 = state.battery;
            if (!Intrinsics.areEqual(batteryStatus, batteryStatus2)) {
                TextView batteryTextView = this.batteryTextView;
                String batteryText;
                if (batteryStatus2 == null) {
                    batteryText = null;
                } else {
                    batteryText = batteryStatus2.text;
                }
                if (batteryText != null && batteryText.length() != 0) {
                    batteryTextView.setVisibility(View.VISIBLE);
                    batteryTextView.setText(batteryText);
                } else {
                    batteryTextView.setVisibility(View.GONE);
                }

                // The flash icon set in the constructor is shown only while charging; a null
                // status hides it.
                this.batteryIconView.setVisibility((batteryStatus2 != null ? batteryStatus2.charging : false) ? View.VISIBLE : View.GONE);
            }

            // Recorded after the weather and battery views reflect this state, so the next call
            // diffs against what is on screen.
            this.previousState = state;
            Kustom themeSink = this.kustomBridge;
            // Computed after the event block above, so it reports the visibility just set for this
            // state.
            boolean calendarEvent = hasCalendarEvent();
            // Sent only when one of the two Kustom apps is installed, and then on every state
            // change, even when event visibility did not change.
            if (themeSink.getWallpaperApp().getInstalled() || themeSink.getWidgetApp().getInstalled()) {
                Intent intent = new Intent("org.kustom.action.SEND_VAR");
                intent.putExtra("org.kustom.action.EXT_NAME", "niagara-launcher");
                intent.putExtra("org.kustom.action.VAR_NAME", "calendar-event");
                intent.putExtra("org.kustom.action.VAR_VALUE", calendarEvent);
                themeSink.context.sendBroadcast(intent);
            }
        }
    }

}
