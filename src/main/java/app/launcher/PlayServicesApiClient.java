package app.launcher;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

/**
 * A Play services client bound to ClientApi.API with no options and default settings.
 */
public class PlayServicesApiClient extends com.google.android.gms.common.api.GoogleApi<com.google.android.gms.common.api.Api.ApiOptions.NoOptions> {
    public PlayServicesApiClient(@RecentlyNonNull Context context) {
        super(context, ClientApi.API, com.google.android.gms.common.api.Api.ApiOptions.NO_OPTIONS, com.google.android.gms.common.api.GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
