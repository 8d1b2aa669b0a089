package app.launcher;

/** State changes for icon store entries (IconStore.applyStates). */
public final class WorkSpecUpdates {
    /**
     * Only a holder for the nested types; the private constructor keeps other classes from
     * creating one.
     */
    private WorkSpecUpdates() {
    }

    public static final class WorkSpecId {
        public final ItemKey key;

        public WorkSpecId(ItemKey key) {
            this.key = key;
        }
    }

    public static final class WorkSpecUpdate {
        public final WorkSpecId workSpecId;
        public final int state;

        public WorkSpecUpdate(WorkSpecId workSpecId, int state) {
            this.workSpecId = workSpecId;
            this.state = state;
        }
    }
}
