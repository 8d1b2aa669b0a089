package app.launcher;

/** A list card that can act on an accessibility action (type, action id). */
public interface KeyedItem {
    /**
     * True when the card handles this accessibility action for the type.
     */
    boolean hasKeyAction(int type, int id);
}
