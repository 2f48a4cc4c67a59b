/*
 * Wraps a PatientTypeMaster list, empty by default, with MReturn's code and message.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.PatientTypeMaster

data class PatientTypeMasterListResponse(var language_list: ArrayList<PatientTypeMaster> = arrayListOf()) :
    MReturn()
