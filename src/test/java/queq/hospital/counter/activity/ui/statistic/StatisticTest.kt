/*
 * Robolectric tests of StatisticActivity, which shows one card per station when
 * SetParameter.roomInfo is "hospital" and one card per room of the station when it is
 * "department". openStatistics builds the screen and waits until the card list has items, because
 * the data arrives from the test server after setup. A token the server does not know must raise
 * the login alert in both modes.
 */
package queq.hospital.counter.activity.ui.statistic

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.utils.GlobalSharePref

/** Job 21: the day's statistics, per room of the station or per station of the hospital. */
@RunWith(RobolectricTestRunner::class)
class StatisticTest {

    private fun openStatistics(): StatisticActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), StatisticActivity::class.java)
        val activity = Robolectric.buildActivity(StatisticActivity::class.java, intent).setup().get()
        val cards = activity.findViewById<RecyclerView>(R.id.recyclerCounter)
        // A missing adapter counts as zero items, so the wait keeps polling until data has been
        // bound.
        TestEnv.waitFor { (cards.adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    @Test
    fun hospitalStatisticsShowACardPerStation() {
        TestEnv.login()
        // roomInfo must be set before the activity is built because it decides which statistics
        // are loaded.
        SetParameter.roomInfo = "hospital"
        val activity = openStatistics()
        // the seed has three stations: OPD1, LAB1 and XRAY
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recyclerCounter).adapter!!.itemCount)
        assertEquals("Riverside General Hospital", activity.findViewById<TextView>(R.id.txtHospital).text.toString())
    }

    @Test
    fun departmentStatisticsShowACardPerRoomOfTheStation() {
        TestEnv.login()
        SetParameter.roomInfo = "department"
        val activity = openStatistics()
        // OPD1 has three rooms, one of them closed
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recyclerCounter).adapter!!.itemCount)
        assertTrue(activity.findViewById<TextView>(R.id.tvDate).text.isNotEmpty())
    }

    @Test
    fun anUnknownTokenOpensTheLoginDialog() {
        TestEnv.login()
        // After a real login, the token is replaced with one the server rejects.
        GlobalSharePref.userToken = "expired"
        for (mode in listOf("hospital", "department")) {
            SetParameter.roomInfo = mode
            // Clearing the shadow's alerts keeps the second mode from passing on the first mode's
            // alert.
            ShadowAlertDialog.reset()
            Robolectric.buildActivity(StatisticActivity::class.java).setup()
            val message = { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() } }
            TestEnv.waitFor { message() == "Invalid user token, please log in again" }
            assertEquals("Invalid user token, please log in again", message())
        }
    }
}
