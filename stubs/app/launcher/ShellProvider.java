package app.launcher;

import com.topjohnwu.superuser.NoShellException;

import java.io.IOException;

/**
 * Stand-in for libsu's shell builder: it starts a shell by its command. There is no root on this
 * device: su is never granted, and asking for it fails as it does on a device that is not rooted;
 * any other command starts a plain shell (code 0).
 */
public class ShellProvider {
    /** The builder's flags: 1 asks for a plain shell only, 2 for su's global mount namespace. */
    public int flags;

    public boolean isAvailable(int flag) {
        return (flags & flag) != 0;
    }

    public Shell exec(String... command) {
        if (command[0].equals("su")) {
            throw new NoShellException("Unable to create a root shell: su is not granted on this device", null);
        }
        try {
            return new Shell(new ProcessBuilder(command).start(), 0);
        } catch (IOException e) {
            throw new NoShellException("Unable to start " + command[0], e);
        }
    }
}
