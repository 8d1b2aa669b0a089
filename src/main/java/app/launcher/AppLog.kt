package app.launcher

import timber.log.Timber

/**
 * The app's log, written to Timber (a tree is planted in debuggable builds).
 */
object AppLog {
    /**
     * Lets Java code read the log as a plain static field.
     */
    @JvmField
    val logger: AppLog = this

    val log: AppLog get() = this

    /**
     * The message is the format pattern that args fill.
     */
    fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun debug(message: String) = Timber.d(message)

    fun i(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun info(message: String) = Timber.i(message)

    fun log(message: String) = Timber.d(message)

    fun warn(message: String) = Timber.w(message)

    fun e(throwable: Throwable) = Timber.e(throwable)

    fun error(message: String) = Timber.e(message)
}
