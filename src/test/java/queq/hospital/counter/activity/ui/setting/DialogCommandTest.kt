/*
 * Robolectric tests that type admin commands into the settings screen's command box through
 * SettingScreen and check what each one leaves behind. They look at the values in SetParameter and
 * GlobalSharePref, the alert or toast text, the activity started next and the rows the test
 * server's store and the local database hold. Each test opens a fresh screen with
 * SettingScreen.open, which logs in first. Commands that answer with an alert are followed by
 * pressAlert so that the next command starts from a closed alert.
 */
package queq.hospital.counter.activity.ui.setting

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.helper.DBContract
import queq.hospital.counter.helper.DBHelper
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

/** Jobs 25, 26 and 27: the admin commands typed in the settings' command box, the load test and the speed test. */
@RunWith(RobolectricTestRunner::class)
class DialogCommandTest {

    @Test
    fun job25_adminCommandsStoreTheirSettings() {
        val screen = SettingScreen.open()
        // Each of the five commands must answer with the command_success text before the stored
        // values are compared.
        for (command in listOf("set print style short", "set submit queue type department", "set customer submit true",
                "set appointment hide", "set print language en")) {
            SettingScreen.command(screen, command)
            // The first argument of assertEquals is the failure message, so a failing command
            // names itself.
            assertEquals(command, GlobalSharePref.languageConfigFile.alert_dialog.command_success, SettingScreen.alertMessage())
            SettingScreen.pressAlert()
        }
        // The list mixes strings with the Boolean true, and list equality compares element by
        // element, so customerSubmitQueue must hold a Boolean and not the text "true".
        assertEquals(listOf("short", "department", true, "hide", "en"), listOf(SetParameter.receiptStyle,
            SetParameter.submitQueue, SetParameter.customerSubmitQueue, SetParameter.menuAppointment, SetParameter.printLang))
        val page = GlobalSharePref.languageConfigFile.setting_page
        // Index 2 of the title list is the submit-queue-type row; SettingActivityTest shows the
        // order as username, language, submit type and a blank row.
        assertEquals("${page.txt_submit_queue_type}=department", SettingScreen.rows(screen, R.id.listTitle)[2])
        // The style row shows the localized txt_print_short label and not the raw value "short"
        // the command stored.
        assertEquals("${page.txt_print_recript_style}=${page.txt_print_short}", SettingScreen.rows(screen, R.id.childListPrintQueue)[0])

        SettingScreen.command(screen, "show api parameter")
        // The alert shows the stored parameter string wrapped in square brackets.
        assertEquals("[${SharePrefUtils.prefParameter}]", SettingScreen.alertMessage())
    }

    @Test
    fun job25_resetQueueAndTheDepartmentName() {
        val screen = SettingScreen.open()
        // The returned queue is kept so that its status can be read after the reset reaches the
        // store.
        val waiting = TestEnv.server.store().kioskSubmit(1, 101, "HN0001")
        SettingScreen.command(screen, "reset queue now")
        // The reset goes through the server, so the test polls for its alert instead of reading it
        // at once.
        TestEnv.waitFor { SettingScreen.alertMessage() == "The queue has been reset." }
        assertEquals(91, waiting.status)

        SettingScreen.command(screen, "เปลี่ยนแผนก")
        val box = ShadowDialog.getLatestDialog()
        // Sending while the name field is empty must only raise the alert asking for a name.
        box.findViewById<View>(R.id.btSend).performClick()
        assertEquals("กรุณากรอกชื่อแผนกที่ต้องการแสดงบนใบคิว", SettingScreen.alertMessage())
        // The padding spaces are there to show that the stored name is trimmed, as the next
        // assertion expects.
        box.findViewById<TextView>(R.id.etDepartmentName).text = " Outpatient East "
        box.findViewById<View>(R.id.btSend).performClick()
        assertEquals("Outpatient East", GlobalSharePref.lastDepartment)
        // After the first change the list holds exactly one name.
        assertEquals(listOf("Outpatient East"), GlobalSharePref.departmentNameList!!.departmentNameList)
        assertEquals("ระบบได้ทำการเริ่มคิวใหม่ให้คุณเรียบร้อยแล้ว", SettingScreen.alertMessage())
    }

    @Test
    fun job25_reLoginCommandClearsTheSessionAndOpensTheLoginScreen() {
        val screen = SettingScreen.open()
        SettingScreen.command(screen, "login")
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        assertEquals("", GlobalSharePref.userToken)
        assertEquals("", SharePrefUtils.prefUserLogin)
    }

