/*
 * Callback interface that hands a ServiceContainer to onResult.
 */
package app.launcher;

public interface ResultCallback {
    void onResult(ServiceContainer serviceContainer);
}
