package app.launcher;

import android.graphics.Path;

/** Stand-in for lottie's PathContent: a piece of a shape layer that gives a path. */
public interface PathNode extends PathPart {
    Path getPath();
}
