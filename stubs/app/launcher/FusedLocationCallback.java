package app.launcher;

import android.os.IInterface;

/** Stand-in for Play Services location's IFusedLocationProviderCallback binder interface. */
public interface FusedLocationCallback extends IInterface {
}
