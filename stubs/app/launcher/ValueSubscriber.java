package app.launcher;

/** Stand-in for Firebase's component Deferred: an instance that may become available later. */
public interface ValueSubscriber<T> extends DeferredSource<T> {
}
