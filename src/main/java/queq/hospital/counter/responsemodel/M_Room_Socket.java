/*
 * Serializable data holder with r_id, a name, a status with reason text, and separate counts of
 * waiting and done queues. It implements QueueViewType by returning a view-type int stored in the
 * object, which can be set freely.
 */
package queq.hospital.counter.responsemodel;

import java.io.Serializable;

import queq.hospital.counter.activity.QueueViewType;

public class M_Room_Socket implements Serializable, QueueViewType {

    private int r_id;
    private String r_name = "";
    private int status;
    private String reason_text = "";
    /**
     * The wait and done counts are independent ints; nothing in this class keeps a total of the
     * two.
     */
    private int num_queues_wait;
    private int num_queues_done;
    /**
     * Defaults to 0; setItemViewType stores any value and getQueueItemViewType returns it
     * unchanged.
     */
    private int itemViewType = 0;

    public int getR_id() {
        return r_id;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public String getR_name() {
        return r_name;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason_text() {
        return reason_text;
    }

    public void setReason_text(String reason_text) {
        this.reason_text = reason_text;
    }

    public int getNum_queues_done() {
        return num_queues_done;
    }

    public void setNum_queues_done(int num_queues_done) {
        this.num_queues_done = num_queues_done;
    }

    public int getNum_queues_wait() {
        return num_queues_wait;
    }

    public void setNum_queues_wait(int num_queues_wait) {
        this.num_queues_wait = num_queues_wait;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    @Override
    public int getQueueItemViewType() {
        return itemViewType;
    }
}
