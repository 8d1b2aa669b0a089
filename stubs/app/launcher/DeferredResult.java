package app.launcher;

/** Stand-in for libsu's result of a shell job, which its ResultCallback is given. */
public class DeferredResult {
}
