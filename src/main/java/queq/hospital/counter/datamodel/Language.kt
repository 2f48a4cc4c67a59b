/*
 * Serializable language entry; every field except order_no has a default.
 */
package queq.hospital.counter.datamodel

import java.io.Serializable

data class Language (
    var order_no: Int,
    var hospital_id:Int=0,
    var lang: String = "",
    var lang_name: String = "",
    var status: Int=0
) : Serializable
