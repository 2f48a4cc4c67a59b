/*
 * Holds one M_QueueList under the same field name the list-based model uses, does not extend
 * MReturn, and stays null until set.
 */
package queq.hospital.counter.responsemodel;

import queq.hospital.counter.packagemodel.M_QueueList;

public class M_Queue_Info_One  {
    private M_QueueList room_queue_list;

    public M_QueueList getRoom_queue_list() {
        return room_queue_list;
    }

    public void setRoom_queue_list(M_QueueList room_queue_list) {
        this.room_queue_list = room_queue_list;
    }
}
