/*
 * Serializable request body for switching stations online: a list of stations plus a single
 * hospital id and station id. The three constructors fill in nothing, the two ids, or the ids and
 * the list. Setters can change any of them afterwards.
 */
package queq.hospital.counter.requestmodel;

import java.io.Serializable;
import java.util.ArrayList;

import queq.hospital.counter.packagemodel.MSwitchStation;

public class M_Switch_Online_Request implements Serializable {

    /**
     * Starts empty, so the no-argument and two-id constructors leave an empty list rather than
     * null.
     */
    private ArrayList<MSwitchStation> station_list = new ArrayList<>();

    public M_Switch_Online_Request() {}

    public M_Switch_Online_Request(int hospital_id, int station_id) {
        this.station_id = station_id;
        this.hospital_id = hospital_id;
    }

    public M_Switch_Online_Request(int hospital_id, int station_id, ArrayList<MSwitchStation> station_list) {
        this.hospital_id = hospital_id;
        this.station_id = station_id;
        this.station_list = station_list;
    }

    /**
     * Both ids stay 0 when the no-argument constructor is used and no setter is called.
     */
    private int station_id;
    private int hospital_id;

    public ArrayList<MSwitchStation> getStation_list() {
        return station_list;
    }

    public void setStation_list(ArrayList<MSwitchStation> station_list) {
        this.station_list = station_list;
    }

    public int getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(int hospital_id) {
        this.hospital_id = hospital_id;
    }

    public int getStation_id() {
        return station_id;
    }

    public void setStation_id(int station_id) {
        this.station_id = station_id;
    }
}
