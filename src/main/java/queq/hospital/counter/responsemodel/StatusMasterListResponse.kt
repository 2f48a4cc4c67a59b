/*
 * Holds a mutable ArrayList of StatusMaster entries that starts empty until assigned.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.StatusMaster

data class StatusMasterListResponse(
    var status_list: ArrayList<StatusMaster> = arrayListOf()
) : MReturn()
