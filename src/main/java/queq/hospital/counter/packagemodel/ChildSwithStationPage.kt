/*
 * Holds two mutable text fields in an object that can be passed as Serializable.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

class ChildSwithStationPage : Serializable {
    var txt_title_select_department: String = ""
    var btn_confirm: String = ""
}
