package app.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google's datatransport event store (SQLiteEventStore), kept in memory: the events
 * waiting for each transport context, how often each failed, and when a context may send next.
 */
public class EventStore {
    public final Map<TransportContext, List<Object>> pending = new HashMap<>();
    public final Map<Object, Integer> failures = new HashMap<>();
    public final Map<TransportContext, Long> nextRequestTimes = new HashMap<>();

    public synchronized void persist(TransportContext context, Object event) {
        pending.computeIfAbsent(context, c -> new ArrayList<>()).add(event);
    }

    public synchronized void markTransientFailure(Iterable events) {
        for (Object event : events) {
            failures.merge(event, 1, Integer::sum);
        }
    }

    public synchronized void markEventsSent(Iterable events) {
        for (Object event : events) {
            failures.remove(event);
            for (List<Object> list : pending.values()) {
                list.remove(event);
            }
        }
    }

    public synchronized void updateNextRequestTime(TransportContext context, long time) {
        nextRequestTimes.put(context, time);
    }

    public synchronized boolean hasPendingEvents(TransportContext context) {
        List<Object> list = pending.get(context);
        return list != null && !list.isEmpty();
    }
}
