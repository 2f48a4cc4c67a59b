/*
 * Request carrying a single Long queue id, compared by value as a data class.
 */
package queq.hospital.counter.requestmodel

data class PrintAutoSelf(var queue_id: Long)
