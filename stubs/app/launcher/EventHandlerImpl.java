package app.launcher;

import android.os.Bundle;

/** Stand-in for Play Services measurement's event handler that an app registers: told of each event. */
public abstract class EventHandlerImpl extends EventHandlerStub {
    public abstract void onEvent(String name, String origin, Bundle params, long timestampMillis);

    public abstract int getId();
}
