/*
 * Lets implementing items expose an integer that selects their queue view type.
 */
package queq.hospital.counter.helper

interface QueueViewType {

    val queueItemViewType: Int
}
