package app.launcher;

import android.net.Uri;

import com.google.android.gms.internal.measurement.LSOd24kc1bhgqExLJ;

/** Stand-in for Play Services measurement's flag factory: makes the flags of one flag source. */
public final class FlagBuilder {
    public final Uri source;

    public FlagBuilder(Uri source) {
        this.source = source;
    }

    public LSOd24kc1bhgqExLJ<Boolean> booleanFlag(String name, boolean defaultValue) {
        return new LSOd24kc1bhgqExLJ<>(source, name, defaultValue);
    }
}
