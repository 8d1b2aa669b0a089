package dralalio.launcher.model

/** Whether the home list may take a gesture from the view under the finger. */
enum class TouchInterceptionMode {
    ALLOW_TOUCH_INTERCEPTION,
    BLOCK_TOUCH_INTERCEPTION,
}
