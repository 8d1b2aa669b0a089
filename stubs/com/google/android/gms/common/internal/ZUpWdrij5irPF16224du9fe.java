package com.google.android.gms.common.internal;

/** Stand-in for Play Services' TelemetryData (obfuscated in the library): telemetry that a client logs. */
public class ZUpWdrij5irPF16224du9fe {
}
