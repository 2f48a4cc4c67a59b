package queq.hospital.counter

import android.Manifest
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import queq.hospital.counter.utils.GlobalSharePref
import stubs.server.StubServer

/**
 * What a device set up for the hospital has before the app starts: the replacement server on this
 * machine, the app's zone link pointing at it, the fixed language host reaching it through the
 * JVM's proxy setting, and the storage permission the user granted.
 */
object TestEnv {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", it.port().toString())
        }
    }

    fun prepareDevice() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        GlobalSharePref.zoneLinkProduction = server.baseUrl() + "/"
    }

    /** Lets replies from the server's threads reach the main looper, until [done] or the time runs out. */
    fun waitFor(millis: Long = 5000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
