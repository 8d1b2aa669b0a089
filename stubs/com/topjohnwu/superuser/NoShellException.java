package com.topjohnwu.superuser;

/** Stand-in for libsu's NoShellException: the shell that was asked for could not be started. */
public class NoShellException extends RuntimeException {
    public NoShellException(String message, Throwable cause) {
        super(message, cause);
    }
}
