/*
 * Starts the app from its launcher activity under Robolectric on a tablet-sized screen, replays
 * the steps given in the "steps" system property and prints a text dump of the screen after each.
 * The class tracks the current activity, the list of started activities not yet finished, and one
 * ServiceController per service class. After every step, settle drains Robolectric's records of
 * started activities and services, so the screens and services the app asks for come up in order.
 * The topmost unfinished activity then becomes current. Views are looked up first in a showing
 * dialog, then in the activity's window.
 */
package queq.hospital.counter

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app as a person would, with Robolectric as the host: the replacement server runs on
 * this machine (TestEnv), the device has a paired receipt printer, the launcher activity of the
 * manifest starts, each screen it opens is followed, the services the app starts or stops are run
 * as the system would, and what each screen shows is printed. Steps (-Dsteps, separated by ';'):
 * `type:<id>=<text>`, `click:<id>`, `longclick:<id>`, `clicktext:<text>` (first visible view with
 * that text, in a dialog too), `back`, `wait:<ms>`.
 *   mvn -q test -Dtest=ShowScreen -Dsteps='type:etUsername=nurse;type:etPassword=1234;...'
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp") // the counter's tablet
class ShowScreen {
    /**
     * Null until the first start(); current() throws before then.
     */
    private var activity: Activity? = null
    /**
     * In start order; settle drops the finished ones, and the last one left is the top.
     */
    private val shown = mutableListOf<Activity>()
    /**
     * Keyed by service class name, so a second start reuses the same instance.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()

    @Test
    fun launcher() {
        TestEnv.prepareDevice()
        // the speed test's host (port 443): a run that finds the port taken goes on without it
        runCatching { TestEnv.speedTestHost }.onFailure { println("speedtest.example is not served: $it") }
        @Suppress("DEPRECATION")
        val bluetooth = BluetoothAdapter.getDefaultAdapter()
        // Robolectric's adapter then reports exactly one paired device.
        shadowOf(bluetooth).setBondedDevices(setOf(bluetooth.getRemoteDevice("00:11:22:33:44:55")))
        val app = RuntimeEnvironment.getApplication()
        // Null when the manifest declares no MAIN/LAUNCHER activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        start(launch)
        settle()
        println(dump(current()))
        // Steps are split on ';', trimmed and blank ones dropped; with no property, only the first
        // screen is dumped.
        for (step in (System.getProperty("steps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println(">>> $step")
            // "type:etUsername=nurse" gives kind "type" and arg "etUsername=nurse"; "back" has no
            // ':', so kind is the whole word and arg is "".
            val kind = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            // For "type", text after the first '=' is kept whole, so the typed text may itself
            // contain '='; "back" goes to a showing dialog before the activity.
            when (kind) {
                "type" -> (find(arg.substringBefore('=')) as EditText).setText(arg.substringAfter('='))
                "click" -> find(arg).performClick()
                "longclick" -> find(arg).performLongClick()
                "clicktext" -> (findText(arg) ?: error("no view shows \"$arg\"")).performClick()
                "back" -> (topDialog()?.onBackPressed() ?: current().onBackPressed())
                "wait" -> pass(arg.toLong())
                else -> error("unknown step $step")
            }
            // Every step is followed by settle, so screens it opened are current before the dump.
            settle()
            println(dump(current()))
        }
    }

    /**
     * Idles the looper, runs the services asked for, and starts in turn every activity asked for; a
     * finished screen gives way to the one below it, as on a device.
     */
    private fun settle() {
        TestEnv.waitFor(1500)
        runServices()
        while (true) {
            // The application's record is checked before the current activity's; the loop ends
            // when both are empty, since a new screen may ask for more.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                ?: activity?.let { shadowOf(it).nextStartedActivity } ?: break
            start(next)
            TestEnv.waitFor(1500)
            runServices()
        }
        // When every screen has finished, activity stays on the last one set.
        shown.removeAll { it.isFinishing }
        shown.lastOrNull()?.let { activity = it }
    }

    /** Lets the device's clock move as the real time passes, so work the app delays runs on time. */
    private fun pass(millis: Long) {
        // Each round moves the looper by the real time elapsed since the last, so the simulated
        // clock keeps pace with wall time.
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        while (last < end) {
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        }
    }

