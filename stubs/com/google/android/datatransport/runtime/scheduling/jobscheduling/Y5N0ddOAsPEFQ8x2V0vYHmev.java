package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Set;

/** Stand-in for Google datatransport's AutoValue_SchedulerConfig_ConfigValue (obfuscated as this project's copy names it). */
public final class Y5N0ddOAsPEFQ8x2V0vYHmev extends bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev> flags;

    public Y5N0ddOAsPEFQ8x2V0vYHmev(long delta, long maxAllowedDelay, Set<bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    public static final class Y5N0ddOAsPEFQ8x2V0vYHmev_2 extends bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB.nPJeoSgI42Wz5HB_2 {
        public Long delta;
        public Long maxAllowedDelay;
        /** The flags. */
        public Set<bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev> OhF2F8LPOTj;

        @Override
        public Y5N0ddOAsPEFQ8x2V0vYHmev_2 mmoO1f5Vdt9NnIYhuTUHSp(long delta) {
            this.delta = delta;
            return this;
        }

        @Override
        public Y5N0ddOAsPEFQ8x2V0vYHmev_2 OhF2F8LPOTj(long maxAllowedDelay) {
            this.maxAllowedDelay = maxAllowedDelay;
            return this;
        }

        @Override
        public Y5N0ddOAsPEFQ8x2V0vYHmev BpShUYgHA8MASYiGMMI5eJIjSv5() {
            if (delta == null || maxAllowedDelay == null || OhF2F8LPOTj == null) {
                throw new IllegalStateException("Missing required properties");
            }
            return new Y5N0ddOAsPEFQ8x2V0vYHmev(delta, maxAllowedDelay, OhF2F8LPOTj);
        }
    }
}
