/*
 * Single-method contract for anything that exposes a name string.
 */
package app.launcher;

public interface NameProvider {
  String getName();
}
