package app.launcher

/**
 * Extension on AppOptionsSheet that passes the item to its host's manager, unchanged.
 */
suspend fun AppOptionsSheet.runResumableStep(input: LauncherItem) {
    host.manager.refreshBenefits(input)
}
