/*
 * Iterates strings either from a list holder's items or from a map holder's key set, chosen by
 * which constructor is used and recorded in kind. Both branches of hasNext and next forward to the
 * same delegate iterator, so kind changes only the exception message that remove throws. Every
 * call to remove throws, so the underlying collection can't be modified through this iterator.
 */
package app.launcher;

import java.util.Iterator;

public final class StringSourceIterator implements Iterator {
    // 0 iterates a list holder, 1 iterates the keys of a map holder
    public final int kind;
    public final Object source;
    public final Iterator<String> delegate;

    public StringSourceIterator(StringListHolder source) {
        kind = 0;
        this.source = source;
        delegate = source.items.iterator();
    }

    public StringSourceIterator(StringMapHolder source) {
        kind = 1;
        this.source = source;
        delegate = source.map.keySet().iterator();
    }

    public String nextString() {
        return delegate.next();
    }

    @Override
    public final boolean hasNext() {
        if (kind == 0) {
            return delegate.hasNext();
        }
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        if (kind == 0) {
            return delegate.next();
        }
        return nextString();
    }

    @Override
    public final void remove() {
        if (kind == 0) {
            throw new UnsupportedOperationException();
        }
        throw new UnsupportedOperationException("Remove not supported");
    }
}
