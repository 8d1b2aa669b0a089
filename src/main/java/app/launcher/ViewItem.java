package app.launcher;

/**
 * A card of a list (ViewItemBase): its title and description, and its index, its place in the
 * list.
 */
public interface ViewItem {
    CharSequence getTitle();

    CharSequence getDescription();

    int getIndex();

    /**
     * Must follow the card's place whenever the card moves in its list.
     */
    void setIndex(int index);
}
