/*
 * Shared helpers that drive the settings screen in Robolectric tests. open logs in and then builds
 * SettingActivity. rows lays out a RecyclerView and reads each row as "left=right", and clickRow
 * and command build on rows to press a row found by its title. alertMessage and pressAlert read
 * and act on the newest AlertDialog, so they always see the last alert shown.
 */
package queq.hospital.counter.activity.ui.setting

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import queq.hospital.counter.R
import queq.hospital.counter.TestEnv
import queq.hospital.counter.utils.GlobalSharePref

/** The settings screen as the queue board opens it (request 1003) after a log-in; its rows and command box. */
object SettingScreen {

    fun open(): SettingActivity {
        TestEnv.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingActivity::class.java)
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    /** "title=value" of each row of [list]. */
    fun rows(screen: SettingActivity, list: Int): List<String> {
        val view = screen.findViewById<RecyclerView>(list)
        // A fixed 1000x4000 layout makes the RecyclerView create its child views; only rows that
        // fit in that height are returned.
        view.measure(0, 0)
        view.layout(0, 0, 1000, 4000)
        return (0 until view.childCount).map { view.getChildAt(it) }.map {
            "${it.findViewById<TextView>(R.id.txt_left).text}=${it.findViewById<TextView>(R.id.txtRight).text}"
        }
    }

    fun clickRow(screen: SettingActivity, list: Int, title: String) {
        // The title is the text before the first '=', matched against the localized row title.
        val index = rows(screen, list).indexOfFirst { it.substringBefore('=') == title }
        screen.findViewById<RecyclerView>(list).getChildAt(index).findViewById<View>(R.id.itemSettingList).performClick()
        TestEnv.waitFor(200)
    }

    /** Types [text] in the box the command row opens and sends it. */
    fun command(screen: SettingActivity, text: String) {
        clickRow(screen, R.id.childListMessage, GlobalSharePref.languageConfigFile.setting_page.txt_command)
        // The newest dialog is the command box that the click on the command row just opened.
        val box = ShadowDialog.getLatestDialog()
        box.findViewById<TextView>(R.id.etCommand).text = text
        box.findViewById<View>(R.id.btSendCommand).performClick()
        // The pause lets the command's handling and any alert or toast it raises finish before
        // callers assert.
        TestEnv.waitFor(300)
    }

    /**
     * Returns null when no alert has been shown yet, so polling loops can call it before the first
     * alert.
     */
    fun alertMessage(): String? =
        ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /** Presses the button of the latest alert that carries its action (the alerts of the app put it on the negative one). */
    fun pressAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        TestEnv.waitFor(200)
    }
}
