package app.launcher;

import java.util.concurrent.atomic.AtomicReference;

/** The icons of the app slots, and where app launches are recorded. */
public final class AppCache {
    /**
     * Replaced as a whole, so readers get either the old cache or the new one.
     */
    public static final AtomicReference<IconCache> cache = new AtomicReference<>(new IconCache());
    public static final LaunchEvents launchEvents = new LaunchEvents();
}
