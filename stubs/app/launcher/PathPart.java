package app.launcher;

import java.util.List;

/**
 * Stand-in for lottie's Content, under the name this project's copy of its merge-paths content
 * gives it: one piece of a shape layer, told the pieces before and after it.
 */
public interface PathPart {
    void trimPaths(List<PathPart> contentsBefore, List<PathPart> contentsAfter);
}
