package com.google.android.datatransport.runtime.scheduling.jobscheduling;

/**
 * Stand-in for Google datatransport's SchedulerConfig (obfuscated as this project's copy names
 * it): how long events of each priority may wait before upload, and under which device conditions.
 */
public abstract class bEpXiQYGzyliPtPuCGmyC {
    /** The upload timing of one priority. */
    public abstract static class nPJeoSgI42Wz5HB {
        /** A new builder, with no flags set. */
        public static nPJeoSgI42Wz5HB_2 BpShUYgHA8MASYiGMMI5eJIjSv5() {
            com.google.android.datatransport.runtime.scheduling.jobscheduling.Y5N0ddOAsPEFQ8x2V0vYHmev.Y5N0ddOAsPEFQ8x2V0vYHmev_2 builder = new com.google.android.datatransport.runtime.scheduling.jobscheduling.Y5N0ddOAsPEFQ8x2V0vYHmev.Y5N0ddOAsPEFQ8x2V0vYHmev_2();
            builder.OhF2F8LPOTj = java.util.Collections.emptySet();
            return builder;
        }

        public abstract static class nPJeoSgI42Wz5HB_2 {
            /** Sets the delay before upload. */
            public abstract nPJeoSgI42Wz5HB_2 mmoO1f5Vdt9NnIYhuTUHSp(long delta);

            /** Sets the longest allowed delay. */
            public abstract nPJeoSgI42Wz5HB_2 OhF2F8LPOTj(long maxAllowedDelay);

            public abstract nPJeoSgI42Wz5HB BpShUYgHA8MASYiGMMI5eJIjSv5();
        }
    }

    /** A device condition an upload waits for. */
    public enum Y5N0ddOAsPEFQ8x2V0vYHmev {
        NETWORK_UNMETERED, DEVICE_IDLE
    }
}
