/*
 * Callback with no arguments or result, run through execute.
 */
package app.launcher;

public interface Action2 {
    void execute();
}
