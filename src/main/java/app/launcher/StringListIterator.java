/*
 * Gives a read-only ListIterator view of holder.list. Navigation calls forward to the wrapped
 * iterator, while add, set and remove always throw UnsupportedOperationException, so the list
 * cannot be changed through this view.
 */
package app.launcher;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator
{

    public final ListIterator <String> iterator;

    public StringListIterator (StringListHolder holder, int index)
    {
        // The index follows List.listIterator rules. It must be between 0 and size, or the call
        // throws IndexOutOfBoundsException. With a three-element list and index 3, hasNext is
        // false and previous returns the last element.
        iterator = holder.list.listIterator (index);
    }

    @Override
    public final void add (Object value)
    {
        String element = (String) value;
        throw new UnsupportedOperationException ();
    }

    @Override
    public final boolean hasNext ()
    {
        return iterator.hasNext ();
    }

    @Override
    public final boolean hasPrevious ()
    {
        return iterator.hasPrevious ();
    }

    @Override
    public final Object next ()
    {
        // Past the end, the wrapped iterator throws NoSuchElementException.
        return iterator.next ();
    }

    @Override
    public final int nextIndex ()
    {
        return iterator.nextIndex ();
    }

    @Override
    public final Object previous ()
    {
        return iterator.previous ();
    }

    @Override
    public final int previousIndex ()
    {
        return iterator.previousIndex ();
    }

    @Override
    public final void remove ()
    {
        throw new UnsupportedOperationException ();
    }

    @Override
    public final void set (Object value)
    {
        String element = (String) value;
        throw new UnsupportedOperationException ();
    }

}
