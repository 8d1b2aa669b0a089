/*
 * Declares a source of an int count that can also be reset.
 */
package app.launcher;

public interface Counter {
    int getCount();
    void reset();
}
