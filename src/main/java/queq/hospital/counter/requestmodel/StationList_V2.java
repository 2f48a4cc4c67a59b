/*
 * Request model holding one station id, exposed through a getter and setter.
 */
package queq.hospital.counter.requestmodel;

public class StationList_V2 {
    private int station_id;

    public int getStation_id() {
        return station_id;
    }

    public void setStation_id(int station_id) {
        this.station_id = station_id;
    }
}
