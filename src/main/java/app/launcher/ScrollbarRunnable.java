package app.launcher;

/** Work the fast-scroll track posts to itself: 0 lays the track out again after a release, 1 updates its visibility. */
public final class ScrollbarRunnable implements Runnable {
    public final FastScrollController controller;
    public final int kind;

    public ScrollbarRunnable(FastScrollController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        // 0 lays the track out again; every other value, not just 1, updates visibility.
        if (kind == 0) {
            controller.updateLayout();
        } else {
            controller.updateVisibility();
        }
    }
}
