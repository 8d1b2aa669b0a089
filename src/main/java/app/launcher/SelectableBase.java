package app.launcher;

/**
 * A page of the home list that the list router (LauncherKeyRouter) can show: its view type ids,
 * and whether it registers with the list hub even without ids.
 */
public abstract class SelectableBase<T> {
    public final int[] ids;
    /**
     * True registers the page with the list hub even when ids is empty.
     */
    public final boolean alwaysRegistered;

    public SelectableBase(int[] ids, boolean alwaysRegistered) {
        this.ids = ids;
        this.alwaysRegistered = alwaysRegistered;
    }

    public SelectableBase(int[] ids) {
        // Without the flag, the page registers only through its view type ids.
        this(ids, false);
    }

    /** Whether the page's rows scroll. */
    public boolean isScrollable() {
        return true;
    }

    /** The page came on screen. */
    public void onShown() {
    }

    /** The page went for good. */
    public void onDestroy() {
    }

    /** Back was pressed on the page; true when the page handled it. */
    public boolean onBackPressed() {
        return false;
    }
}
