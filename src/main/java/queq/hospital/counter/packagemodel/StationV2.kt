/*
 * Serializable queue ticket record; every field has a default (zero level id, empty strings), so a
 * no-argument instance can be built.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class StationV2(
    var customer_level_id: Int = 0,
    var queue_number: String = "",
    var queue_date: String = "",
    var queue_time: String = "",
    var citizen_id: String = "",
    var hn_codex: String = "",
    var qr_url: String = ""
) :
    Serializable
