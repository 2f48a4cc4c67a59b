/*
 * Shows the queue-checking screen in one of two layouts, chosen once in onCreate from
 * SetParameter.menuAppointment. With "hide" it places a single QueFragment in a frame. Otherwise
 * it builds a two-page ViewPager (examination queue and appointment queue) whose tab headers are
 * custom views carrying titles and "(n)" counts. The hosted fragments call back through
 * CallBackCheckQueListener to push counts, printer status, reprint results and login prompts into
 * this activity. The toolbar watches the network only between onStart and onStop.
 */
package queq.hospital.counter.activity.ui.checkqueue

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.balysv.materialripple.MaterialRippleLayout
import com.google.android.material.tabs.TabLayout
import com.orhanobut.hawk.Hawk
import kotlin.properties.Delegates
import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.checkqueue.appointment.QueAppointmentFragment
import queq.hospital.counter.activity.ui.checkqueue.examination.QueFragment
import queq.hospital.counter.dialog.StateDialog
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.service.printer.PrinterService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogLogin
import queq.hospital.counter.widgets.ToolbarLayout

class CheckQueActivity : BaseQueQActivity(), View.OnClickListener, CallBackCheckQueListener {
    /**
     * Counts shown in the tab headers as "(n)". Both start at 0 until a fragment reports a value.
     */
    private var amountQueueAppointment: Int = 0
    private var amountQueueRoom: Int = 0
    /**
     * Inflated tab-header layout; its child views are moved into the two tabs' custom views in
     * setViewPager.
     */
    private var headerTab: View? = null
    /**
     * Never changed in this class, so each QueFragment is created with false.
     */
    private var isShowKeyboard = false
    /**
     * Station value read from the launching intent and passed to every fragment created here.
     */
    private var switchStation = 0

    /**
     * Lazy, so it is only created in the tabbed layout, where setViewPager fills it.
     */
    private val fragmentAdapter by lazy { FragmentAdapter(supportFragmentManager) }


