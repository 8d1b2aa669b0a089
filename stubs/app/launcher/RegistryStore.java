package app.launcher;

/** Stand-in for lottie's LottieLogger, the logger StringRegistry is given. */
public interface RegistryStore {
}
