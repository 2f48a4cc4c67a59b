/*
 * Request body carrying a queue id, a come-back flag, a status and a list of department entries
 * held under the name station_list.
 */
package queq.hospital.counter.requestmodel;

import java.util.ArrayList;

public class M_DepartmentRequest2 {

    private boolean is_come_back;
    private int queue_id;
    private int status;
    /**
     * Starts as an empty list, so getStation_list returns null only if null is set.
     */
    private ArrayList<M_DepartmentRequest> station_list = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    /**
     * The setter for status is named setStatus_Queue, while the getter is getStatus.
     */
    public void setStatus_Queue(int status) {
        this.status = status;
    }

    public int getQueue_id() {
        return queue_id;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public boolean isIs_come_back() {
        return is_come_back;
    }

    public void setIs_come_back(boolean is_come_back) {
        this.is_come_back = is_come_back;
    }

    public ArrayList<M_DepartmentRequest> getStation_list() {
        return station_list;
    }

    public void setStation_list(ArrayList<M_DepartmentRequest> station_list) {
        this.station_list = station_list;
    }
}
