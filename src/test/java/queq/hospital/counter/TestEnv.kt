/*
 * Holds the setup every test shares: a stub HTTP server started once per JVM and reached through
 * the JVM proxy properties, a device reset that points the app at it, a scripted login, and a
 * polling wait that pumps the main looper. Tests call prepareDevice, or login, which calls it,
 * before anything else. After each action whose reply comes back on a server thread they call
 * waitFor.
 */
package queq.hospital.counter

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.SplashScreenActivity
import queq.hospital.counter.utils.GlobalSharePref
import stubs.server.StubServer
import java.io.File

/**
 * What a device set up for the hospital has before the app starts: the replacement server on this
 * machine, the app's zone link pointing at it, the fixed language host reaching it through the
 * JVM's proxy setting, the speed test's host, the storage permission the user granted, and one external
 * storage root.
 */
object TestEnv {
    /**
     * Runs once, on first use of TestEnv. Class.forName runs retrofit2.Platform's static setup
     * under the borrowed VM name, and the finally restores the real name for everything loaded
     * afterwards.
     */
    init {
        // On a device Retrofit sees the Dalvik VM and hands its callbacks to the main looper; the host
        // tells Retrofit so while it picks its platform (OkHttp keeps the JVM's: it would look for the
        // device's TLS classes).
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
    }

    /**
     * Port 0 lets the system pick a free port, and the proxy properties send the app's plain HTTP
     * requests to that port through the JVM's default proxy selection. The server starts on first
     * access and is kept for the whole run.
     */
    val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", it.port().toString())
        }
    }

    /**
     * speedtest.example, the speed test's host fixed in the code: the run's hosts file points it at this
     * machine, where the replacement server answers on the port its URL names (443) with the certificate
     * the run's trust store holds (pom: surefire's argLine, password changeit).
     */
    val speedTestHost: MockWebServer by lazy {
        // Started only when a test first reads this property.
        StubServer.startSpeedTest(443, File(System.getProperty("speedtest.keystore")), "changeit")
    }

    /** Each test starts on a fresh device and a server holding only its seed. */
    fun prepareDevice() {
        // Clears what earlier tests left on the server. The app's own preferences, such as the
        // session token, are not reset here.
        server.reset()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The trailing slash is needed because Retrofit rejects a base URL whose path does not end
        // in a slash.
        GlobalSharePref.zoneLinkProduction = server.baseUrl() + "/"
        // One external storage root, as on a device: public folders are folders of that root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
    }

    /**
     * Logs in as a user would: prepares the device, starts the app from the launcher (the start
     * screen readies the language files and opens LoginActivity), types the user name, password and
     * station code, clicks btLogin and waits until the login started the next screen.
     * Returns the Intent LoginActivity started (the queue board), for the caller to start.
     */
    fun login(user: String = "nurse", password: String = "1234", station: String = "OPD1"): Intent {
        prepareDevice()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        // Waits for the splash's first start, then drains every recorded start and keeps the last,
        // so an earlier start cannot be mistaken for the login screen.
        waitFor { app.peekNextStartedActivity() != null }
        val toLogin = generateSequence { app.nextStartedActivity }.lastOrNull()
        check(toLogin?.component?.className == LoginActivity::class.java.name) { "the start did not open the login screen" }
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.findViewById<EditText>(R.id.etUsername).setText(user)
        login.findViewById<EditText>(R.id.etPassword).setText(password)
        login.findViewById<EditText>(R.id.etPincode).setText(station)
        login.findViewById<View>(R.id.btLogin).performClick()
        // The session (its token) is stored before the next screen reads it.
        waitFor(15000) { GlobalSharePref.userToken.isNotEmpty() && app.peekNextStartedActivity() != null }
        // Draining leaves the record empty for the caller; the last start is the screen the login
        // opened.
        return generateSequence { app.nextStartedActivity }.lastOrNull()
            ?: error("login of $user at $station did not open the next screen")
    }

    /** Lets replies from the server's threads reach the main looper, until [done] or the time runs out. */
    fun waitFor(millis: Long = 5000, done: () -> Boolean = { false }) {
        // With the default done, which never returns true, this is a plain delay of millis that
        // still keeps the main looper running.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The sleep gives background threads time to deliver replies between idles.
            Thread.sleep(20)
        }
        // One last idle runs after the time runs out. No exception is raised on timeout, so
        // callers assert the state themselves.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
