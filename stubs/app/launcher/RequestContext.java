package app.launcher;

/** Stand-in for the access marker class that a generated protobuf-lite builder constructor takes. */
public final class RequestContext {
}
