/*
 * Holds a UiHost and, while being constructed, registers a LazyBinding built around this object on
 * the dialog manager's queue.
 */
package app.launcher;

import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.ui.UiHost;

public final class ManagerBinding {
    public final UiHost host;
    public final DialogListener<BaseDialog> lazyBinding;

    public ManagerBinding(DialogManager manager, UiHost host) {
        // host is assigned before this is handed to LazyBinding and the queue, so it is already
        // set when they receive the object.
        this.host = host;
        lazyBinding = new LazyBinding(this);
        manager.dialogQueue.register(lazyBinding);
    }
}
