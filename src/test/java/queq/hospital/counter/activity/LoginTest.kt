/*
 * Exercises the login screen reached through the splash: typed logins, the stored auth file that
 * logs in by itself, error alerts, the server choice behind a long press on the logo, and the
 * language picker. Each test starts from prepareDevice. Results are read from recorded activity
 * starts, the latest dialog or toast, and the values the login stores in GlobalSharePref and
 * SharePrefUtils.
 */
package queq.hospital.counter.activity

import android.app.ProgressDialog
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.dialog.DialogSetServer
import queq.hospital.counter.helper.AutoLogin
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

/** Jobs 2, 3 and 4 on the login screen, reached from the launcher. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * A getter, so each read takes a fresh shadow of the application; its record of starts is what
     * the waits and assertions poll.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication())

    /** Starts the app from the launcher and follows it to the screen it opens. */
    private fun start(): LoginActivity {
        TestEnv.prepareDevice()
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        TestEnv.waitFor { started.peekNextStartedActivity() != null }
        // last() throws NoSuchElementException when no start was recorded within the wait.
        val next = generateSequence { started.nextStartedActivity }.last()
        return Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
    }

    /** Types and clicks btLogin, then waits for the next screen or for the reply's alert. */
    private fun LoginActivity.logIn(user: String, password: String, station: String) {
        findViewById<EditText>(R.id.etUsername).setText(user)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<EditText>(R.id.etPincode).setText(station)
        findViewById<View>(R.id.btLogin).performClick()
        // ProgressDialog is itself an AlertDialog, so while the request runs the latest alert is
        // the progress one and the wait goes on. It ends on a start or on any other latest alert.
        TestEnv.waitFor(10000) {
            started.peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() !is ProgressDialog
        }
    }

    private fun alertText() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun typedLoginOpensTheQueueBoardWithTheSessionStored() {
        val next = TestEnv.login("nurse", "1234", "OPD1")
        assertEquals(QueueActivity::class.java.name, next.component?.className)
        assertTrue(GlobalSharePref.userToken.isNotEmpty())
        assertEquals(101, GlobalSharePref.stationID)
        assertEquals("Riverside General Hospital", SharePrefUtils.prefHospitalName)
        assertTrue(SharePrefUtils.prefParameter.contains("submit_queue:room"))
        assertEquals(TestEnv.server.apiBase(), GlobalSharePref.zoneLinkProduction)
        // The auth file holds the typed user, password and station, followed by 2 and further
        // fields.
        assertTrue(AutoLogin().readAuthFile().startsWith("nurse,1234,OPD1,2,"))
    }

    @Test
    fun theAuthFileLogsInWithoutTyping() {
        // The folder is made first so the auth file has a directory to be written into.
        File(Environment.getExternalStorageDirectory(), "QueQ_Nurse_Counter").mkdirs()
        // The line holds user, password, station, a 2, a language code and its display name.
        AutoLogin().writeAuthFile("nurse2,5678,LAB1,2,th,ภาษาไทย")
        val login = start()
        TestEnv.waitFor { started.peekNextStartedActivity() != null }
        // Nothing was typed into the screen's fields, so station 102 and code LAB1 can only have
        // come from the file.
        assertEquals(QueueActivity::class.java.name, started.nextStartedActivity?.component?.className)
        assertEquals(102, GlobalSharePref.stationID)
        assertEquals("LAB1", SharePrefUtils.prefStationCode)
    }

    @Test
    fun aCommaInTheSavedPasswordLeavesTheOtherFieldsOfTheAuthFileInPlace() {
        File(Environment.getExternalStorageDirectory(), "QueQ_Nurse_Counter").mkdirs()
        // The password 56,78 is written unescaped, so a plain split by commas would shift every
        // later field by one.
        AutoLogin().writeAuthFile("nurse2,56,78,LAB1,2,th,ภาษาไทย")
        val login = start()
        // Unlike logIn's wait, this one also needs an alert to exist, since nothing is typed or
        // clicked.
        TestEnv.waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is ProgressDialog } }
        // The language name still lands in its place as the last field, while the login itself is
        // refused.
        assertEquals("ภาษาไทย", login.findViewById<TextView>(R.id.txtLanguageList).text.toString())
        assertEquals("Invalid user name or password", alertText())
    }

    @Test
    fun loginErrorsAreShownAndTheScreenStays() {
        val login = start()
        login.logIn("nurse", "", "OPD1")
        assertEquals("Please fill information", alertText())

        login.logIn("nurse", "9999", "OPD1")
        assertEquals("Invalid user name or password", alertText())

        // With station 101 at status 0 the login's alert reports the station list as null. The
        // finally puts status 1 back even if logIn throws.
        TestEnv.server.store().stationStatus(101, 0)
        try {
            login.logIn("nurse", "1234", "OPD1")
        } finally {
            TestEnv.server.store().stationStatus(101, 1)
        }
        assertTrue(alertText().contains("stationList = null"))
        assertNull(started.peekNextStartedActivity())
        // No session is stored when the login fails on the station.
        assertEquals("", GlobalSharePref.userToken)
    }

    @Test
    fun longPressOnTheLogoChoosesTheServerWhoseZoneLinkTheLoginUses() {
        // Pointed at the stub server before the app starts, so choosing uat sends the login there.
        GlobalSharePref.zoneLinkUAT = TestEnv.server.baseUrl() + "/"
        val login = start()
        chooseServer(login, "uat")
        assertEquals(1, GlobalSharePref.server)
        assertEquals("U UAT", login.findViewById<TextView>(R.id.tvVersion).text.toString())

        login.logIn("nurse", "1234", "OPD1")
        assertEquals(QueueActivity::class.java.name, started.nextStartedActivity?.component?.className)
        // After the login, both the UAT link and the websocket link follow the stub server's port.
        assertEquals(TestEnv.server.apiBase(), GlobalSharePref.zoneLinkUAT)
        assertEquals("ws://127.0.0.1:${TestEnv.server.port()}/QueqBroadcast_V3/", GlobalSharePref.zoneLinkSocket)
    }

    @Test
    fun anUnknownServerNameIsRefusedAndTheDefaultServerReturns() {
        // Starting from 1 shows that a refused name does not keep the earlier choice: server ends
        // at 2.
        GlobalSharePref.server = 1
        GlobalSharePref.zoneLinkUAT = TestEnv.server.baseUrl() + "/"
        val login = start()
        chooseServer(login, "staging")
        assertEquals("Invalid Parameter", ShadowToast.getTextOfLatestToast())
        assertEquals(2, GlobalSharePref.server)
    }

    private fun chooseServer(login: LoginActivity, name: String) {
        login.findViewById<View>(R.id.ivLogoQueue).performLongClick()
        // The cast fails unless the long press opened a DialogSetServer at once.
        val dialog = ShadowDialog.getLatestDialog() as DialogSetServer
        dialog.findViewById<EditText>(R.id.edtServer).setText(name)
        dialog.findViewById<View>(R.id.btOK).performClick()
        // Half a second of looper time for the choice to be applied.
        TestEnv.waitFor(500)
    }

    @Test
    fun pickingALanguageLoadsItsFileAndChangesTheLoginTexts() {
        val login = start()
        fun pick(code: String) {
            login.findViewById<View>(R.id.txtLanguageList).performClick()
            TestEnv.waitFor(500)
            // The sheet is found by its tag and its list is read from its dialog. The index taken
            // from masterConfigFile.lang is used as the row's adapter position.
            val sheet = login.supportFragmentManager.findFragmentByTag("BottomSheetLogin") as LanguageBottomSheetFragment
            val list = sheet.dialog!!.findViewById<RecyclerView>(R.id.recyclerLanguage)
            val index = GlobalSharePref.masterConfigFile.lang.indexOfFirst { it.code == code }
            list.findViewHolderForAdapterPosition(index)!!.itemView.findViewById<View>(R.id.layoutItem).performClick()
            TestEnv.waitFor(500)
        }
        pick("en")

        assertEquals("en", GlobalSharePref.languageCode)
        assertEquals("English", login.findViewById<TextView>(R.id.txtLanguageList).text.toString())
        assertEquals("Title login", login.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("Login", login.findViewById<TextView>(R.id.btLogin).text.toString())

        // a second choice reads the file of the language chosen
        pick("th")
        assertEquals("th", GlobalSharePref.languageCode)
        // The th file's text replaced the English one on the same screen without restarting it.
        assertEquals("[TH] Login", login.findViewById<TextView>(R.id.btLogin).text.toString())
    }
}
