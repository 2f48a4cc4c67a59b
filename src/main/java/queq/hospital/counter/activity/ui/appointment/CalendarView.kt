/*
 * A LinearLayout that shows one month as a grid of 42 day cells. The grid starts on the Sunday on
 * or before the 1st of the month that holds currentDate. The inner CalendarAdapter draws each
 * cell: it hides days from other months and marks holidays, today and earlier days. A click on a
 * cell turns the date into a yyyy-MM-dd string and checks it against holidayDateList and today;
 * dates that pass go to the EventHandler. holidayDateList is filled only when the adapter draws a
 * cell with a non-empty holiday list, so clicks see holidays only after updateCalendar(holidays)
 * has rendered. The month title and weekday headers switch between English and Thai according to
 * GlobalSharePref.languageCode.
 */
package queq.hospital.counter.activity.ui.appointment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import queq.hospital.counter.R
import queq.hospital.counter.packagemodel.Holiday
import queq.hospital.counter.utils.GlobalSharePref

class CalendarView : LinearLayout {

    /**
     * Set by loadDateFormat from index 0 of the CalendarView styleable, falling back to
     * DATE_FORMAT; it is the pattern for the month title.
     */
    private lateinit var dateFormat: String
    /**
     * Taken once at construction, so the grid keeps showing that month; updateCalendar works on a
     * clone and never moves it.
     */
    private val currentDate = Calendar.getInstance()
    private var eventHandler: EventHandler? = null
    /**
     * Written by CalendarAdapter.getView and read by the click handler to block holiday dates.
     */
    private var holidayDateList: ArrayList<Holiday> = arrayListOf()

    constructor(context: Context) : super(context)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initControl(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initControl(context, attrs)
    }

