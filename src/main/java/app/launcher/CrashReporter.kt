package app.launcher

import timber.log.Timber

/**
 * Crash and error reports, written to Timber; no crash service is reached.
 */
object CrashReporter {
    /**
     * Lets Java callers reach the object as a field.
     */
    @JvmField
    val logger: CrashReporter = this

    /**
     * Every other method here forwards to report with the same arguments.
     */
    @JvmStatic
    @JvmOverloads
    fun report(throwable: Throwable, message: String? = null) = Timber.e(throwable, message)

    /**
     * logException, logError, record and log are other names for report.
     */
    @JvmStatic
    @JvmOverloads
    fun logException(throwable: Throwable, message: String? = null) = report(throwable, message)

    @JvmStatic
    fun logError(throwable: Throwable) = report(throwable)

    @JvmStatic
    @JvmOverloads
    fun record(throwable: Throwable, message: String? = null) = report(throwable, message)

    @JvmStatic
    @JvmOverloads
    fun log(throwable: Throwable, message: String? = null) = report(throwable, message)
}

/**
 * Another name for the same object.
 */
typealias CrashLogger = CrashReporter
