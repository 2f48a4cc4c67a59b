/*
 * Carries a queue-to-room assignment with its flags; every field must be supplied because none has
 * a default.
 */
package queq.hospital.counter.requestmodel

data class MAssignRoom (
    var queue_id: Int,
    var room_id: Int,
    var is_come_back: Boolean,
    var comment: String,
    var call_flag:Boolean,
    var close_queue_flag: Boolean
)
