/*
 * Request body assigning a queue entry to a room, with a flag for a patient who is coming back.
 * All three values come through the constructor and can be changed later with setters.
 */
package queq.hospital.counter.requestmodel;

public class M_AssignRoom {
    private int queue_id;
    private int room_id;
    private boolean is_come_back;


    public int getQueue_id() {
        return queue_id;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public boolean isIs_come_back() {
        return is_come_back;
    }

    public void setIs_come_back(boolean is_come_back) {
        this.is_come_back = is_come_back;
    }

    /**
     * There is no no-argument constructor, so every instance gets all three values up front.
     */
    public M_AssignRoom(int queue_id, int room_id ,boolean is_come_back) {
        this.queue_id = queue_id;
        this.room_id = room_id;
        this.is_come_back = is_come_back;
    }

}
