/*
 * Lets a queue item report an integer view type so that lists can choose its layout.
 */
package queq.hospital.counter.activity

interface QueueViewType {
    fun getQueueItemViewType(): Int
}
