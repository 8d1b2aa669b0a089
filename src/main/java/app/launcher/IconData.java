package app.launcher;

/** New PNG bytes for the icon store's entry with this id. */
public final class IconData {
    /**
     * The constructor keeps the array it is given, so later writes to that array show here.
     */
    public final int id;
    public final byte[] data;

    public IconData(int id, byte[] data) {
        this.id = id;
        this.data = data;
    }
}
