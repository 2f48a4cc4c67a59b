/*
 * Starts the launch screen on a prepared device and reads which activity it asked to start. A
 * stored session token decides between the login screen and the queue board. Each test pumps the
 * main looper for a second, so the splash's delayed work runs, and then inspects the starts
 * Robolectric recorded.
 */
package queq.hospital.counter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.SplashScreenActivity
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.utils.GlobalSharePref

/** Job 1: the start opens the login screen without a stored token, the queue board with one. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Returns the class name from the splash activity's record of starts, falling back to the
     * application's record; null when neither holds one.
     */
    private fun startedScreen(): String? {
        TestEnv.prepareDevice()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        TestEnv.waitFor(1000)
        return shadowOf(splash).nextStartedActivity?.component?.className
            ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
    }

    @Test
    fun withoutTokenTheLoginScreenOpens() {
        assertEquals(LoginActivity::class.java.name, startedScreen())
    }

    @Test
    fun theStartOpensTheLoginScreenOnce() {
        TestEnv.prepareDevice()
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        TestEnv.waitFor(1000)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The sequence ends at the first null, so it collects every recorded start; a second start
        // of any screen makes the list longer and fails.
        assertEquals(listOf(LoginActivity::class.java.name),
                generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList())
    }

    @Test
    fun withTokenTheQueueBoardOpens() {
        // prepareDevice does not touch the token, so this value is still in place when the splash
        // runs.
        GlobalSharePref.userToken = "token-of-a-session"
        assertEquals(QueueActivity::class.java.name, startedScreen())
    }
}
