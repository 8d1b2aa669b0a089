package app.launcher;

/** Stand-in for androidx.work's WorkTagDao interface, whose Room implementation WorkTagDao copies. */
public interface WorkTagDaoBase {
}