    @Test
    fun job25_reLoginCommandWithoutAnAuthFileOpensTheLoginScreen() {
        val screen = SettingScreen.open()
        // With the auth file removed, the same command must still lead to LoginActivity.
        AutoLogin().clearAuthFile()
        SettingScreen.command(screen, "login")
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun job25_commentRoomPairWithoutAnIdIsRefused() {
        val screen = SettingScreen.open()
        // The room pair has no id before the names, so the command is refused with a toast.
        SettingScreen.command(screen, "set print comment room 1=Room A/Room B")
        assertEquals("Invalid Format", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun commandsWithABadArgumentOrUnknownAreRefused() {
        val screen = SettingScreen.open()
        // A word where a number belongs is refused, and printAmount keeps the 1 that a fresh login
        // shows.
        SettingScreen.command(screen, "set print amount three")
        assertEquals("Invalid Format", ShadowToast.getTextOfLatestToast())
        SettingScreen.command(screen, "set print room sometimes")
        assertEquals("Invalid Format", ShadowToast.getTextOfLatestToast())
        assertEquals(1, SetParameter.printAmount)
        // A line that matches no command gets its own toast, distinct from the format error.
        SettingScreen.command(screen, "open the pod bay doors")
        assertEquals("Not found the command, please try again", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun job26_loadTestSubmitsQueuesAndKeepsTheirTimings() {
        val screen = SettingScreen.open()
        SettingScreen.command(screen, "show QueQ load test")
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(LoadTestActivity::class.java.name, intent.component!!.className)
        // The intent captured from the settings screen is replayed, so LoadTestActivity starts
        // with the extras it was given.
        val loadTest = Robolectric.buildActivity(LoadTestActivity::class.java, intent).setup().get()
        val start = loadTest.findViewById<View>(R.id.btnStart)
        // The start button is hidden until the screen is ready, so clicking earlier would do
        // nothing.
        TestEnv.waitFor { start.visibility == View.VISIBLE }
        // Taking a baseline count keeps queues the seed or earlier steps submitted out of the
        // comparison.
        val before = TestEnv.server.submittedQueues().size
        // start, then stop before the loop comes round again: one queue is submitted
        start.performClick()
        // The second click stops the loop.
        start.performClick()
        TestEnv.waitFor { TestEnv.server.submittedQueues().size > before }
        // The pause gives a second loop pass time to happen; if the stop failed, the count below
        // would reach 2.
        TestEnv.waitFor(300)

        assertEquals(1, TestEnv.server.submittedQueues().size - before)
        // The test reads the local submit table directly; use closes the cursor and the helper.
        DBHelper(loadTest).use { db ->
            db.readableDatabase.rawQuery("SELECT COUNT(*) FROM " + DBContract.UserEntry.TABLE_SUBMIT, null).use {
                it.moveToFirst()
                assertEquals(1, it.getInt(0))
            }
        }
        val rows = loadTest.findViewById<RecyclerView>(R.id.listConfig)
        // Without measure and layout the RecyclerView creates no child views, and getChildAt
        // returns null.
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 4000)
        assertEquals("1", rows.getChildAt(1).findViewById<TextView>(R.id.txtRight).text.toString())
        // the amount of submissions, and their average time
        assertEquals("1", rows.getChildAt(3).findViewById<TextView>(R.id.txtRight).text.toString())
        // Row 7 must parse as a Long greater than 0, so a blank or zero average fails.
        assertTrue(rows.getChildAt(7).findViewById<TextView>(R.id.txtRight).text.toString().toLong() > 0)
    }

    @Test
    fun job27_speedTestDownloadsFromItsHostToComplete() {
        val host = TestEnv.speedTestHost
        val screen = SettingScreen.open()
        SettingScreen.command(screen, "test speed")
        // The speed test opens as a DialogFragment found by its tag; requireView fails if it has
        // no view yet.
        val view = (screen.supportFragmentManager.findFragmentByTag("SpeedTestDialogFragment") as DialogFragment).requireView()
        val requests = host.requestCount
        view.findViewById<View>(R.id.tvTestSpeed).performClick()
        val process = view.findViewById<TextView>(R.id.tvProcess)
        // A real download runs, so the wait allows up to 30 seconds.
        TestEnv.waitFor(30000) { process.text == "Complete" }
        assertEquals("Complete", process.text.toString())
        assertEquals("Close", view.findViewById<TextView>(R.id.tvTestSpeed).text.toString())
        // Comparing against the count taken before the click proves the download hit the host.
        assertTrue(host.requestCount > requests)
    }

    @Test
    fun job27_aStoppedSpeedTestCanBeStartedAgainOrClosed() {
        val screen = SettingScreen.open()
        SettingScreen.command(screen, "test speed")
        val view = (screen.supportFragmentManager.findFragmentByTag("SpeedTestDialogFragment") as DialogFragment).requireView()
        val button = view.findViewById<TextView>(R.id.tvTestSpeed)
        // The first click starts the test and the second stops it before it can finish.
        button.performClick()
        button.performClick()
        assertEquals("Start", button.text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tvClose).visibility)
    }
}
