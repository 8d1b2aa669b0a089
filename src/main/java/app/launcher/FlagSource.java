package app.launcher;

/** A source of feature flags. */
public interface FlagSource {
}
