/*
 * Describes one counter by its number, status, current queue number, customer type and the
 * services it offers, through getters and setters that neither validate nor copy.
 */
package queq.hospital.counter.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One counter's state. It does not extend MReturn, so it carries no result of its own and arrives
 * inside P_Counter's list.
 */
public class M_Counter implements Serializable {

    private int counter_no = 0;
    private int counter_status = 0;
    /**
     * Unlike the int fields and the list, queue_number and customer_type have no initializer, so
     * their getters return null until something sets them.
     */
    private String queue_number;
    private String customer_type;
    /**
     * Starts as an empty list; the getter hands back this same list, so adding to it changes the
     * counter, and the setter keeps the caller's list reference rather than a copy.
     */
    private ArrayList<M_Service> service_list = new ArrayList<>();

    public int getCounter_no() {
        return counter_no;
    }

    public void setCounter_no(int counter_no) {
        this.counter_no = counter_no;
    }

    public int getCounter_status() {
        return counter_status;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    public String getQueue_number() {
        return queue_number;
    }

    public void setQueue_number(String queue_number) {
        this.queue_number = queue_number;
    }

    public void setCounter_status(int counter_status) {
        this.counter_status = counter_status;
    }

    public ArrayList<M_Service> getService_list() {
        return service_list;
    }

    public void setService_list(ArrayList<M_Service> service_list) {
        this.service_list = service_list;
    }


}
