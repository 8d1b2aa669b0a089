/*
 * Completes its own task at most once, either with a result or with an exception. Each try-method
 * checks and sets the completed flag under the task's lock, stores its value, and then passes the
 * task on to a further call.
 */
package app.launcher;

import java.util.Objects;

public class TaskCompletionSource<TResult> {
    public final com.google.android.gms.tasks.ZUpWdrij5irPF16224du9fe<TResult> source = new com.google.android.gms.tasks.ZUpWdrij5irPF16224du9fe<>();

    public boolean trySetException(Exception ex) {
        com.google.android.gms.tasks.ZUpWdrij5irPF16224du9fe<TResult> task = this.source;
        Objects.requireNonNull(task);
        // A null exception is rejected before the lock is taken, so the task stays incomplete.
        com.google.android.gms.common.internal.Preconditions.checkNotNull(ex, "Exception must not be null");
        synchronized (task.BpShUYgHA8MASYiGMMI5eJIjSv5) {
            if (task.OhF2F8LPOTj) {
                return false;
            }
            task.OhF2F8LPOTj = true;
            task.VhMVzZPdEXqe7Fgar = ex;
        }
        task.mmoO1f5Vdt9NnIYhuTUHSp.BpShUYgHA8MASYiGMMI5eJIjSv5(task);
        return true;
    }

    public boolean trySetResult(TResult result) {
        com.google.android.gms.tasks.ZUpWdrij5irPF16224du9fe<TResult> task = this.source;
        synchronized (task.BpShUYgHA8MASYiGMMI5eJIjSv5) {
            if (task.OhF2F8LPOTj) {
                // Any second attempt, of either kind, returns false and keeps the first value.
                return false;
            }
            task.OhF2F8LPOTj = true;
            task.foJLfNOO4cwflPoEwYjSaVl = result;
        }
        // This call runs only after the lock is released.
        task.mmoO1f5Vdt9NnIYhuTUHSp.BpShUYgHA8MASYiGMMI5eJIjSv5(task);
        return true;
    }
}
