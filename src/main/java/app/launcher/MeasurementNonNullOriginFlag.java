/*
 * Checkable whose isEnabled reads a boolean flag registered once in the static initializer under
 * the measurement package name, with true passed to booleanFlag.
 */
package app.launcher;

import com.google.android.gms.internal.measurement.LSOd24kc1bhgqExLJ;

public final class MeasurementNonNullOriginFlag implements Checkable {
    public static final LSOd24kc1bhgqExLJ<Boolean> nonNullOriginFlag;

    @Override
    public final boolean isEnabled() {
        return nonNullOriginFlag.OhF2F8LPOTj().booleanValue();
    }

    static {
        LSOd24kc1bhgqExLJ<Boolean> flag = new FlagBuilder(PackageUriBuilder.forPackage("com.google.android.gms.measurement")).booleanFlag("measurement.client.properties.non_null_origin", true);
        nonNullOriginFlag = flag;
    }
}
