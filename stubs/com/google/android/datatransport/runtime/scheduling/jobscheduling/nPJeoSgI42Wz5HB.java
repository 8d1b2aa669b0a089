package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.launcher.Clock;

import java.util.Map;

/** Stand-in for Google datatransport's AutoValue_SchedulerConfig (obfuscated as this project's copy names it). */
public final class nPJeoSgI42Wz5HB extends bEpXiQYGzyliPtPuCGmyC {
    public final Clock clock;
    public final Map<?, bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB> values;

    public nPJeoSgI42Wz5HB(Clock clock, Map<?, bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB> values) {
        this.clock = clock;
        this.values = values;
    }
}
