package app.launcher;

import android.graphics.Matrix;

/** Stand-in for lottie's TransformKeyframeAnimation: the transform of a content group. */
public class PathTransform {
    public final Matrix matrix = new Matrix();

    public Matrix toMatrix() {
        // Never built from animated values, unlike lottie's.
        return matrix;
    }
}
