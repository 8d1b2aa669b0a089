package app.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatternDrawableTest {
    @Test
    public void lowTwoBitsPickTheColorAndTheRestAreTheMirroredPattern() {
        // 6 is binary 110: the low two bits, 10, pick the colour, and 6 >> 2 = 1 is the pattern.
        PatternDrawable drawable = new PatternDrawable(RuntimeEnvironment.getApplication(), 6);
        assertEquals(1, drawable.pattern);
        drawable.setBounds(0, 0, 100, 100);
        // Bit 0 lights the top-left cell and its mirror in the last column.
        assertEquals(2, drawable.rects.size());
        assertEquals(11, drawable.rects.get(0).left);
    }
}
