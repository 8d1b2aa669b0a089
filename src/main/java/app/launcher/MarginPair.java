package app.launcher;

/** Two values kept together, read as fields (the onboarding bit and its card). */
public final class MarginPair<A, B> {
    public final A first;
    public final B second;

    public MarginPair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
