package app.launcher;

/** Stand-in for Play Services measurement's implementation of its flags interface ProvidedValue. */
public class ValueInitializer implements ProvidedValue {
}
