package app.launcher;

import android.os.Build;

/** What the running platform offers for notifications. */
public final class Platform {
    /** android.app.Person, in messaging-style extras, exists from API 28. */
    public static final boolean isPersonSupported = Build.VERSION.SDK_INT >= 28;
}
