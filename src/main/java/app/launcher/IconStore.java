/*
 * Declares an abstract store whose subclasses supply every query, insert, update and delete over
 * icon entries, work-state records and ids keyed by package, class name and user serial. Only two
 * methods have bodies here: applyStates checks each update and forwards it to setWorkState, and
 * read delegates to getAllForPackage. The static instance field can hold one store and starts out
 * null.
 */
package app.launcher;

import java.util.List;

public abstract class IconStore {
    public static IconStore instance;

    /**
     * The int argument is not used by this constructor.
     */
    public IconStore(int i) {}

    public abstract void deleteAll();

    public abstract List<Integer> getIdsForUser(long user, int kind);

    public abstract List<IconEntry> getAllForUser(long user);

    public abstract void insertData(IconData data);

    public abstract void deleteByIds(List<Integer> ids);

    public abstract byte[] getDataForComponent(String packageName, String className, long user);

    public abstract void insert(IconEntry entry);

    public abstract Integer getMaxId();

    public abstract void insertAll(List<IconEntry> entries);

    public abstract byte[] getDataById(int id);

    public abstract int countByIds(List<String> tags);

    public abstract List<IconEntry> getAllForPackage(String packageName, long user);

    public abstract IconEntry getForComponent(String packageName, String className, long user);

    public abstract void updateAll(List<IconEntry> entries);

    public abstract Integer getIdForPackage(String packageName, long user);

    public abstract void update(IconEntry entry);

    public abstract WorkSpecIdAndState[] getWorkInfos();

    public abstract int countByTag(String tag);

    public abstract void deleteWorkSpecs(IconEntry[] entries);

    public abstract void deleteByIdArray(int[] ids);

    public abstract int[] getIdsForPackage(String packageName, long user);

    public abstract IconEntry[] getAll();

    public abstract void setWorkState(int id, int state);

    // Applies each non-null update; every key must have a userId of 0.
    public void applyStates(WorkSpecUpdates.WorkSpecUpdate[] workSpecUpdates) {
        // A null array throws NullPointerException here, while null elements inside it are
        // skipped.
        for (WorkSpecUpdates.WorkSpecUpdate workSpecUpdate : workSpecUpdates) {
            if (workSpecUpdate != null) {
                ItemKey key = workSpecUpdate.workSpecId.key;
                // A key with a nonzero userId stops the loop by throwing, so updates earlier in
                // the array have already been applied and later ones are not.
                boolean condition = key.userId == 0;
                if (!condition) {
                    throw new IllegalStateException("Check failed.");
                }
                // Only key.id is passed on; the userId was just checked to be 0 and is dropped.
                setWorkState(key.id, workSpecUpdate.state);
            }
        }
    }

    public abstract IconEntry getWorkSpecById(int id);

    public abstract SystemIdInfo[] getPrefs();

    public abstract Integer getIdForComponent(String packageName, String className, long user);

    /** The package's entries under the user serial. */
    public List<IconEntry> read(String packageName, long user) {
        return getAllForPackage(packageName, user);
    }
}
