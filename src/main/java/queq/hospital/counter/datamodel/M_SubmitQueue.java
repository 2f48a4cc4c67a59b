/*
 * Holds a queue number string, a waiting count and a queue date-time string alongside whatever
 * MReturn declares, all with plain accessors and empty or zero defaults.
 */
package queq.hospital.counter.datamodel;

import java.io.Serializable;

import queq.hospital.counter.responsemodel.MReturn;

public class M_SubmitQueue extends MReturn implements Serializable {
    private String queue_number = "";
    /**
     * A plain int with no bound enforced here; queue_datetime beside it stays an unparsed string.
     */
    private int number_of_waiting = 0;
    private String queue_datetime = "";

    public String getQueue_number() {
        return queue_number;
    }

    public void setQueue_number(String queue_number) {
        this.queue_number = queue_number;
    }

    public int getNumber_of_waiting() {
        return number_of_waiting;
    }

    public void setNumber_of_waiting(int number_of_waiting) {
        this.number_of_waiting = number_of_waiting;
    }

    public String getQueue_datetime() {
        return queue_datetime;
    }

    public void setQueue_datetime(String queue_datetime) {
        this.queue_datetime = queue_datetime;
    }
}
