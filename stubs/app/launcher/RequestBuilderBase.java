package app.launcher;

/** Stand-in for protobuf-lite's GeneratedMessageLite.Builder: a builder that starts from a message's default instance. */
public abstract class RequestBuilderBase<M, B extends RequestBuilderBase<M, B>> {
    public final M defaultInstance;

    public RequestBuilderBase(M defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
