package app.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The icon store as the icon cache keeps it: the entries in memory, for the life of the process.
 */
public final class MemoryIconStore extends IconStore {
    private final List<IconEntry> entries = new ArrayList<>();

    public MemoryIconStore() {
        super(0);
    }

    private boolean matches(IconEntry entry, String packageName, String className, long user) {
        return entry.packageName.equals(packageName) && Objects.equals(entry.className, className) && entry.user == user;
    }

    private IconEntry byId(int id) {
        for (IconEntry entry : entries) {
            if (entry.id == id) return entry;
        }
        return null;
    }

    @Override
    public synchronized void deleteAll() {
        entries.clear();
    }

    @Override
    public synchronized List<Integer> getIdsForUser(long user, int kind) {
        List<Integer> ids = new ArrayList<>();
        for (IconEntry entry : entries) {
            if (entry.user == user && entry.kind == kind) ids.add(entry.id);
        }
        return ids;
    }

    @Override
    public synchronized List<IconEntry> getAllForUser(long user) {
        List<IconEntry> result = new ArrayList<>();
        for (IconEntry entry : entries) {
            if (entry.user == user) result.add(entry);
        }
        return result;
    }

    @Override
    public synchronized void insertData(IconData data) {
        IconEntry entry = byId(data.id);
        if (entry != null) entry.data = data.data;
    }

    @Override
    public synchronized void deleteByIds(List<Integer> ids) {
        entries.removeIf(entry -> ids.contains(entry.id));
    }

    @Override
    public synchronized byte[] getDataForComponent(String packageName, String className, long user) {
        IconEntry entry = getForComponent(packageName, className, user);
        return entry == null ? null : entry.data;
    }

    @Override
    public synchronized void insert(IconEntry entry) {
        if (entry.id == 0) {
            Integer max = getMaxId();
            entry.id = max == null ? 1 : max + 1;
        } else {
            entries.remove(byId(entry.id));
        }
        entries.add(entry);
    }

    @Override
    public synchronized Integer getMaxId() {
        Integer max = null;
        for (IconEntry entry : entries) {
            if (max == null || entry.id > max) max = entry.id;
        }
        return max;
    }

    @Override
    public synchronized void insertAll(List<IconEntry> list) {
        for (IconEntry entry : list) insert(entry);
    }

    @Override
    public synchronized byte[] getDataById(int id) {
        IconEntry entry = byId(id);
        return entry == null ? null : entry.data;
    }

    @Override
    public synchronized int countByIds(List<String> tags) {
        int count = 0;
        for (IconEntry entry : entries) {
            if (tags.contains(entry.tag)) count++;
        }
        return count;
    }

    @Override
    public synchronized List<IconEntry> getAllForPackage(String packageName, long user) {
        List<IconEntry> result = new ArrayList<>();
        for (IconEntry entry : entries) {
            if (entry.packageName.equals(packageName) && entry.user == user) result.add(entry);
        }
        return result;
    }

    @Override
    public synchronized IconEntry getForComponent(String packageName, String className, long user) {
        for (IconEntry entry : entries) {
            if (matches(entry, packageName, className, user)) return entry;
        }
        return null;
    }

    @Override
    public synchronized void updateAll(List<IconEntry> list) {
        for (IconEntry entry : list) update(entry);
    }

    @Override
    public synchronized Integer getIdForPackage(String packageName, long user) {
        return getIdForComponent(packageName, null, user);
    }

    @Override
    public synchronized void update(IconEntry entry) {
        IconEntry old = byId(entry.id);
        if (old != null) entries.set(entries.indexOf(old), entry);
    }

    @Override
    public synchronized WorkSpecIdAndState[] getWorkInfos() {
        WorkSpecIdAndState[] result = new WorkSpecIdAndState[entries.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new WorkSpecIdAndState(entries.get(i).id, entries.get(i).state);
        }
        return result;
    }

    @Override
    public synchronized int countByTag(String tag) {
        int count = 0;
        for (IconEntry entry : entries) {
            if (Objects.equals(entry.tag, tag)) count++;
        }
        return count;
    }

    @Override
    public synchronized void deleteWorkSpecs(IconEntry[] list) {
        for (IconEntry entry : list) entries.remove(byId(entry.id));
    }

    @Override
    public synchronized void deleteByIdArray(int[] ids) {
        for (int id : ids) entries.remove(byId(id));
    }

    @Override
    public synchronized int[] getIdsForPackage(String packageName, long user) {
        List<IconEntry> list = getAllForPackage(packageName, user);
        int[] ids = new int[list.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = list.get(i).id;
        return ids;
    }

    @Override
    public synchronized IconEntry[] getAll() {
        return entries.toArray(new IconEntry[0]);
    }

    @Override
    public synchronized void setWorkState(int id, int state) {
        IconEntry entry = byId(id);
        if (entry != null) entry.state = state;
    }

    @Override
    public synchronized IconEntry getWorkSpecById(int id) {
        return byId(id);
    }

    @Override
    public synchronized SystemIdInfo[] getPrefs() {
        SystemIdInfo[] result = new SystemIdInfo[entries.size()];
        for (int i = 0; i < result.length; i++) {
            IconEntry entry = entries.get(i);
            result[i] = new SystemIdInfo(entry.id, entry.packageName, entry.className, entry.user);
        }
        return result;
    }

    @Override
    public synchronized Integer getIdForComponent(String packageName, String className, long user) {
        IconEntry entry = getForComponent(packageName, className, user);
        return entry == null ? null : entry.id;
    }
}
