/*
 * Decodes binder transactions for the event handler proxy interface and forwards each one to the
 * EventHandlerImpl this object must be. Code 1 unpacks an event and delivers it. Code 2 returns
 * the handler's id.
 */
package app.launcher;

import android.os.Bundle;
import android.os.Parcel;

public abstract class EventHandlerStub extends BinderStubBase implements EventHandlerProxy {
    public EventHandlerStub() {
        super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            // Fields are read as two strings, a Bundle and a long, and this order must match the
            // order the caller wrote them in.
            case 1: {
                String eventName = data.readString();
                String namespace = data.readString();
                Bundle params = ParcelReader.read(data, android.os.Bundle.CREATOR);
                long millis = data.readLong();
                ((EventHandlerImpl) this).onEvent(eventName, namespace, params, millis);
                reply.writeNoException();
                return true;
            }
            case 2: {
                int id = ((EventHandlerImpl) this).getId();
                // The no-exception header goes before the int so the caller reads them in that
                // order.
                reply.writeNoException();
                reply.writeInt(id);
                return true;
            }
        }
        // Returning false signals that the transaction code was not handled.
        return false;
    }
}
