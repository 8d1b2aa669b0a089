package app.launcher;

/** Stand-in for the access marker class that an AutoValue-generated constructor takes. */
public final class ApplicationInfo2AccessMarker {
}
