/*
 * Initialises shared storage and logging once per process, before any activity starts.
 */
package queq.hospital.counter

import android.app.Application
import com.orhanobut.hawk.Hawk
import timber.log.Timber

/**
 * Sets up what every screen reads before the first one opens: Hawk storage, which all saved
 * settings go through, and Timber logging.
 */
class QueQApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Hawk.init(this).build()
        // Planting only when no tree exists keeps each message from being logged twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
    }
}
