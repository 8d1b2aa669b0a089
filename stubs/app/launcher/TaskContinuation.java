package app.launcher;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play Services' task Continuation, under the name this project's copy calls it. */
public interface TaskContinuation {
    Object collectAll(Task task);
}
