package app.launcher;

/**
 * Stand-in for Play Services measurement's conditional user property parcel, as ClockRecordCreator
 * reads it.
 */
public class ClockRecord {
    public final String appId;
    public final String origin;
    public final ParcelRecord userAttribute;
    public final long creationTimestamp;
    public final boolean active;
    public final String triggerEventName;
    public final ParcelSubRecord timedOutEvent;
    public final long triggerTimeout;
    public final ParcelSubRecord triggeredEvent;
    public final long timeToLive;
    public final ParcelSubRecord expiredEvent;

    public ClockRecord(String appId, String origin, ParcelRecord userAttribute, long creationTimestamp, boolean active, String triggerEventName, ParcelSubRecord timedOutEvent, long triggerTimeout, ParcelSubRecord triggeredEvent, long timeToLive, ParcelSubRecord expiredEvent) {
        this.appId = appId;
        this.origin = origin;
        this.userAttribute = userAttribute;
        this.creationTimestamp = creationTimestamp;
        this.active = active;
        this.triggerEventName = triggerEventName;
        this.timedOutEvent = timedOutEvent;
        this.triggerTimeout = triggerTimeout;
        this.triggeredEvent = triggeredEvent;
        this.timeToLive = timeToLive;
        this.expiredEvent = expiredEvent;
    }
}
