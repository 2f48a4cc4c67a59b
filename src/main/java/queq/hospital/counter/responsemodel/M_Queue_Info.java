/*
 * Response model that adds a list of M_QueueList entries to the fields inherited from MReturn.
 */
package queq.hospital.counter.responsemodel;

import java.util.ArrayList;

import queq.hospital.counter.packagemodel.M_QueueList;

public class M_Queue_Info extends MReturn {
    /**
     * Starts empty, so reads give a non-null list until null is set.
     */
    private ArrayList<M_QueueList> room_queue_list = new ArrayList<>();

    public ArrayList<M_QueueList> getRoom_queue_list() {
        return room_queue_list;
    }

    public void setRoom_queue_list(ArrayList<M_QueueList> room_queue_list) {
        this.room_queue_list = room_queue_list;
    }
}
