package dralalio.launcher.model

/** The outcome of a runtime permission request. */
enum class PermissionResult {
    GRANTED,
    DENIED_ONCE,
    DENIED_PERMANENTLY
}
