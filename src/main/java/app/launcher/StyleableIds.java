package app.launcher;

public final class StyleableIds {
    /** The attributes a panel's child reads from its layout: its gravity. */
    public static final int[] PanelLayout = { android.R.attr.layout_gravity };
}
