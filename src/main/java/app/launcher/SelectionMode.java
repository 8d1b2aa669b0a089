package app.launcher;

/**
 * The selection indicator of a sheet tile. DialogSheet's helpers pass the mode numbers 1 to 4.
 */
public enum SelectionMode {
    SWITCH, RADIO_BUTTON, CHECKBOX, NONE;

    /**
     * The ordinal of mode number mode (1 to 4), or -1 for any other number.
     */
    public static int ordinalOf(int mode) {
        // Mode 1 gives SWITCH's ordinal 0 and mode 4 gives NONE's 3, while 0 or 5 give -1.
        return mode >= 1 && mode <= values().length ? mode - 1 : -1;
    }
}
