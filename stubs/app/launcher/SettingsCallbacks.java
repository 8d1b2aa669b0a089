package app.launcher;

import android.os.IInterface;

/** Stand-in for Play Services location's ISettingsCallbacks binder interface. */
public interface SettingsCallbacks extends IInterface {
}
