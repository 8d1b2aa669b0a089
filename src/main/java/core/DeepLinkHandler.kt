package core

import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import app.launcher.KoinComponent
import app.launcher.KoinContext
import app.launcher.get

/** Where HomeActivity's deep links lead. */
class DeepLinkHandler : KoinComponent {
    /**
     * Built on first use, with the Context from Koin.
     */
    val agenda by lazy { Agenda(get()) }

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

    /** The agenda: the calendar app at today. */
    class Agenda(private val context: Context) {
        fun show() {
            // The calendar's "time" path plus the current time in milliseconds opens the calendar
            // at now.
            val uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build()
            val intent = Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(uri, System.currentTimeMillis()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // With no calendar app, the failure is reported and nothing opens.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                app.launcher.CrashReporter.report(e)
            }
        }
    }
}
