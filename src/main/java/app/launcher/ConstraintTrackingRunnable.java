/*
 * Runnable that, holding a lock taken from the stored worker, checks a flag on it and either calls
 * one of its methods or passes the stored future on.
 */
package app.launcher;

import com.google.common.util.concurrent.ListenableFuture;

public class ConstraintTrackingRunnable implements Runnable {
    public final ConstraintTrackingWorker listener;
    public final ListenableFuture worker;

    public ConstraintTrackingRunnable(ConstraintTrackingWorker worker, ListenableFuture listener) {
        // The names are crossed: listener keeps the worker and worker keeps the future.
        this.listener = worker;
        this.worker = listener;
    }

    public void run() {
        synchronized(this.listener.RVLwVNYOhjEiMA7) {
            if(this.listener.xrs4abl2z90hh) {
                this.listener.NfmCSTc616wz();
            }
            else {
                this.listener.IfEh3n3VbEzaEcowvcBTI.K7j55roUAMAwJs6shg(this.worker);
            }
        }
    }
}
