/*
 * Data holder with one mutable integer queue id, compared by value.
 */
package queq.hospital.counter.requestmodel

data class ConfirmFinisRequest (
    var queue_id : Int
)
