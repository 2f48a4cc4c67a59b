/*
 * Serializable queue type settings kept as mutable properties set after a no-argument constructor;
 * every number starts at -1 and every text starts empty.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

class TypeQueue : Serializable {
    var station_id: Int = -1
    var queue_type_id: Int = -1
    var queue_type_prefix: String = ""
    var queue_type_name: String = ""
    var color: String = ""
    var priority_no: Int = -1
    var order_no: Int = -1
    var show_flag: Int = -1
    var status: Int = -1
}
