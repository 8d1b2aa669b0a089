package app.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for Crashlytics' crash-marker and session files: the marker of a crash in the last
 * run, the file that keeps the last session's id, and the check a stored id must pass.
 */
public class CrashFiles {
    public final MarkerFile markerFile;
    public final File sessionFile;
    public final Validator validator;

    public CrashFiles(File markerFile, File sessionFile, Validator validator) {
        this.markerFile = new MarkerFile(markerFile);
        this.sessionFile = sessionFile;
        this.validator = validator;
    }

    /** The stored session id, or null when none is stored. */
    public String readSession() {
        try {
            return sessionFile.exists() ? new String(Files.readAllBytes(sessionFile.toPath()), StandardCharsets.UTF_8).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static final class MarkerFile {
        public final File file;

        public MarkerFile(File file) {
            this.file = file;
        }

        public File asFile() {
            return file;
        }
    }

    public interface Validator {
        boolean isValid(String sessionId);
    }
}
