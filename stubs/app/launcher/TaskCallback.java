package app.launcher;

/** Stand-in for Firebase's component Provider: gives an instance on request. */
public interface TaskCallback<T> {
    T get();
}
