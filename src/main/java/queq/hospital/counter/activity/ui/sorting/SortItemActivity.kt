/*
 * Opens the sorting screen and picks which sort fragment fills its container, based on a status
 * held in shared companion fields.
 */
package queq.hospital.counter.activity.ui.sorting

import android.content.Context
import android.content.Intent
import android.os.Bundle

import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity

class SortItemActivity: BaseQueQActivity() {
    companion object{
        /**
         * Shared across all instances, so the last open call decides what the next onCreate reads.
         */
        var status = 0
        var checkTypeButton = 0

        fun open(context:Context, status: Int,checkTypeButton:Int){
            context.startActivity(Intent(context, SortItemActivity::class.java))
            this.status = status
            this.checkTypeButton = checkTypeButton
        }
    }
    private var statusPrinter = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container_sort_item)
        // On recreation the fragment manager restores the existing fragment, which keeps its own
        // status in its arguments, so none is added again.
        if (savedInstanceState == null) {
            val fragment = when(status){
                1,4->SortDragRoomItemFragment(status,checkTypeButton)
                2,5->SortDragDepartmentItemFragment(status,checkTypeButton)
                else->{
                    return
                }
            }
            supportFragmentManager
                .beginTransaction()
                .replace(

                    R.id.containerSortItem,
                    fragment,
                    "SortingItemFragment"
                )
                .commit()
        }

    }
    override fun setStatusPrinter(printerConnected: Boolean) {
        statusPrinter = printerConnected
    }

}
