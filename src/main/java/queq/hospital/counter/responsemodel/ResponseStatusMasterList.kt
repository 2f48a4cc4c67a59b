/*
 * Extends MReturn with a mutable list of StatusMaster entries, which the init block sets to an
 * empty list.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.StatusMaster

class ResponseStatusMasterList : MReturn() {

    var status_list: ArrayList<StatusMaster>

    init {
        status_list = ArrayList()
    }
}