    /** One instance per service class, as on a device: stopped ones are destroyed, started ones created. */
    @Suppress("UNCHECKED_CAST")
    private fun runServices() {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Stops are handled first, so a stop followed by a start yields a fresh instance.
            val stopped = shadowApp.nextStoppedService ?: break
            services.remove(stopped.component!!.className)?.destroy()
        }
        while (true) {
            val started = shadowApp.nextStartedService ?: break
            val name = started.component!!.className
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name) as Class<Service>, started).create()
            }
            // Flags 0 and start id 1 on every start, including repeat starts of a running service.
            controller.startCommand(0, 1)
        }
        TestEnv.waitFor(500)
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        // Only explicit intents work: a missing component throws here.
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        activity = Robolectric.buildActivity(cls, intent).setup().get()
        shown += activity!!
    }

    private fun current(): Activity = activity!!

    /**
     * The showing dialog comes first, so its views win over the activity's.
     */
    private fun roots(): List<View> =
        listOfNotNull(topDialog()?.window?.decorView, current().window.decorView)

    private fun find(idName: String): View {
        // A name not in the resources gives id 0.
        val id = current().resources.getIdentifier(idName, "id", current().packageName)
        return roots().firstNotNullOfOrNull { it.findViewById<View>(id) } ?: error("no view with id $idName on screen")
    }

    private fun findText(text: String): View? {
        fun walk(v: View): View? {
            // Hidden views are skipped along with everything under them.
            if (v.visibility != View.VISIBLE) return null
            // The whole text must match; the first match in depth-first order is returned.
            if (v is TextView && v.text.toString() == text) return clickTarget(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return roots().firstNotNullOfOrNull { walk(it) }
    }

    /** A tap on a text lands on the view itself or, when it takes no clicks, on its clickable row. */
    private fun clickTarget(v: View): View {
        var t: View = v
        // Climbs until a clickable ancestor, stopping where the parent is no longer a View.
        while (!t.isClickable && t.parent is View) t = t.parent as View
        return if (t.isClickable) t else v
    }

    /**
     * Latest dialog only while it is showing; a dismissed one gives null.
     */
    private fun topDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    companion object {
        fun dump(activity: Activity): String {
            val sb = StringBuilder()
            sb.append("=== screen: ${activity.javaClass.simpleName}\n")
            dumpView(activity.window.decorView, 1, sb)
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) {
                sb.append("=== dialog: ${dialog.javaClass.simpleName}\n")
                dumpView(dialog.window!!.decorView, 1, sb)
            }
            // The latest toast ever shown, so an old toast keeps appearing in later dumps.
            ShadowToast.getTextOfLatestToast()?.let { sb.append("=== toast: \"$it\"\n") }
            return sb.toString()
        }

        private fun dumpView(v: View, depth: Int, sb: StringBuilder) {
            // An invisible view is left out with all its children.
            if (v.visibility != View.VISIBLE) return
            val parts = mutableListOf<String>()
            if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()?.let { parts += "#$it" }
            // EditText comes before TextView because it is a TextView subclass and would otherwise
            // match the shorter case.
            when (v) {
                is EditText -> { parts += "text=\"${v.text}\""; if (!v.hint.isNullOrEmpty()) parts += "hint=\"${v.hint}\"" }
                is TextView -> if (!v.text.isNullOrEmpty()) parts += "\"${v.text}\""
                is ImageView -> v.contentDescription?.let { parts += "desc=\"$it\"" }
                is RecyclerView -> parts += "items=${v.adapter?.itemCount ?: 0}"
            }
            if (v is android.widget.CompoundButton) parts += if (v.isChecked) "[x]" else "[ ]"
            if (v.isClickable && v !is ViewGroup) parts += "(clickable)"
            if (!v.isEnabled) parts += "(disabled)"
            // Groups with nothing to report are not printed and add no indent, so their children
            // appear at the group's depth.
            val interesting = parts.isNotEmpty() || v !is ViewGroup
            val nextDepth = if (interesting) depth + 1 else depth
            if (interesting) sb.append("  ".repeat(depth)).append(v.javaClass.simpleName)
                .append(if (parts.isEmpty()) "" else " " + parts.joinToString(" ")).append('\n')
            if (v is ViewGroup) for (i in 0 until v.childCount) dumpView(v.getChildAt(i), nextDepth, sb)
        }
    }
}
