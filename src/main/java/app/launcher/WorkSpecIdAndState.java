package app.launcher;

/** An icon store entry's id and its state. */
public final class WorkSpecIdAndState {
    public final int id;
    public final int state;

    /**
     * Both values are final and fixed here.
     */
    public WorkSpecIdAndState(int id, int state) {
        this.id = id;
        this.state = state;
    }
}
