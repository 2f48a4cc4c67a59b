/*
 * filter stores the trimmed text, and notifyDataSetChanged rebuilds shown from departments. Every
 * refresh therefore reapplies the current filter, including a refresh the caller makes after
 * editing its list.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import queq.hospital.counter.R

/**
 * The saved department names of the department command, narrowed to those containing the filter
 * text. The list is the caller's own, so a name it removes is gone at the next notifyDataSetChanged.
 */
class AddDepartmentAdapter(
    private val context: Context,
    private val departments: ArrayList<String>
) : BaseAdapter() {

    private var query = ""
    private var shown: List<String> = ArrayList(departments)

    fun filter(text: String) {
        query = text.trim()
        notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        // Case-insensitive substring match: "med" keeps "Medicine" and "Emergency Med", and an
        // empty query keeps every name.
        shown = departments.filter { it.contains(query, ignoreCase = true) }
        super.notifyDataSetChanged()
    }

    override fun getCount() = shown.size

    /**
     * Positions index shown, not departments, so they differ from the caller's list while a filter
     * is set.
     */
    override fun getItem(position: Int) = shown[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.item_add_department, parent, false)
        view.findViewById<TextView>(R.id.tvDepartmentName).text = getItem(position)
        return view
    }
}
