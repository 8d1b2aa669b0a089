/*
 * Holds a title, a message, three button labels, a tag and an icon in final fields.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

public class SheetItemInfo {
    public final String title;

    public final String message;

    public final String positiveLabel;

    public final String negativeLabel;

    public final String neutralLabel;

    public final String tag;
    public final Drawable icon;

    /**
     * Each argument is stored as given, with no checks, so null is accepted for any of them.
     */
    public SheetItemInfo(String title, String message, String positiveLabel, String negativeLabel, String neutralLabel, String tag, Drawable icon) {
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
        this.negativeLabel = negativeLabel;
        this.neutralLabel = neutralLabel;
        this.tag = tag;
        this.icon = icon;
    }
}
