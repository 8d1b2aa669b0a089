package app.launcher;

/** Stand-in for Play Services' API response holder: the result it carries. */
public interface ResultSource {
    Object getResult();
}
