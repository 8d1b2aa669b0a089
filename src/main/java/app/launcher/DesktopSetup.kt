package app.launcher

suspend fun setupDesktop(launcher: LauncherComponent, screen: DesktopScreen) {
  // On each emission, only a SpecialItem of kind 1 gets its icon refreshed.
  launcher.comparator.handler.collect {
    val item = screen.fabItem()

    if (item is SpecialItem && item.kind == 1) {
      screen.updateFab()
    }
  }
}
