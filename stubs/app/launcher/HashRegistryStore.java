package app.launcher;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for lottie's LogcatLogger, whose set of already logged messages the library keeps
 * private.
 */
public class HashRegistryStore implements RegistryStore {
    public static final Set<String> entries = new HashSet<>();
}
