package app.launcher;

import com.airbnb.lottie.model.content.MergePaths;

/**
 * Stand-in for lottie's MergePaths model, whose mode and hidden flag the library keeps private:
 * how a merge-paths group combines its children, and whether it is hidden (empty).
 */
public class PathConfig {
    public final MergePaths.MergePathsMode op;
    public final boolean isEmpty;

    public PathConfig(MergePaths.MergePathsMode op, boolean isEmpty) {
        this.op = op;
        this.isEmpty = isEmpty;
    }
}
