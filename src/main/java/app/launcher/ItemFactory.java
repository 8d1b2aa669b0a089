/*
 * Declares a single method that builds a new LauncherItem.
 */
package app.launcher;

public interface ItemFactory {
   LauncherItem createItem();
}
