package app.launcher;

/** Stand-in for androidx.work's WorkTag entity, whose fields the library names otherwise: a tag of a work spec. */
public class WorkTagEntity {
    public final String tag;
    public final String workSpecId;

    public WorkTagEntity(String tag, String workSpecId) {
        this.tag = tag;
        this.workSpecId = workSpecId;
    }
}
