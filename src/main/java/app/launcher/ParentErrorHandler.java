/*
 * Disposable coroutine handle that exposes its parent `Job` and says whether it handles a
 * throwable.
 */
package app.launcher;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

public interface ParentErrorHandler extends DisposableHandle {
    boolean handles(Throwable throwable);

    Job getParent();
}
