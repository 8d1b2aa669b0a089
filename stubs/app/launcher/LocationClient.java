package app.launcher;

/** Stand-in for Play Services location's client, a connected client of the location service. */
public class LocationClient extends com.google.android.gms.common.internal.nPJeoSgI42Wz5HB {
    public LocationClient(LocationService service) {
        super(service);
    }
}
