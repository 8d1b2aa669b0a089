package app.launcher;

/** A row of a pop-up: it stands for its own entry, and item is the entry whose pop-up holds it. */
public final class ParentPopUpItem implements LauncherEntry {
    public final LauncherItem item;
    private final LauncherItem child;

    public ParentPopUpItem(LauncherItem item, LauncherItem child) {
        this.item = item;
        this.child = child;
    }

    /**
     * The child is returned, not item: the row acts for its own entry.
     */
    @Override
    public LauncherItem getItem() {
        return child;
    }
}
