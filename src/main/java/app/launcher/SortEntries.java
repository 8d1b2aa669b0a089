package app.launcher;

public final class SortEntries {
    /** An entry listed by its label. */
    public interface Entry {
        /**
         * The text the entry is listed by.
         */
        String getLabel();
    }
}
