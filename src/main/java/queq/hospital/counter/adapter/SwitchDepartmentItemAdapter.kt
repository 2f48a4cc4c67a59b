/*
 * Shows a list of SwitchStationResponse rows and lets the user pick one offline station at a time.
 * Each holder binds a station and paints online rows with an online background. A click on an
 * offline row saves that station's name and id as a one-element JSON array in
 * GlobalSharePref.jsonStationList and then highlights the row. The holders share selectedStation
 * and departmentSelecting on the adapter. The setter of departmentSelecting un-highlights the
 * previous holder, so the highlight moves from row to row instead of piling up.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.gson
import queq.hospital.counter.packagemodel.SwitchStation
import queq.hospital.counter.responsemodel.SwitchStationResponse
import queq.hospital.counter.utils.GlobalSharePref

class SwitchDepartmentItemAdapter(
    private val context: Context,
    private val mDepartments: ArrayList<SwitchStationResponse>?
) : RecyclerView.Adapter<SwitchDepartmentItemAdapter.DepartmentViewHolder>() {
    private var selectPostion = -1
    /**
     * The station last picked by a click; setView compares it with equals so that a recycled
     * holder showing this station gets its highlight back.
     */
    var selectedStation: SwitchStationResponse? = null
        private set
    var departmentSelecting: DepartmentViewHolder? = null
        /**
         * Assigning un-highlights whichever holder was stored before, so assigning null just
         * clears the current highlight.
         */
        internal set(value) {
            field?.selectedItem(false)
            field = value
        }
    /**
     * Shared by all holders: addRoomID appends to it and checkResultExist removes entries from it.
     */
    val stationID: ArrayList<SwitchStation> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DepartmentViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_switch_department, parent, false)
        return DepartmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: DepartmentViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The bottom margin is reapplied on every bind from the margin_10 dimension, which puts a
        // gap under each row.
        layoutParams.setMargins(0, 0, 0, context.resources.getDimension(R.dimen.margin_10).toInt())
        holder.setView(getItem(position))

    }

    override fun getItemId(position: Int): Long {
        // The id comes from the station object's hashCode, so two equal stations get the same id.
        return getItem(position).hashCode().toLong()
    }

    fun getItem(position: Int): SwitchStationResponse {
        // Throws when the list is null, but getItemCount then reports 0 rows, so binding never
        // asks for an item.
        return mDepartments!![position]
    }

    override fun getItemCount(): Int {
        return mDepartments?.size ?: 0
    }

    /**
     * View Holder
     */
    inner class DepartmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private var switchDepartments: SwitchStationResponse? = null
        /**
         * Each lookup runs on first access; the init block touches layoutItem, so that view is
         * found when the holder is built.
         */
        private val layoutItem: ConstraintLayout by lazy {
            itemView.findViewById(R.id.layoutItem)
        }
        private val tvDepartment: TextViewCustomRSU by lazy {
            itemView.findViewById(R.id.tvDepartment)
        }
        private val icCheckSuccess: ImageView by lazy {
            itemView.findViewById(R.id.ic_check_success_little)
        }

        init {
            layoutItem.setOnClickListener(this)
        }

        fun setView(switchDepartments: SwitchStationResponse) {
            this.switchDepartments = switchDepartments
            // Order matters here: a recycled holder first drops its old highlight, then takes it
            // again only if its new station equals selectedStation.
            if (departmentSelecting == this) {
                departmentSelecting = null
            }
            if (switchDepartments == selectedStation) {
                selectedItem(true)
                departmentSelecting = this
            }
            // Both branches set the same text; only online == 1 rows also get the online
            // background.
            if (switchDepartments.online == 1) {
                tvDepartment.text = switchDepartments.station_name
                layoutItem.setBackgroundResource(R.drawable.background_online)
            } else {
                tvDepartment.text = switchDepartments.station_name
            }
        }

        override fun onClick(v: View) {
            if (v == layoutItem) {
                // Only rows with online == 0 react to clicks. switchDepartments is always set by
                // setView before a click can reach here.
                if (switchDepartments!!.online == 0) {
                    onClickDepartment(adapterPosition)
                }
            }
        }

        /**
         * Selects the clicked department and stores it as the station list
         */
        private fun onClickDepartment(position: Int) {
            // A row whose text has the colorGrayBG3 colour counts as disabled. Clicking the row
            // that is already selected also does nothing, so clicking again never clears the
            // selection.
            if (this.tvDepartment.currentTextColor == context.resources.getColor(R.color.colorGrayBG3)) {
                selectPostion = -1
                return
            }
            if (departmentSelecting == this) {
                selectPostion = -1
                return
            }
            // adapterPosition from onClick indexes mDepartments directly.
            val station = mDepartments!![position]
            val clickedStationCode = station.station_id
            val stationName = station.station_name
            val data = HashMap<String, Any>()

            // For example, station_name "A" with station_id 5 becomes the JSON object
            // {"station_name":"A","station_id":5}. It is stored as the only element of a new
            // array, so the saved list always holds just the latest clicked station.
            data["station_name"] = stationName
            data["station_id"] = clickedStationCode
            val str = gson.toJson(data, object : TypeToken<HashMap<String, Any>>() {}.type)

            val parser = JsonParser()
            val element = parser.parse(str)
            val jsonStationList = JsonArray()
            jsonStationList.add(element)
            // store some station data
            GlobalSharePref.jsonStationList = jsonStationList
            // checkResultExist returns false in every case, so the highlight, the
            // departmentSelecting move and selectedStation are always updated after a stored
            // click.
            if (checkResultExist(clickedStationCode)) {
                selectPostion = -1
                return
            }
            selectedItem(true)
            departmentSelecting = this
            selectedStation = station
            selectPostion = position
            selectPostion = -1
        }

        /**
         * Add new station to array if not already present
         */
        private fun addRoomID(stationMulti: SwitchStation): Boolean {
            // Returns true only when it appends the station. It returns false if an entry with the
            // same station_id is already there, and an empty list always accepts the station.
            var result = false
            var check = false
            for (roomID1 in stationID) {
                if (roomID1.station_id == stationMulti.station_id) {
                    check = true
                    break
                }
            }
            if (!check) {
                stationID.add(stationMulti)
                result = true
            }
            return result
        }

        private fun checkResultExist(clickedStationCode: Int): Boolean {
            // The clickedStationCode argument is never read, and the result is always false.
            for (i in 0 until stationID.size) {
                stationID.removeAt(i)
            }
            return false
        }

        /**
         * Select item department
         */
        fun selectedItem(isSelect: Boolean) {
            // The background switches between bg_click_select and bg_service, and the check icon
            // is shown or hidden to match.
            layoutItem.background = context.resources.getDrawable(
                if (isSelect) R.drawable.bg_click_select else R.drawable.bg_service
            )
            icCheckSuccess.visibility = if (isSelect) View.VISIBLE else View.GONE
        }
    }
}
