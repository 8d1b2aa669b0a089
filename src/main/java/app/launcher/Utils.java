package app.launcher;

/** Whole-number rules of the resize handles: snapping to a grid and keeping within bounds. */
public final class Utils {
    private Utils() {
    }

    /** The multiple of gridSize nearest to value (halves round up); a grid of 0 or less leaves it. */
    public static int snap(int value, int gridSize) {
        if (gridSize <= 0) {
            return value;
        }
        // floorDiv keeps negative values on the grid: snap(-3, 4) gives -4, snap(5, 4) gives 4,
        // and snap(6, 4) gives 8.
        return Math.floorDiv(value + gridSize / 2, gridSize) * gridSize;
    }

    public static int clamp(int value, int min, int max) {
        // If min exceeds max, min wins.
        return Math.max(min, Math.min(max, value));
    }
}
