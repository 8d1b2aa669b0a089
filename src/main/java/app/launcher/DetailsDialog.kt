package app.launcher

/**
 * The details of an entry that DialogManager.showDetails shows: a sheet headed by the item's
 * label; its option rows are AppOptionsSheet's.
 */
class DetailsDialog(val entry: LauncherEntry) : BaseDialog() {
    /**
     * Each call makes a new SheetUpdater on the host for this dialog.
     */
    override fun create(host: DialogHost): DialogBinding<out BaseDialog> = SheetUpdater(host, this)
}
