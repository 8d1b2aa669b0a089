/*
 * Sets up debug tooling when the app starts and hands out one shared AppComponent. When the
 * installed app is debuggable, onCreate plants a debug logger and StrictMode policies, then calls
 * init to store a ContextFactory. getInstance builds the component from that factory on first
 * request, caches it, and drops the factory. onTerminate clears the cached component and the
 * shared holder.
 */
package dralalio.launcher.core

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.StrictMode
import androidx.work.Configuration
import app.launcher.AppComponent
import app.launcher.BuildFlags
import app.launcher.ContextFactory
import app.launcher.SharedInstanceHolder
import timber.log.Timber

class LauncherApplication : Application(), Configuration.Provider {

    /** WorkManager starts on its first use with this configuration (its start-up provider isn't merged in). */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    public override fun onCreate() {
        super.onCreate()
        // The flag is read from the installed ApplicationInfo, not from BuildFlags; when it is
        // clear, the whole debug block is skipped.
        debuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        if (debuggable) {
            Timber.plant(Timber.DebugTree())
            // Disk reads and writes are allowed on this thread; other violations are logged and
            // shown in a dialog.
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .permitDiskReads()
                    .permitDiskWrites()
                    .penaltyLog()
                    .penaltyDialog()
                    .build()
            )
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectActivityLeaks()
                    .detectLeakedClosableObjects()
                    .detectLeakedRegistrationObjects()
                    .detectFileUriExposure()
                    .apply { if (BuildFlags.cleartextNetwork) detectCleartextNetwork() }
                    .apply { if (BuildFlags.contentUriWithoutPermission) detectContentUriWithoutPermission() }
                    .apply { if (BuildFlags.credentialProtectedWhileLocked) detectCredentialProtectedWhileLocked() }
                    .penaltyLog()
                    .build()
            )
        }
        // getInstance also calls init, so this early call makes the second one return at once
        // through the initialized flag.
        init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        instance = null
        // close and release the shared instance holder's content
        SharedInstanceHolder.clear()
    }

    @Suppress("KotlinConstantConditions")
    companion object {
        private var initialized = false
        private var contextFactory: ContextFactory? = null
        @JvmField
        var debuggable: Boolean = false

        @Synchronized
        fun init(context: Context) {
            // initialization runs only once
            if (initialized) return

            // Throws IllegalArgumentException if a factory is already present while initialized is
            // still false.
            require(contextFactory == null)

            contextFactory = ContextFactory(context)

            initialized = true

        }

        @Volatile
        private var instance: AppComponent? = null

        fun getInstance(context: Context): AppComponent {
            val current = instance
            if (current == null) {

                // The first read of the volatile field takes no lock; the second read under the
                // lock keeps two threads from both creating a component.
                synchronized(this) {
                    val existing = instance
                    if (existing != null) {
                        return existing
                    }
                    // An Application is used as it is; any other Context is swapped for its
                    // application context.
                    val applicationContext = context as? Application ?: context.applicationContext
                    init(applicationContext)

                    val created = contextFactory!!.create()
                    instance = created
                    // Once the component is cached, later calls return it without ever reaching
                    // the factory.
                    contextFactory = null
                    return created
                }
            }
            return current
        }

    }

}
