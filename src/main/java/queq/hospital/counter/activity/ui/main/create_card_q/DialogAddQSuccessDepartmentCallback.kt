/*
 * Object of function type over a department response list; its invoke body is empty.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import queq.hospital.counter.responsemodel.M_Department_Response

object DialogAddQSuccessDepartmentCallback : (List<M_Department_Response>) -> Unit {
    override fun invoke(mDepartmentArrayList: List<M_Department_Response>) {

    }
}
