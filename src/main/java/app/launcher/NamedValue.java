/*
 * IconSource that holds a string and returns it unchanged from getValue; the superclass receives
 * null.
 */
package app.launcher;

public final class NamedValue extends IconSource {
    public final String value;

    public NamedValue(String value) {
        super(null);
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
