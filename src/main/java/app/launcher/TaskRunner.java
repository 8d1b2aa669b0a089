package app.launcher;

/**
 * A widget view's posted work: kind 0 switches it to its error view (after its layout failed),
 * kind 1 advances it and schedules the next advance.
 */
public final class TaskRunner implements Runnable {
    public final WidgetHostView view;
    public final int kind;

    public TaskRunner(WidgetHostView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 advances, not only 1.
        if (kind == 0) {
            view.showErrorView();
        } else {
            WidgetHostView.advanceAndSchedule(view);
        }
    }
}
