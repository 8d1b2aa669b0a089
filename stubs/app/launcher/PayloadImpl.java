package app.launcher;

/** Stand-in for Play Services measurement's implementation of its flags interface Payload. */
public class PayloadImpl implements Payload {
}
