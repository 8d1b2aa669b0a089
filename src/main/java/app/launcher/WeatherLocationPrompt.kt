package app.launcher

import dralalio.launcher.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WeatherLocationPrompt(
    private val prefsHolder: PrefsHolder,
    private val dialogRef: WeakReference<PreferenceContext>
) {

    suspend fun show() {
        // The automatic option is only offered when the availability check reports success (0).
        val automaticAvailable = withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher so the availability lookup stays off the main thread; any
            // nonzero status hides the automatic option.
            ServiceAvailability.instance.status(prefsHolder.context, MinimumVersion.code) == 0
        }

        prefsHolder.dialogManager.showItem(
            itemsPopulator = {
                title(R.string.dialog_weather_location_title)
                message(R.string.weather_location_notice)
                if (automaticAvailable) {
                    item(true, R.string.weather_location_automatic)
                }
                item(false, R.string.weather_location_fixed)

                if (prefsHolder.currentValue() != null) {
                    updateSelection(prefsHolder.selectedItemId())
                }

                showGeneric(cancelable = true) { prefsHolder.onDialogItemSelected(it, dialogRef) }
            }
        )
    }

}
