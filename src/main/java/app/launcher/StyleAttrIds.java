/*
 * Three int arrays of resource ids, with four, two and three entries, filled once by the static
 * initializer when the class is loaded.
 */
package app.launcher;

public final class StyleAttrIds {
    public static final int[] ATTR_IDS_A;
    public static final int[] ATTR_IDS_B;
    public static final int[] ATTR_IDS_C;

    static {
        ATTR_IDS_A = new int[]{0x7F04011A /*2130968858*/, 0x7F04011B /*2130968859*/, 0x7F04011C /*2130968860*/, 0x7F04011D /*2130968861*/};
        ATTR_IDS_B = new int[]{0x7F0402D6 /*2130969302*/, 0x7F0402D7 /*2130969303*/};
        ATTR_IDS_C = new int[]{0x7F0400EF /*2130968815*/, 0x7F0402C4 /*2130969284*/, 0x7F0402C8 /*2130969288*/};
    }
}
