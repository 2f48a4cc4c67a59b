/*
 * Holds the queue_id of one queue in a data class that compares by value.
 */
package queq.hospital.counter.requestmodel

data class ConfirmFinishRequest (
        var queue_id: Int
)
