package app.launcher;

/** Stand-in for Play Services' client telemetry logging service interface. */
public interface LoggingService {
    void log(com.google.android.gms.common.internal.ZUpWdrij5irPF16224du9fe telemetryData);
}
