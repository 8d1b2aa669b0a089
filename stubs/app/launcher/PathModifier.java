package app.launcher;

import java.util.ListIterator;

/** Stand-in for lottie's GreedyContent: a piece that takes over the pieces before it. */
public interface PathModifier {
    void adoptChildren(ListIterator<PathPart> contents);
}
