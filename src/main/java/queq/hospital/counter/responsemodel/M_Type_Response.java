/*
 * Serializable data holder for one queue type: its numeric id, a display name and a prefix string,
 * each behind a plain getter and setter.
 */
package queq.hospital.counter.responsemodel;

import java.io.Serializable;

public class M_Type_Response implements Serializable {
    private int queue_type_id;
    /**
     * Name and prefix start as empty strings, so they read as non-null until a setter passes null,
     * while the id starts at 0.
     */
    private String queue_type_name= "";
    private String queue_type_prefix ="";

    public int getQueue_type_id() {
        return queue_type_id;
    }

    public void setQueue_type_id(int queue_type_id) {
        this.queue_type_id = queue_type_id;
    }

    public String getQueue_type_name() {
        return queue_type_name;
    }

    public void setQueue_type_name(String queue_type_name) {
        this.queue_type_name = queue_type_name;
    }

    public String getQueue_type_prefix() {
        return queue_type_prefix;
    }

    public void setQueue_type_prefix(String queue_type_prefix) {
        this.queue_type_prefix = queue_type_prefix;
    }
}
