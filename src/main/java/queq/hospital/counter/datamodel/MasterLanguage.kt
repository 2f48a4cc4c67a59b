/*
 * Serializable record of one language entry: its order, status, code and names.
 */
package queq.hospital.counter.datamodel

import java.io.Serializable

class MasterLanguage : Serializable {
    var order_no: Int = 0

    var status: Int = 0

    var lang_code: String = ""

    var lang: String = ""

    var lang_name: String = ""
}
