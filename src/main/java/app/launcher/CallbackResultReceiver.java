/*
 * Adapts ResultReceiver to a callback: every result delivered through the given handler invokes
 * the stored callback with null, dropping the result code and bundle.
 */
package app.launcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class CallbackResultReceiver extends ResultReceiver {

    public final ReceiverCallback callback;

    public CallbackResultReceiver(Handler handler, ReceiverCallback t) {
        super(handler);
        this.callback = t;
    }

    @Override
    public final void onReceiveResult(int i, Bundle bundle) {
        this.callback.onResult(null);
    }
}
