package app.launcher;

/** Base of the feature-flag sources. */
public abstract class AbstractFlagSource implements FlagSource {
}
