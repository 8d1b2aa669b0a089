package dralalio.launcher.model

/** How the home screen passes to a fresh copy of itself: SLIDE restarts it (launchHome). */
enum class TransitionMode {
    NONE,
    SLIDE,
}
