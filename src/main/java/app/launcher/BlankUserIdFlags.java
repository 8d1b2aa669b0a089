/*
 * Holds a boolean flag named measurement.client.reject_blank_user_id, with true passed to the
 * builder, and reports its current value when asked whether blank user ids are rejected.
 */
package app.launcher;

public final class BlankUserIdFlags implements BlankUserIdSource {
    public static final com.google.android.gms.internal.measurement.LSOd24kc1bhgqExLJ<Boolean> rejectBlankUserIdFlag =
            new FlagBuilder(PackageUriBuilder.forPackage("com.google.android.gms.measurement"))
                    .booleanFlag("measurement.client.reject_blank_user_id", true);

    public BlankUserIdFlags() {}

    @Override
    public final boolean rejectsBlankUserId() {
        // Unboxes the flag's Boolean, so a null value would throw.
        return rejectBlankUserIdFlag.OhF2F8LPOTj().booleanValue();
    }
}
