/*
 * Mutable request holding a queue id, a station list, a come-back flag, a status and a comment,
 * all given defaults.
 */
package queq.hospital.counter.requestmodel

class MDepartmentRequest2 {

    var queue_id: Int = 0
    var station_list = ArrayList<M_DepartmentRequest>()
    var is_come_back: Boolean = false

    /**
     * Anyone can read this, but outside the class it can only be changed through setStatus_Queue.
     */
    var status: Int = 0
        private set

    var comment: String = ""

    fun setStatus_Queue(status: Int) {
        this.status = status
    }
}