    /**
     * Inflating custom_calendar into this view must come first, so the findViewById calls below
     * resolve. dateFormat must be loaded before updateCalendar builds the title. The first render
     * passes no holidays.
     */
    private fun initControl(context: Context, attrs: AttributeSet?) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.custom_calendar, this
        )
        loadDateFormat(attrs)
        assignClickHandlers()
        updateCalendar(arrayListOf())
    }

    private fun loadDateFormat(attrs: AttributeSet?) {
        // The typed array is recycled in finally, so it is released even if reading the string
        // throws.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)

        try {
            dateFormat = ta.getString(0) ?: DATE_FORMAT
        } finally {
            ta.recycle()
        }
    }

    private fun assignClickHandlers() {
        // clicking a non-holiday day from today onwards notifies the handler
        findViewById<GridView>(R.id.gridDateCalendar).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // This local Date shadows the currentDate field, so the click is checked
                    // against the moment of the tap, not the month on display.
                    val currentDate = Date()
                    val date = parent?.getItemAtPosition(position) as Date
                    // Both dates use the same zero-padded yyyy-MM-dd pattern, so string order
                    // matches date order, and today compares equal to today.
                    val df = SimpleDateFormat("yyyy-MM-dd").format(date)
                    val currentDateFormat = SimpleDateFormat("yyyy-MM-dd").format(currentDate)
                    val getDateHoliday =
                        holidayDateList.firstOrNull { it.date == df }
                    // When no holiday matches, this is an empty string, which can never equal the
                    // formatted date, so the date passes the holiday check.
                    val dateHoliday = getDateHoliday?.date?:""
                    if (dateHoliday != df) {
                        // Dates from today onward go to the handler; earlier dates are ignored.
                        if (df.compareTo(currentDateFormat) >= 0) {
                            eventHandler!!.onDayLongPress(date)
                        }
                    }
                }
            }
    }

    /**
     * Display dates correctly in grid
     */
    fun updateCalendar(holidayList: ArrayList<Holiday>) {
        val cells = ArrayList<Date>()
        // A clone is used so that moving to the 1st and stepping through days leaves the field
        // untouched.
        val calendar = currentDate.clone() as Calendar

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // Calendar.SUNDAY is 1, so this is how many cells come before the 1st. For example, a
        // month starting on Wednesday (4) gives 3, and the walk below starts three days earlier,
        // on Sunday.
        val monthBeginningCell = calendar[Calendar.DAY_OF_WEEK] - 1

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell)

        // fill cells
        while (cells.size < DAYS_COUNT) {
            // 42 cells are six weeks. The longest lead-in, 6 cells before a 31-day month, fills 37
            // cells, so every day of the month fits.
            cells.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // update grid
        findViewById<GridView>(R.id.gridDateCalendar).adapter =
            CalendarAdapter(context, cells, holidayList)

        // update title
        if(GlobalSharePref.languageCode == Locale.ENGLISH.language){
            // An English locale gives English month names from dateFormat. Any other language code
            // takes the Thai branch below.
            val sdf = SimpleDateFormat(dateFormat, Locale.ENGLISH)
            findViewById<TextView>(R.id.calendarMonth).text = sdf.format(currentDate.time)

            findViewById<TextView>(R.id.txtNameDay1).text = "SUN"
            findViewById<TextView>(R.id.txtNameDay2).text = "MON"
            findViewById<TextView>(R.id.txtNameDay3).text = "TUE"
            findViewById<TextView>(R.id.txtNameDay4).text = "WED"
            findViewById<TextView>(R.id.txtNameDay5).text = "THU"
            findViewById<TextView>(R.id.txtNameDay6).text = "FRI"
            findViewById<TextView>(R.id.txtNameDay7).text = "SAT"
        }else {
            val sdf = SimpleDateFormat(dateFormat, Locale.forLanguageTag("th"))
            findViewById<TextView>(R.id.calendarMonth).text = sdf.format(currentDate.time)
            findViewById<TextView>(R.id.txtNameDay1).text = "อา"
            findViewById<TextView>(R.id.txtNameDay2).text = "จ"
            findViewById<TextView>(R.id.txtNameDay3).text = "อ"
            findViewById<TextView>(R.id.txtNameDay4).text = "พ"
            findViewById<TextView>(R.id.txtNameDay5).text = "พฤ"
            findViewById<TextView>(R.id.txtNameDay6).text = "ศ"
            findViewById<TextView>(R.id.txtNameDay7).text = "ส"
        }
    }


    /**
     * Stores the receiver that the grid click handler notifies.
     */
    fun setEventHandler(eventHandler: EventHandler?) {
        this.eventHandler = eventHandler
    }

    /**
     * Gets the tapped date once the click handler has found it is not in holidayDateList and is
     * not before today.
     */
    interface EventHandler {
        fun onDayLongPress(date: Date)
    }

    /**
     * Inner so that getView can write the outer holidayDateList that the click handler reads.
     */
    private inner class CalendarAdapter(
        context: Context,
        days: ArrayList<Date>,
        private val holidayList: ArrayList<Holiday>
    ) :
        ArrayAdapter<Date>(context, R.layout.custom_calendar_day, days) {
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // get date from the position
            val date = getItem(position) as Date
            // These Date getters return day of month, a 0-based month and years since 1900. They
            // are compared only with the same getters on new Date(), so the offsets cancel.
            val day = date.date
            val month = date.month
            val year = date.year
            val currentDate = Date()

            // set null views
            val view = (convertView ?: inflater.inflate(R.layout.custom_calendar_day, parent, false)) as TextView
            // Recycled views keep the style of their last cell, so bold, colour and background are
            // reset before this cell is styled.
            view.setTypeface(null, Typeface.NORMAL)
            view.setTextColor(Color.BLACK)
            view.setBackgroundResource(0)

            // find holiday date
            if (holidayList.isNotEmpty()) {
                // Side effect: this shares the list with the click handler, so holiday taps are
                // blocked only once a cell has been drawn.
                holidayDateList = holidayList
                // The cell's date is formatted as yyyy-MM-dd for each holiday. Any equal entry
                // makes the text bold and red.
                for (list in holidayList) {
                    val getDate =
                        getItem(position)!!.let { selectDate ->
                            SimpleDateFormat("yyyy-MM-dd").format(
                                selectDate
                            )
                        }

                    // highlight holidays
                    if (list.date == getDate) {
                        view.setTypeface(null, Typeface.BOLD)
                        view.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorRed
                            )
                        )
                    }
                }
            }

            // if this day is outside month
            if (month != currentDate.month || year != currentDate.year) {
                // GONE hides the leading and trailing days that belong to the previous or next
                // month.
                view.visibility = GONE
            }

            when {
                // highlight current day
                day == currentDate.date -> {
                    view.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorWhite
                        )
                    )
                    view.setBackgroundResource(R.drawable.ic_point_green)
                }
                // grey out past days
                day < currentDate.date -> {
                    view.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.GrayFlag15
                        )
                    )
                }
            }
            // The cell shows only the day-of-month number.
            view.text = date.date.toString()
            return view
        }
    }

    /**
     * DATE_FORMAT "MMMM" shows the full month name when the layout gives no format.
     */
    companion object {
        private const val DATE_FORMAT = "MMMM"
        private const val DAYS_COUNT = 42       // a total of 42 date views in the grid
    }
}
