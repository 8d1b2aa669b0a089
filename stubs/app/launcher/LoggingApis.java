package app.launcher;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Play Services' client telemetry API definition. No Play Services backend runs here,
 * so its client builder is the library's default, which builds none.
 */
public final class LoggingApis {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("ClientTelemetry.API", new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
    }, new Api.ClientKey<>());
}
