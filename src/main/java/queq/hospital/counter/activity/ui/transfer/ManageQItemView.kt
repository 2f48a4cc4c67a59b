/*
 * Holds the views of one transfer-option row and draws its label and selection mark; the label
 * depends only on the row position, not on the row's data.
 */
package queq.hospital.counter.activity.ui.transfer

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import queq.hospital.counter.R
import queq.hospital.counter.utils.GlobalSharePref

class ManageQItemView(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each view is looked up once per holder, on first access.
     */
    val tvDataItem: TextView by lazy { view.findViewById(R.id.tvDataItem) }
    val rootItemManageQView: LinearLayout by lazy { view.findViewById(R.id.rootItemManageQView) }
    val imgClickCheck: ImageView by lazy { view.findViewById(R.id.imgClickCheck) }

    fun setView(position: Int, isSelected: Boolean) {
        tvDataItem.run {
            // Position 0 gets the room-transfer text and every other position the
            // department-transfer text.
            if (position == 0){
                text = GlobalSharePref.languageConfigFile.manage_q_page.txt_transfer_room
            } else {
                text = GlobalSharePref.languageConfigFile.manage_q_page.txt_transfer_department
            }
        }

        if (isSelected){
            imgClickCheck.visibility = View.VISIBLE
            rootItemManageQView.setBackgroundResource(R.drawable.shape_solid_corner_white)
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout
            // whether or not they are selected.
            imgClickCheck.visibility = View.INVISIBLE
            rootItemManageQView.setBackgroundResource(R.drawable.shape_solid_corner_white)
        }
    }
}
