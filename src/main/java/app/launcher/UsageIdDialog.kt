package app.launcher

import dralalio.launcher.R

/** Shows this install's usage report id (made on first use), the id its usage reports carry. */
class UsageIdDialog(state: ValueFactory) : ToggleDialog(state.activity, false, {
    it.title = state.activity.getText(R.string.dialog_usage_id_title)
    /**
     * Reads the stored id, making and storing one the first time this is shown.
     */
    it.message = ValueFactory.storedId(state.preferences, "dralalio.launcher.key.USAGE_ID")
    kotlin.Unit
})
