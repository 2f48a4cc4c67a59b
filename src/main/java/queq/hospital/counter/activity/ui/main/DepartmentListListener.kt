package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.M_Department_Response

/**
 * Accepts the loaded departments and does nothing with them.
 */
object DepartmentListListener : (List<M_Department_Response>) -> Unit {
    override fun invoke(it: List<M_Department_Response>) {
        // The loaded departments need no handling here
    }

}
