/*
 * Logs in, opens the queue board and clicks four menu buttons in turn, checking that each starts
 * its screen for a result with the expected request code.
 */
package queq.hospital.counter.activity.ui.main

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQueueActivity
import queq.hospital.counter.activity.ui.setting.SettingActivity
import queq.hospital.counter.activity.ui.statistic.StatisticActivity
import queq.hospital.counter.activity.ui.statistic.payment.StatisticPaymentActivity

/** The board's menu opens the other screens with the request codes of ConfixResult. */
@RunWith(RobolectricTestRunner::class)
class BoardMenuTest {

    @Test
    fun eachMenuButtonOpensItsScreen() {
        val board = Robolectric.buildActivity(QueueActivity::class.java, TestEnv.login()).setup().get()
        val expected = listOf(
                Triple(R.id.btnPrintQ, PrintQueueActivity::class.java, 1006),
                Triple(R.id.btnStatistic, StatisticActivity::class.java, 1005),
                Triple(R.id.btnPayment, StatisticPaymentActivity::class.java, 1010),
                Triple(R.id.btnSetting, SettingActivity::class.java, 1003))
        // Each click's start is taken off the board's record right away, so the next button's
        // start is the next one read. The pairs run print 1006, statistic 1005, payment 1010 and
        // setting 1003.
        for ((button, screen, requestCode) in expected) {
            board.findViewById<View>(button).performClick()
            val started = shadowOf(board).nextStartedActivityForResult
            assertEquals(screen.name, started.intent.component!!.className)
            assertEquals(requestCode, started.requestCode)
        }
        // The board is finished so it does not stay open after the test.
        board.finish()
    }
}
