/*
 * Components get their shared context from one static holder; the default implementation returns
 * the held value, or fails while it is still null.
 */
package app.launcher;

public interface KoinComponent {
    KoinContext getKoin();

    final class DefaultImpls {
        public static KoinContext getKoin(KoinComponent koinComponent) {
            return Companion.requireKoin(koinComponent);
        }
    }

    final class Companion {
        public static KoinContext requireKoin(KoinComponent koinComponent) {
            KoinContext koinContext = SharedInstanceHolder.sharedValue;
            if (koinContext != null) {
                return koinContext;
            }
            // Reached whenever the holder has not yet been given a context.
            throw new IllegalStateException("KoinApplication has not been started");
        }
    }
}
