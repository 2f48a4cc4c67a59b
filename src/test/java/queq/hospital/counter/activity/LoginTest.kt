package queq.hospital.counter.activity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import queq.hospital.counter.TestEnv
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

/** Job 2: logging in opens the queue board with the session stored. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun typedLoginOpensTheQueueBoardWithTheSessionStored() {
        val next = TestEnv.login("nurse", "1234", "OPD1")
        assertEquals(QueueActivity::class.java.name, next.component?.className)
        assertTrue(GlobalSharePref.userToken.isNotEmpty())
        assertEquals(101, GlobalSharePref.stationID)
        assertEquals("Riverside General Hospital", SharePrefUtils.prefHospitalName)
        assertTrue(SharePrefUtils.prefParameter.contains("submit_queue:room"))
        assertEquals(TestEnv.server.baseUrl() + "/Hospital20_V2/", GlobalSharePref.zoneLinkProduction)
        assertTrue(AutoLogin().readAuthFile().startsWith("nurse,1234,OPD1,"))
    }
}
