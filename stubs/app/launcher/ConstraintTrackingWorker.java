package app.launcher;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for androidx.work's ConstraintTrackingWorker, whose lock, unmet-constraints flag, result
 * future and retry call are package-private in the library (named here as this project's copy of
 * its runnable calls them).
 */
public class ConstraintTrackingWorker {
    /** The worker's lock. */
    public final Object RVLwVNYOhjEiMA7 = new Object();
    /** Set when the constraints stopped being met. */
    public volatile boolean xrs4abl2z90hh;
    /** The worker's result. */
    public final ResultFuture IfEh3n3VbEzaEcowvcBTI = new ResultFuture();

    /** Ends the work asking for a retry. */
    public void NfmCSTc616wz() {
        IfEh3n3VbEzaEcowvcBTI.future.set(ListenableWorker.Result.retry());
    }

    public static final class ResultFuture {
        public final SettableFuture<ListenableWorker.Result> future = SettableFuture.create();

        /** Completes with the delegate worker's result. */
        public boolean K7j55roUAMAwJs6shg(ListenableFuture<? extends ListenableWorker.Result> delegate) {
            return future.setFuture(delegate);
        }
    }
}
