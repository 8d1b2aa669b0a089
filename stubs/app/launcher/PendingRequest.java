package app.launcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase's component lazy set: the providers of a set's members are kept until its
 * values are collected; from then on a new provider's value goes straight into the values
 * (TaskRunnable's kind 3 adds one, under this object's lock).
 */
public class PendingRequest<T> {
    public final Set<TaskCallback<T>> providers = new HashSet<>();
    /** Null until the values are collected. */
    public Set<T> values;
}
