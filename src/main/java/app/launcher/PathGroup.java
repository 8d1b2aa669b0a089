/*
 * Builds one Android Path from a group of child path nodes. adoptChildren fills the group by
 * taking the PathNode entries that precede it in a shared part list, so it must run before
 * getPath. getPath either concatenates the children or applies a Path.Op to the first child
 * against all later ones. The three Path fields are reused and reset on each call, so the returned
 * object is overwritten by the next call.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@TargetApi(19)
public class PathGroup implements PathNode, PathModifier {
    public final List<PathNode> children;
    public final PathConfig config;
    public final Path firstPath;
    public final Path restPath;
    public final Path resultPath;

    @Override
    public Path getPath() {
        // Callers that hold an earlier result see it cleared here.
        this.resultPath.reset();
        if (this.config.isEmpty) {
            return this.resultPath;
        }
        // The mode's ordinal picks how the child paths are combined.
        switch (this.config.op.ordinal()) {
            // Ordinal 0 concatenates contours without any boolean op; an ordinal outside 0–4
            // returns an empty path.
            case 0:
                for (int i = 0; i < this.children.size(); i++) {
                    this.resultPath.addPath(this.children.get(i).getPath());
                }
                break;
            case 1:
                applyPathOp(Path.Op.UNION);
                break;
            case 2:
                applyPathOp(Path.Op.REVERSE_DIFFERENCE);
                break;
            case 3:
                applyPathOp(Path.Op.INTERSECT);
                break;
            case 4:
                applyPathOp(Path.Op.XOR);
                break;
        }
        return this.resultPath;
    }

    @Override
    public void adoptChildren(ListIterator<PathPart> iterator) {
        // Rewinds until the iterator returns this group itself. If the group is not in the list,
        // the iterator is exhausted and nothing is adopted.
        while (iterator.hasPrevious() && iterator.previous() != this) {
        }
        // Each earlier PathNode is moved out of the list and into children, nearest first: [A, B,
        // G] gives children [B, A] and leaves [G]. Parts that are not PathNodes stay in the list.
        while (iterator.hasPrevious()) {
            PathPart prev = iterator.previous();
            if (prev instanceof PathNode) {
                this.children.add((PathNode) prev);
                iterator.remove();
            }
        }
    }

    @Override
    public void trimPaths(List<PathPart> list, List<PathPart> list2) {
        for (int i = 0; i < this.children.size(); i++) {
            this.children.get(i).trimPaths(list, list2);
        }
    }

    public PathGroup(PathConfig config) {
        this.firstPath = new Path();
        this.restPath = new Path();
        this.resultPath = new Path();
        this.children = new ArrayList();
        this.config = config;
    }

    // Combines the first child's path with all later children's paths using the given operation.
    @TargetApi(19)
    public final void applyPathOp(Path.Op op) {
        Matrix build;
        this.restPath.reset();
        this.firstPath.reset();
        // Walks from the last child down to index 1, so index 0 is kept as the first operand.
        // Children [X, Y, Z] give restPath = Z+Y and firstPath = X.
        for (int size = this.children.size() - 1; size >= 1; size--) {
            PathNode pathNode = this.children.get(size);
            if (pathNode instanceof TransformedPath) {
                TransformedPath transformedPath = (TransformedPath) pathNode;
                List<PathNode> children = transformedPath.getChildren();
                for (int size2 = children.size() - 1; size2 >= 0; size2--) {
                    Path path = children.get(size2).getPath();
                    PathTransform pathTransform = transformedPath.transform;
                    if (pathTransform != null) {
                        build = pathTransform.toMatrix();
                    } else {
                        transformedPath.matrix.reset();
                        build = transformedPath.matrix;
                    }
                    // Path.transform mutates in place the Path object that getPath returned. A
                    // missing transform uses the reset, identity matrix.
                    path.transform(build);
                    this.restPath.addPath(path);
                }
            } else {
                this.restPath.addPath(pathNode.getPath());
            }
        }
        // Throws IndexOutOfBoundsException when there are no children.
        PathNode pathNode2 = this.children.get(0);
        if (pathNode2 instanceof TransformedPath) {
            TransformedPath transformedPath2 = (TransformedPath) pathNode2;
            List<PathNode> children2 = transformedPath2.getChildren();
            for (int i = 0; i < children2.size(); i++) {
                Path path2 = children2.get(i).getPath();
                PathTransform pathTransform2 = transformedPath2.transform;
                Matrix matrix;
                if (pathTransform2 != null) {
                    matrix = pathTransform2.toMatrix();
                } else {
                    transformedPath2.matrix.reset();
                    matrix = transformedPath2.matrix;
                }
                path2.transform(matrix);
                this.firstPath.addPath(path2);
            }
        } else {
            this.firstPath.set(pathNode2.getPath());
        }
        // The result is firstPath op restPath. REVERSE_DIFFERENCE therefore yields restPath minus
        // firstPath, so for [X, Y, Z] it is (Z+Y) minus X.
        this.resultPath.op(this.firstPath, this.restPath, op);
    }
}
