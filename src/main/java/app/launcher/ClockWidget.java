package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;

import dralalio.launcher.model.HomeActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

/**
 * Keeps the clock text up to date on minute ticks, time changes, time zone changes
 * and changes of the 12/24 hour setting.
 */
public final class ClockWidget implements LauncherLifecycle {
    /**
     * Passed to registerReceiver and the content resolver, so it must outlive this widget's
     * registrations.
     */
    public final Context context;
    public final ArrayList<TickListener> listeners;
    public final Handler handler;
    public CharSequence formattedTime;
    public String timeFormat;
    public String timePattern;
    public String datePattern;
    public boolean isResumed;
    public Integer forcedHour;
    public int zoneOffset;
    public boolean isReceiverRegistered;
    public Calendar calendar;
    public ContentObserver timeFormatObserver;
    public final BroadcastReceiver timeReceiver;

    /**
     * Order matters: the zone and patterns are set before the receiver and the first formatting,
     * since getFormattedTime reads calendar and timeFormat.
     */
    public ClockWidget(AppComponent state) {
        context = state.context;
        listeners = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        timeFormatObserver = new TimeFormatObserver(handler);
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Only a zone change carries a new zone id; tick and time-set broadcasts just
                // reformat.
                if (Intrinsics.areEqual("android.intent.action.TIMEZONE_CHANGED", intent.getAction())) {
                    String zoneId = intent.getStringExtra("time-zone");
                    updateTimeZone(zoneId);
                }

                refreshTime();
            }
        };
        updateTimeZone((String)null);
        updatePatterns();
        registerTimeReceiver();
        formattedTime = getFormattedTime();
        HomeActivityLifecycleCallbacks lifecycleCallbacks = state.holder.lifecycleCallbacks;
        if (!lifecycleCallbacks.callbacks.contains(this)) {
            lifecycleCallbacks.callbacks.add(this);
        }

        // The settings observer is registered only once the receiver is registered, which
        // registerTimeReceiver above has just ensured.
        if (isReceiverRegistered) {
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("time_12_24"), true, timeFormatObserver);
        }

    }

    /**
     * A null id means the device default zone; the offset is sampled now, so it can go stale
     * across a DST switch until the next zone update.
     */
    public final void updateTimeZone(String zoneId) {
        TimeZone timeZone;
        if (zoneId != null) {
            timeZone = TimeZone.getTimeZone(zoneId);
        } else {
            timeZone = TimeZone.getDefault();
        }

        calendar = Calendar.getInstance(timeZone);
        zoneOffset = timeZone.getOffset(System.currentTimeMillis());
    }

    /**
     * timePattern keeps the locale's full pattern, AM/PM marker included, while timeFormat is the
     * compact form used for the clock text.
     */
    public final void updatePatterns() {
        Locale locale = Locale.getDefault();
        String timePattern = DateFormat.getBestDateTimePattern(locale, DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm");
        this.timePattern = timePattern;
        // Drop the AM/PM marker and spaces for the compact clock text
        timePattern = StringsKt.replace(timePattern, "a", "", false);
        timePattern = StringsKt.replace(timePattern, " ", "", false);
        timeFormat = timePattern;
        datePattern = DateFormat.getBestDateTimePattern(locale, "EEE, MMMd");
    }

    public final void registerTimeReceiver() {
        // The flag guards against registering the same receiver twice, since onResume calls this
        // on every resume.
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            // Broadcasts are delivered on the main-looper handler, so onReceive runs on the main
            // thread with the listeners.
            context.registerReceiver(timeReceiver, filter, null, handler);
            // Re-read the default zone because a zone change may have been missed while
            // unregistered.
            updateTimeZone((String)null);
        }
    }

    public final void refreshTime() {
        // Ticks while paused are dropped; onResume refreshes once on return.
        if (!isResumed) {
            return;
        }

        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        formattedTime = getFormattedTime();
        Iterator<TickListener> iterator = listeners.iterator();

        while(iterator.hasNext()) {
            ClockWidget.TickListener listener = iterator.next();
            listener.onTick(now);
        }

    }

    /**
     * A non-null forcedHour overrides the live calendar with today at that hour and minute zero,
     * e.g. 9 gives 9:00.
     */
    public final CharSequence getFormattedTime() {
        Calendar result = null;
        Calendar forced;
        Calendar current;
        // If neither forcedHour nor calendar is set, a null calendar is passed on to formatting.
        if (forcedHour == null) {
            forced = null;
        } else {
            int hour = forcedHour.intValue();
            current = Calendar.getInstance();
            current.set(Calendar.HOUR_OF_DAY, hour);
            current.set(Calendar.MINUTE, 0);
            forced = current;
        }

        if (forced == null) {
            current = calendar;
            if (current != null) {
                result = current;
            }
        } else {
            result = forced;
        }

        return formatCalendar(result);
    }

    public final CharSequence formatTimeMillis(long timeMillis) {
        String pattern = timePattern;
        return DateFormat.format(pattern, timeMillis);
    }

    public final CharSequence formatCalendar(Calendar target) {
        String pattern = timeFormat;
        return DateFormat.format(pattern, target);
    }

    public final CharSequence formatDate() {
        Calendar current = calendar;
        String pattern = datePattern;
        return DateFormat.format(pattern, current);
    }

    @Override
    public void onResume() {
        // Runs before the isResumed check so a receiver dropped by onDetach is restored even if
        // the widget was already resumed.
        registerTimeReceiver();
        if (!isResumed) {
            isResumed = true;
            refreshTime();
        }

    }

    @Override
    public void onDetach() {
        // unregisterReceiver throws on a receiver that is not registered, hence the flag check.
        if (isReceiverRegistered) {
            context.unregisterReceiver(timeReceiver);
            isReceiverRegistered = false;
        }

        if (isResumed) {
            isResumed = false;
        }

    }

    public static final ClockWidget.Companion Companion = new ClockWidget.Companion((DefaultConstructorMarker)null);

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public interface TickListener {
        void onTick(long timeMillis);
    }

    public final class TimeFormatObserver extends ContentObserver {
        public TimeFormatObserver(Handler handler) {
            super(handler);
        }

        /**
         * Both onChange overloads do the same work so either dispatch path picks up a new 12/24
         * setting.
         */
        @Override
        public void onChange(boolean selfChange) {
            updatePatterns();
            refreshTime();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            updatePatterns();
            refreshTime();
        }
    }
}
