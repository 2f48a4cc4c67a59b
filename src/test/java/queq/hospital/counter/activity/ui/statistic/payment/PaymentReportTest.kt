package queq.hospital.counter.activity.ui.statistic.payment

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
import org.robolectric.shadows.ShadowDialog
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.dialog.StateDialog

/** Job 22: the payment report of a day on which the station took no payment. */
@RunWith(RobolectricTestRunner::class)
class PaymentReportTest {

    @Test
    fun anEmptyDayShowsZeroAndHasNoReportToPrint() {
        TestEnv.login(station = "LAB1")
        val intent = Intent(RuntimeEnvironment.getApplication(), StatisticPaymentActivity::class.java)
        val activity = Robolectric.buildActivity(StatisticPaymentActivity::class.java, intent).setup().get()
        TestEnv.waitFor(15000) { activity.findViewById<RecyclerView>(R.id.recyclerPayment) != null }
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.recyclerPayment).adapter!!.itemCount)
        assertTrue(activity.findViewById<TextView>(R.id.tvAmountTotalQ).text.startsWith("0 "))
        assertTrue(activity.findViewById<TextView>(R.id.tvAmountSumOnline).text.startsWith("0.00"))

        activity.findViewById<TextView>(R.id.btnReportPayment).performClick()
        TestEnv.waitFor { ShadowDialog.getLatestDialog() is StateDialog }
        assertTrue(ShadowDialog.getLatestDialog() is StateDialog)
    }
}
