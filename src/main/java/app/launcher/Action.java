/*
 * Declares one no-argument operation, execute, that returns nothing.
 */
package app.launcher;

public interface Action {
    void execute();
}
