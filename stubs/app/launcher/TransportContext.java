package app.launcher;

/** Stand-in for Google's datatransport TransportContext: the backend that a batch of events goes to. */
public final class TransportContext {
    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }
}
