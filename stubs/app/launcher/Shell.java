package app.launcher;

/**
 * Stand-in for libsu's shell: a started shell process and its code (0 a plain shell, 1 a root
 * shell, 2 a root shell in the global mount namespace).
 */
public class Shell {
    public final Process process;
    public final int code;

    public Shell(Process process, int code) {
        this.process = process;
        this.code = code;
    }
}
