/*
 * Pairs a queue_id with a lang string; as a plain class, instances compare by reference.
 */
package queq.hospital.counter.requestmodel

class ChangQueueRequest(
        var queue_id: Int,
        var lang: String,
){}
