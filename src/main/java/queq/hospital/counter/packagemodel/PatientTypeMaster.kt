/*
 * Patient type record that extends MReturn with hospital and patient ids, code and name.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable
import queq.hospital.counter.responsemodel.MReturn

class PatientTypeMaster : MReturn(), Serializable {
    var hospital_id = 0
    var patient_key = 0
    var code = ""
    var name = ""
}
