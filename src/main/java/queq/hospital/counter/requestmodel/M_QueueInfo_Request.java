/*
 * Request model carrying the id of one queue, through a getter and setter.
 */
package queq.hospital.counter.requestmodel;

public class M_QueueInfo_Request {
    private int queue_id;

    public int getQueue_id() {
        return queue_id;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }
}
