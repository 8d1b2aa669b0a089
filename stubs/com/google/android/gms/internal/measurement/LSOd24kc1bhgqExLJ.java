package com.google.android.gms.internal.measurement;

import android.net.Uri;

/**
 * Stand-in for Play Services measurement's flag class (obfuscated in the library): a named flag of
 * a flag source. No phenotype service runs here, so a flag holds the default it was made with.
 */
public class LSOd24kc1bhgqExLJ<T> {
    public final Uri source;
    public final String name;
    public final T defaultValue;

    public LSOd24kc1bhgqExLJ(Uri source, String name, T defaultValue) {
        this.source = source;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The flag's value. */
    public T OhF2F8LPOTj() {
        return defaultValue;
    }
}
