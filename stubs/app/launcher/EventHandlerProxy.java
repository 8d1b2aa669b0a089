package app.launcher;

import android.os.IInterface;

/** Stand-in for Play Services measurement's IEventHandlerProxy binder interface. */
public interface EventHandlerProxy extends IInterface {
}
