package app.launcher;

/**
 * An entry of a list of choices: its label, a summary line and flags.
 */
public class Option {
    public final int labelResId;
    public final String summary;
    public final int flags;

    /**
     * The label is a resource id that the list resolves, while the summary is passed as text.
     */
    public Option(int labelResId, String summary, int flags) {
        this.labelResId = labelResId;
        this.summary = summary;
        this.flags = flags;
    }
}
