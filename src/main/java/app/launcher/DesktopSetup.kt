package app.launcher

suspend fun setupDesktop(launcher: LauncherComponent, screen: DesktopScreen) {
  // On each emission, only the search action (kind 1, whose icon follows Sesame) gets its icon refreshed.
  launcher.sesameIntegration.handler.collect {
    val item = screen.fabItem()

    if (item is FabSearchAction && item.kind == 1) {
      screen.updateFab()
    }
  }
}