    private val mHome by lazy { findViewById<ImageButton>(R.id.ibtBack) }
    private val mViewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    /**
     * In setViewPager, locals with these same names, taken from headerTab, shadow these
     * properties.
     */
    private val queRoom by lazy { findViewById<LinearLayout>(R.id.queRoom) }
    private val tvQueRoomHospital by lazy { findViewById<TextView>(R.id.tvQueRoomHospital) }
    private val titleCheckQ by lazy { findViewById<TextView>(R.id.titleCheckQ) }
    private val queAppointment by lazy { findViewById<LinearLayout>(R.id.queAppointment) }
    /**
     * The notNull delegate throws IllegalStateException if this is read before being assigned.
     */
    private var queueFragment: QueFragment by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checker_q)

        mHome.setOnClickListener(this)
        MaterialRippleLayout.on(mHome)
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(10)
                .create()
        // The cast requires the caller to supply "SWITCH_STATION" as an Int. A missing extra
        // yields null, and the non-null cast then throws.
        switchStation = intent.getSerializableExtra("SWITCH_STATION") as Int
        findViewById<ToolbarLayout>(R.id.headerCheckQ).hidePrinter(false)
        // Only the exact value "hide" selects the single-fragment layout; any other value gives
        // the tabbed layout.
        if (SetParameter.menuAppointment == "hide") {
            findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            mViewPager.visibility = View.GONE
            findViewById<FrameLayout>(R.id.containerQueRoom).visibility = View.VISIBLE
            titleCheckQ.text = GlobalSharePref.languageConfigFile.check_q_page.txt_title_check_q
            // The fragment goes straight into the container without being added to the back stack.
            supportFragmentManager.beginTransaction().replace(R.id.containerQueRoom, QueFragment.newInstance(GlobalSharePref.userToken, switchStation, isShowKeyboard)).commit()
        } else {
            findViewById<FrameLayout>(R.id.containerQueRoom).visibility = View.GONE
            mViewPager.visibility = View.VISIBLE
            findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
            setViewPager()
        }
        mHome.setOnClickListener(this)


    }

    /**
     * Forwards printer connection state from a fragment to the toolbar indicator.
     */
    override fun setStatusPrinter(printerConnected: Boolean) {

        findViewById<ToolbarLayout>(R.id.headerCheckQ).setStatusPrinter(printerConnected)
    }

    /**
     * The order of steps matters: the adapter must be attached and setupWithViewPager called
     * before getTabAt(0) and getTabAt(1) exist. Otherwise the !! calls below throw.
     */
    private fun setViewPager() {
        fragmentAdapter.apply {
            addFragment(QueFragment.newInstance(GlobalSharePref.userToken, switchStation, isShowKeyboard), GlobalSharePref.languageConfigFile.check_q_page.txt_tab_examination)
            addFragment(QueAppointmentFragment.newInstance(GlobalSharePref.userToken, switchStation), GlobalSharePref.languageConfigFile.check_q_page.txt_tab_appointment)
        }
        mViewPager.adapter = fragmentAdapter
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(mViewPager)
        titleCheckQ.text = GlobalSharePref.languageConfigFile.check_q_page.txt_title_check_q

        // Inflated with no parent, so the child views are free to be handed to the tabs
        // individually.
        headerTab = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.custom_tab_check_q, null, false)

        val tabCheckQ = headerTab!!.findViewById<LinearLayout>(R.id.tabCheckQ)
        val queRoom = headerTab!!.findViewById<LinearLayout>(R.id.queRoom)
        val queAppointment = headerTab!!.findViewById<LinearLayout>(R.id.queAppointment)
        val tvQueRoomHospital = headerTab!!.findViewById<TextView>(R.id.tvQueRoomHospital)
        val tvQueBookMobile = headerTab!!.findViewById<TextView>(R.id.tvQueBookMobile)
        val tvQueAppointment = headerTab!!.findViewById<TextView>(R.id.tvQueAppointment)
        val tvQueRoom = headerTab!!.findViewById<TextView>(R.id.tvQueRoom)

        // Each header view becomes a tab's custom view, replacing the default title rendering.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView = queRoom
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView = queAppointment

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Swaps the header styling. The selected tab gets the GrayFlag1 background and
            // GrayFlag6 text, and the other tab gets colorGrayBG3 and GrayFlag9. For example,
            // selecting position 1 darkens the appointment header and greys the examination one.
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        queRoom.setBackgroundResource(R.color.GrayFlag1)
                        queAppointment.setBackgroundResource(R.color.colorGrayBG3)
                        tvQueRoomHospital.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                        tvQueRoom.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                        tvQueBookMobile.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag9))
                        tvQueAppointment.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag9))
                        findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView = queRoom
                    }
                    1 -> {
                        tvQueRoomHospital.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag9))
                        tvQueRoom.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag9))
                        tvQueBookMobile.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                        tvQueAppointment.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                        queAppointment.setBackgroundResource(R.color.GrayFlag1)
                        queRoom.setBackgroundResource(R.color.colorGrayBG3)
                        findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.customView = queAppointment

                    }
                }
            }
        })

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Hides the soft keyboard whenever the page changes, so a keyboard opened on one page
            // does not remain over the other.
            override fun onPageSelected(position: Int) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mViewPager.windowToken, 0)
            }
        })

        // Indexes 0 and 1 match the order of the two addFragment calls above. Reordering them
        // changes which title lands in which header.
        tvQueRoomHospital.text = fragmentAdapter.mFragmentTitleList[0]
        tvQueBookMobile.text = fragmentAdapter.mFragmentTitleList[1]
        // Both counts are written here once. Afterwards, only updateCurrentQueAppointment rewrites
        // its text.
        tvQueAppointment.text = "($amountQueueAppointment)"
        tvQueRoom.text = "($amountQueueRoom)"
    }

    /**
     * The back button hides the keyboard and then closes the activity. A click from any other view
     * throws IllegalArgumentException.
     */
    override fun onClick(v: View?) {
        when (v) {
            mHome -> {
                val inputMethodManager =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(v!!.windowToken, 0)
                finish()
            }
            else -> throw IllegalArgumentException("not implement id")
        }
    }

    /**
     * On confirmation, this deletes the stored user token, stops PrinterService and opens
     * LoginActivity. This activity is not finished here.
     */
    override fun showDialogLogIn(message: String) {
        alertDialogLogin(this, message) {
            Hawk.delete("PREF_USER_TOKEN")
            stopService(Intent(this, PrinterService::class.java))
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
        }
    }

    override fun updateCurrentQueRoom(current: Int) {
        // Only stores the value. The room count text is not touched here.
        amountQueueRoom = current
    }

    override fun updateCurrentQueAppointment(current: Int) {
        amountQueueAppointment = current
        // Looks the view up through the activity's view tree. In the tabbed layout, that tree
        // includes the appointment tab header holding this id.
        findViewById<TextView>(R.id.tvQueAppointment).text = "($amountQueueAppointment)"
    }

    override fun clickReprint() {
        // Picks the dialog key from the shared print result: "PRINT_COMPLETE" when printComplete
        // is true, otherwise "PRINTER_NOT_CONNECT".
        val messageDialog = if (GlobalSharePref.printComplete) "PRINT_COMPLETE" else "PRINTER_NOT_CONNECT"
        val alertDialog = StateDialog(this, messageDialog)

        alertDialog.show()
        // Auto-closes the dialog if it is still visible when the timer fires.
        val runnable = Runnable {
            if (alertDialog.isShowing)
                alertDialog.dismiss()
        }

        val handler = Handler()
        // A manual dismiss cancels the pending timer, so the runnable does not stay queued after
        // the dialog is gone.
        alertDialog.setOnDismissListener { handler.removeCallbacks(runnable) }
        // The dialog closes itself 3000 ms, or 3 seconds, after being shown.
        handler.postDelayed(runnable, 3000)
    }

    /**
     * Applies the slide-out animation on every finish, including the back button path.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onStart() {
        super.onStart()
        // Starts network observation while the activity is visible. It is paired with the stop in
        // onStop.
        findViewById<ToolbarLayout>(R.id.headerCheckQ).observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        findViewById<ToolbarLayout>(R.id.headerCheckQ).observableNetwork(false)

    }
}
