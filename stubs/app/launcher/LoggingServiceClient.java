package app.launcher;

/** Stand-in for Play Services' client telemetry logging client, a connected client of the logging service. */
public class LoggingServiceClient extends com.google.android.gms.common.internal.nPJeoSgI42Wz5HB {
    public LoggingServiceClient(LoggingService service) {
        super(service);
    }
}
