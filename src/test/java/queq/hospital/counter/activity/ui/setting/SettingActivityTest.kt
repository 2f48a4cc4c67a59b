/*
 * Runs the settings screen under Robolectric through the SettingScreen helper, which opens it,
 * reads rows as "label=value" strings, types commands and reads or presses the alert. The tests
 * check the rows shown for the logged-in user, that a changed print amount survives a new screen,
 * that switching the staff language reloads the texts from that language's file, and that both log
 * out and a rejected token lead back to LoginActivity with the token cleared.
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
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

/** Jobs 23, 24 and 32: the settings screen, the staff language, log out and a rejected session. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun job23_settingsShowTheUserAndOptionsAndKeepWhatIsChanged() {
        val screen = SettingScreen.open()
        val page = GlobalSharePref.languageConfigFile.setting_page
        // The listTitle rows are user, language and submit type, plus a last row with an empty
        // label and an empty value.
        assertEquals(
            listOf("${page.txt_username}=nurse", "${page.txt_language}=${GlobalSharePref.languageName}",
                "${page.txt_submit_queue_type}=room", "="),
            SettingScreen.rows(screen, R.id.listTitle))
        assertEquals("${page.txt_print_amount}=1", SettingScreen.rows(screen, R.id.childListPrintQueue)[1])

        // A typed command changes the print amount. After the success alert is pressed, the row
        // reads 3.
        SettingScreen.command(screen, "set print amount 3")
        assertEquals(GlobalSharePref.languageConfigFile.alert_dialog.command_success, SettingScreen.alertMessage())
        SettingScreen.pressAlert()
        assertEquals("${page.txt_print_amount}=3", SettingScreen.rows(screen, R.id.childListPrintQueue)[1])
        screen.finish()
        // A new screen built from the same intent still shows 3, so the value is stored and not
        // only kept by the first screen.
        val again = Robolectric.buildActivity(SettingActivity::class.java, screen.intent).setup().get()
        assertEquals("${page.txt_print_amount}=3", SettingScreen.rows(again, R.id.childListPrintQueue)[1])
    }

    @Test
    fun job24_theStaffLanguageChangesAndTheTextsFollowItsFile() {
        val screen = SettingScreen.open()
        // Opens the language sheet from the language row and clicks the row whose name matches
        // exactly.
        fun pick(name: String) {
            SettingScreen.clickRow(screen, R.id.listTitle, GlobalSharePref.languageConfigFile.setting_page.txt_language)
            TestEnv.waitFor { screen.supportFragmentManager.findFragmentByTag("BottomSheetLogin")?.isAdded == true }
            val sheet = screen.supportFragmentManager.findFragmentByTag("BottomSheetLogin") as DialogFragment
            val languages = sheet.requireDialog().findViewById<RecyclerView>(R.id.recyclerLanguage)
            languages.measure(0, 0)
            // Laying out by hand turns the sheet's rows into children that can be searched.
            languages.layout(0, 0, 1000, 2000)
            val row = (0 until languages.childCount).map { languages.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvSelectLanguage).text == name }
            row.findViewById<View>(R.id.layoutItem).performClick()
            // A fixed wait so the chosen language's file can load.
            TestEnv.waitFor(1000)
        }
        pick("English")

        assertEquals("en", GlobalSharePref.languageCode)
        // the texts of the English file the server serves
        assertEquals("Title setting", screen.findViewById<TextView>(R.id.tvSettingToolbar).text.toString())
        // The language row shows its value as the language's name in that language's file.
        assertEquals(listOf("Username=nurse", "Language=English"), SettingScreen.rows(screen, R.id.listTitle).take(2))

        // Thai, the first of the master list: its file is the one the app keeps as in use
        pick("Thai")
        assertEquals("th", GlobalSharePref.languageCode)
        // Choosing Thai also points urlLanguage at the Thai file.
        assertTrue(GlobalSharePref.urlLanguage.endsWith("/nurse_counter_th.txt"))
    }

    @Test
    fun job32_logOutReturnsToTheLoginScreenWithTheSessionCleared() {
        val screen = SettingScreen.open()
        screen.findViewById<View>(R.id.layoutLogout).performClick()
        val confirm = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // In this confirm dialog the negative button is the one that logs out.
        confirm.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        TestEnv.waitFor(200)

        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
        // Both the in-memory token and the stored login are emptied.
        assertEquals("", GlobalSharePref.userToken)
        assertEquals("", SharePrefUtils.prefUserLogin)
    }

    @Test
    fun job32_aTokenTheServerRejectsReturnsToTheLoginScreen() {
        val screen = SettingScreen.open()
        // Any command after this goes out with a token the server does not know.
        GlobalSharePref.userToken = "token-the-server-does-not-know"
        SettingScreen.command(screen, "reset queue now")
        // The server's own rejection message is shown. Pressing it is what leads to the login
        // screen.
        TestEnv.waitFor { SettingScreen.alertMessage() == "The auth token is invalid" }
        SettingScreen.pressAlert()

        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals("", GlobalSharePref.userToken)
    }
}
