/*
 * Data holder pairing an event type string with r_id, a reason text and an int status, each behind
 * a plain getter and setter.
 */
package queq.hospital.counter.responsemodel;

public class M_Queue_Open_Socket {

    /**
     * Both strings start empty and both ints start at 0, so an unset object reports an empty event
     * type and status 0.
     */
    private String event_type = "";
    private int r_id;
    private String reason_text = "";
    private int status;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public int getR_id() {
        return r_id;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public String getReason_text() {
        return reason_text;
    }

    public void setReason_text(String reason_text) {
        this.reason_text = reason_text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
