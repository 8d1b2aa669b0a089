package app.launcher;

/** Stand-in for Play Services measurement's flag interface that says whether blank user ids are refused. */
public interface BlankUserIdSource {
    boolean rejectsBlankUserId();
}
