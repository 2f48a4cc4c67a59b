/*
 * Serializable request model carrying a citizen id with queue type, room and station ids, so an
 * instance can be written by Java serialization as a single object.
 */
package queq.hospital.counter.requestmodel;

import java.io.Serializable;

public class M_Submit_Request implements Serializable {

    /**
     * citizen_id starts empty and the three ids start at 0 until set.
     */
    private String citizen_id = "";
    private int queue_type_id;
    private int room_id;
    private int station_id;

    public int getStation_id() {
        return station_id;
    }

    public void setStation_id(int station_id) {
        this.station_id = station_id;
    }

    public String getCitizen_id() {
        return citizen_id;
    }

    public void setCitizen_id(String citizen_id) {
        this.citizen_id = citizen_id;
    }

    public int getQueue_type_id() {
        return queue_type_id;
    }

    public void setQueue_type_id(int queue_type_id) {
        this.queue_type_id = queue_type_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
