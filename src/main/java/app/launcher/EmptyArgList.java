package app.launcher;

import java.util.AbstractList;

/**
 * The empty list of a definition's secondary types.
 */
public final class EmptyArgList extends AbstractList<Object> {
    /**
     * One shared instance; AbstractList rejects every add or remove, and size 0 makes every get
     * throw.
     */
    public static final EmptyArgList instance = new EmptyArgList();

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
