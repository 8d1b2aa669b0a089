package app.launcher;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for lottie's ContentGroup, whose path list, transform and matrix the library keeps
 * package-private: a group of path pieces drawn through an optional transform.
 */
public class TransformedPath implements PathNode {
    public final List<PathNode> children = new ArrayList<>();
    public final Matrix matrix = new Matrix();
    public PathTransform transform;
    public final Path path = new Path();

    public List<PathNode> getChildren() {
        return children;
    }

    @Override
    public Path getPath() {
        matrix.set(transform != null ? transform.toMatrix() : null);
        path.reset();
        // Added in list order; lottie's ContentGroup adds last child first.
        for (PathNode child : children) {
            path.addPath(child.getPath(), matrix);
        }
        return path;
    }

    @Override
    public void trimPaths(List<PathPart> contentsBefore, List<PathPart> contentsAfter) {
        for (PathNode child : children) {
            child.trimPaths(contentsBefore, contentsAfter);
        }
    }
}
