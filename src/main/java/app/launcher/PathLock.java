/*
 * Keys an in-process `ReentrantLock` by the absolute path of a `.lck` file. Every instance built
 * for the same name and directory therefore shares one lock. The optional `channel` is closed on
 * `release`, which then unlocks.
 */
package app.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PathLock {
    // one in-process lock per lock-file path, shared by all instances
    public static final Map<String, Lock> locksByPath = new HashMap<>();
    /**
     * Taken from the shared map, so two instances for the same path exclude each other.
     */
    public final Lock lock;
    public final File lockFile;
    public final boolean shared;
    public FileChannel channel;

    public PathLock(String name, File directory, boolean shared) {
        lockFile = new File(directory, FileNames.withSuffix(name, ".lck"));
        String path = lockFile.getAbsolutePath();

        Lock sharedLock;
        synchronized (locksByPath) {
            sharedLock = locksByPath.get(path);
            if (sharedLock == null) {
                sharedLock = new ReentrantLock();
                locksByPath.put(path, sharedLock);
            }
        }

        lock = sharedLock;
        this.shared = shared;
    }

    public void release() {
        FileChannel c = channel;
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }

        // `ReentrantLock.unlock` throws `IllegalMonitorStateException` if the calling thread does
        // not hold the lock, so this must run on the thread that locked.
        lock.unlock();
    }
}
