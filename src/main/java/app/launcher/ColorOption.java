/*
 * Option entry built from a label resource and summary, with zero passed as the base's third
 * value, plus a color index, millisecond timestamp and image path.
 */
package app.launcher;

public final class ColorOption extends app.launcher.Option {
    public final long timestampMillis;
    public final int colorIndex;
    public final String imagePath;


    public ColorOption(int labelResId, String summary, int color, long timestamp, String path) {
        super(labelResId, summary, 0);

        colorIndex = color;
        timestampMillis = timestamp;
        imagePath = path;

    }
}
