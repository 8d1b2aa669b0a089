package app.launcher;

/**
 * The layout direction of the home screen, as HomeActivity reads it from its configuration.
 */
public final class RtlState {
    /**
     * One static flag for the whole process; false until something sets it.
     */
    public static boolean isRtl;

    private RtlState() {
    }
}
