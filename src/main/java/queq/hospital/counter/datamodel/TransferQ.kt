/*
 * Serializable pair of a transfer id and its display name.
 */
package queq.hospital.counter.datamodel

import java.io.Serializable

class TransferQ : Serializable {
    var transfer_id: Int = 0
    var name: String = ""
}
