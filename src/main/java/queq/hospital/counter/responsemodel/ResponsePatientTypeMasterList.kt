/*
 * Extends MReturn with language_list, which holds PatientTypeMaster entries and starts empty.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.PatientTypeMaster

class ResponsePatientTypeMasterList : MReturn() {

    var language_list: ArrayList<PatientTypeMaster>

    init{
        language_list = ArrayList()
    }
}
