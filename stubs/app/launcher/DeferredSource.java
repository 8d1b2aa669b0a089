package app.launcher;

/**
 * Stand-in for Firebase's component Deferred under the name TaskRunnable gives it: its handler, told
 * once the provider is there. ValueSubscriber (the registry's name for Deferred) is this type.
 */
public interface DeferredSource<T> {
    interface Handler<T> {
        void onProvided(TaskCallback<T> provider);
    }
}
