/*
 * Singleton whose string form is "kotlin.Unit".
 */
package app.launcher;

public final class Unit {
    public static final Unit instance = new Unit();

    public Unit() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
