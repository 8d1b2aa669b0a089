/*
 * Requests a data takeout from UsageAnalyticsManager and reports the outcome in a dialog through
 * the app's dialogManager. On success the dialog offers a link action built from the response
 * message. A server error response is matched by its code to a specific message and action.
 * Serialization and connection failures get generic or network-aware messages. Unknown codes,
 * serialization failures and non-recoverable connection errors are passed to logError.
 */
package app.launcher

import android.view.View
import app.launcher.CrashReporter.logError
import dralalio.launcher.R
import dralalio.launcher.util.ServerConnectionException
import kotlinx.serialization.SerializationException

class AnalyticsRequestFlow(
    private val owner: UsageAnalyticsManager,
    private val dialog: ToggleDialog.Builder,
) {
    /**
     * Suspends while requestTakeout runs, and only the three caught exception types become
     * dialogs; any other exception propagates to the caller.
     */
    suspend fun run(state: DialogContext, view: View) {
        try {
            val response = owner.requestTakeout()
            owner.app.dialogManager.showDialog {
                setTitleRes(R.string.analytics_request_data_successful_title)
                setMessageRes(R.string.analytics_request_data_successful_summary)
                // The success dialog's link action receives the response message text as given.
                setButtons(
                    R.string.dialog_notifications_broken_button_link,
                    OpenLinkAction(response.message),
                )
                setPositiveButton(R.string.button_cancel, null)
            }
        } catch (error: UsageAnalyticsManager.ErrorResponseException) {
            owner.app.dialogManager.showDialog {
                setTitleRes(R.string.analytics_request_data)
                // Codes other than these two fall to the else branch, which logs the error and
                // shows the generic unknown-error message.
                when (error.errorResponse.code) {
                    ErrorResponseCode.NothingProcessed -> {
                        setMessageRes(R.string.analytics_request_data_nothing_processed)
                        setButtons(R.string.button_okay)
                    }
                    ErrorResponseCode.DeviceClockNotInSync -> {
                        setMessageRes(R.string.analytics_request_clock_not_in_sync)
                        setButtons(
                            R.string.analytics_request_open_clock_settings,
                            ClockSettingsAction.action,
                        )
                        setPositiveButton(R.string.button_cancel, null)
                    }
                    else -> {
                        logError(error)
                        setMessageRes(R.string.error_unknown)
                        setButtons(R.string.button_okay)
                    }
                }
            }
        } catch (error: SerializationException) {
            logError(error)
            owner.app.dialogManager.showDialog {
                setTitleRes(R.string.analytics_request_data)
                setMessageRes(R.string.error_unknown)
                setButtons(R.string.button_okay)
            }
        } catch (error: ServerConnectionException) {
            owner.app.dialogManager.showDialog {
                setTitleRes(R.string.analytics_request_data)
                // Network state is checked when the failure is handled, and it outranks
                // isRecoverable: with no network and a recoverable error, the no-network message
                // is shown.
                val noNetwork = !state.manager.context.isNetworkAvailable()
                setMessageRes(
                    when {
                        noNetwork -> R.string.error_no_network
                        error.isRecoverable -> R.string.error_no_server_connection
                        else -> R.string.error_unknown
                    },
                )
                // Logging depends only on isRecoverable, so a non-recoverable error is logged even
                // when the network is down.
                if (!error.isRecoverable) logError(error)
                if (noNetwork) {
                    setButtons(R.string.error_no_network_button, NetworkSettingsAction.action)
                    setPositiveButton(R.string.button_cancel, null)
                } else {
                    setButtons(R.string.button_okay)
                }
            }
        }
    }
}
