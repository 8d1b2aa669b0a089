/*
 * Draws a 5 by 5 grid of filled squares, symmetric about its middle column, in one of four colors
 * chosen from an integer seed. The constructor splits the seed into a color index and pattern
 * bits. Each bounds change rebuilds the list of filled cell rectangles inside an inset area, and
 * draw only fills those rectangles with the single paint. Until bounds are set, the list is empty
 * and nothing is drawn.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import dralalio.launcher.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PatternDrawable extends Drawable {
    public static final Companion Companion = new Companion(null);
    public final Context context;
    public final Paint paint;
    /**
     * Replaced, never changed in place, on each bounds change.
     */
    public List<Rect> rects;
    public final int pattern;

    @Override
    public void draw(Canvas canvas) {
        Iterator<Rect> iterator = this.rects.iterator();
        while (iterator.hasNext()) {
            canvas.drawRect(iterator.next(), this.paint);
        }
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because cells left empty let the background show through.
        return -3;
    }

    @Override
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // A null rect keeps the previous rectangles.
        if (rect != null) {
            // Each side is inset by about 10.6%; for a 100 px wide bound, insetX is round(21.21 /
            // 2) = 11, so the grid spans 78 px.
            int insetX = MathKt.roundToInt((((float) rect.width()) * 0.21212119f) / 2.0f);
            int insetY = MathKt.roundToInt((((float) rect.height()) * 0.21212119f) / 2.0f);
            Rect area = new Rect(rect.left + insetX, rect.top + insetY, rect.right - insetX, rect.bottom - insetY);
            // Indexed [column][row]; every cell starts FALSE because only set bits write TRUE, and
            // booleanValue on a null cell would throw.
            Boolean[][] cells = new Boolean[5][];
            for (int i = 0; i < 5; i++) {
                Boolean[] column = new Boolean[5];
                for (int j = 0; j < 5; j++) {
                    column[j] = Boolean.FALSE;
                }
                cells[i] = column;
            }
            ArrayList<Rect> arrayList = new ArrayList<>(25);
            // Cell size stays a float and each edge is rounded on its own, so rounding errors do
            // not build up along a row.
            float width = ((float) area.width()) / ((float) 5);
            float height = ((float) area.height()) / ((float) 5);
            float y = (float) area.top;
            // bitIndex advances only for columns 0 to 2, so bits are read row by row: bit 0 is row
            // 0 column 0, bit 3 is row 1 column 0.
            int bitIndex = 0;
            int row = 0;
            // The first three columns come from the pattern bits, the last two mirror them.
            while (true) {
                int nextRow = row + 1;
                float x = (float) area.left;
                int column = 0;
                while (true) {
                    int nextColumn = column + 1;
                    if (column > 2) {
                        // Columns 3 and 4 copy columns 1 and 0 of the same row, which were set
                        // earlier in this pass.
                        cells[column][row] = cells[4 - column][row];
                    } else {
                        boolean set = false;
                        int bits = this.pattern;
                        // With pattern 1 only bit 0 is set, so only the top-left cell and its
                        // mirror in column 4 are filled.
                        if (((bits >> bitIndex) & 1) == 1) {
                            set = true;
                        }
                        if (set) {
                            cells[column][row] = Boolean.TRUE;
                        }
                        bitIndex++;
                    }
                    if (cells[column][row].booleanValue()) {
                        arrayList.add(new Rect(MathKt.roundToInt(x), MathKt.roundToInt(y), MathKt.roundToInt(x + width), MathKt.roundToInt(y + height)));
                    }
                    x += width;
                    if (nextColumn >= 5) {
                        break;
                    }
                    column = nextColumn;
                }
                y += height;
                if (nextRow >= 5) {
                    // The new list is published only after all 25 cells are done.
                    this.rects = arrayList;
                    return;
                }
                row = nextRow;
            }
        }
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public PatternDrawable(Context context, int i) {
        this.context = context;
        this.paint = new Paint();
        this.rects = CollectionsKt.emptyList();
        // Only the low 13 bits of i are kept, shifted down by 2 past the two bits that pick the
        // color instead. For example, i = 6 gives pattern 1 and color index 2.
        this.pattern = (i & 8191) >> 2;
        // The two low bits of i pick a color in list order: 0 dark blue, 1 mid blue variant, 2 mid
        // blue, 3 orange.
        this.paint.setColor(context.getColor(((Number) CollectionsKt.listOf(new Integer[]{Integer.valueOf(R.color.niagara_dark_blue), Integer.valueOf(R.color.niagara_mid_blue_variant), Integer.valueOf(R.color.niagara_mid_blue), Integer.valueOf(R.color.niagara_orange)}).get(i & 3)).intValue()));
    }
}
