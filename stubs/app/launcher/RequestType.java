package app.launcher;

/** Stand-in for the protobuf-lite message that DefaultRequestBuilder builds. */
public final class RequestType {
    public static final RequestType DEFAULT_INSTANCE = new RequestType();

    public static RequestType defaultType() {
        return DEFAULT_INSTANCE;
    }
}
