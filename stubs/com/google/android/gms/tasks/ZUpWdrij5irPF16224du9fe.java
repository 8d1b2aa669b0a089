package com.google.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Consumer;

/**
 * Stand-in for the task that Play Services' TaskCompletionSource completes (obfuscated in the
 * library, its fields private; named as this project's copy of TaskCompletionSource reaches them).
 */
public class ZUpWdrij5irPF16224du9fe<TResult> {
    /** The task's lock. */
    public final Object BpShUYgHA8MASYiGMMI5eJIjSv5 = new Object();
    /** Set once the task is complete. */
    public boolean OhF2F8LPOTj;
    /** The task's exception when it failed. */
    public Exception VhMVzZPdEXqe7Fgar;
    /** The task's result when it succeeded. */
    public TResult foJLfNOO4cwflPoEwYjSaVl;
    /** The listeners told of completion. */
    public final ListenerQueue mmoO1f5Vdt9NnIYhuTUHSp = new ListenerQueue();

    /** Completes the task with the result; a task completes only once. */
    public void setResult(TResult result) {
        synchronized (BpShUYgHA8MASYiGMMI5eJIjSv5) {
            if (OhF2F8LPOTj) {
                throw new IllegalStateException("Task is already complete");
            }
            OhF2F8LPOTj = true;
            foJLfNOO4cwflPoEwYjSaVl = result;
        }
        mmoO1f5Vdt9NnIYhuTUHSp.BpShUYgHA8MASYiGMMI5eJIjSv5(this);
    }

    public static final class ListenerQueue {
        public final Queue<Consumer<ZUpWdrij5irPF16224du9fe<?>>> listeners = new ArrayDeque<>();

        /** Tells each waiting listener that the task completed, once. */
        public void BpShUYgHA8MASYiGMMI5eJIjSv5(ZUpWdrij5irPF16224du9fe<?> task) {
            while (true) {
                Consumer<ZUpWdrij5irPF16224du9fe<?>> listener;
                synchronized (listeners) {
                    listener = listeners.poll();
                }
                if (listener == null) {
                    return;
                }
                listener.accept(task);
            }
        }
    }
}
