/*
 * Plain data holder for one queue entry: identifiers for the queue, customer, queue type, station,
 * room and hospital, display texts, a status code and several time strings, each behind a getter
 * and setter with no logic between them. M_Queue_Info keeps a list of these, and M_Queue_Info_One
 * keeps a single one.
 */
package queq.hospital.counter.packagemodel;

public class M_QueueList {

    /**
     * Every int field defaults to 0 until set, so 0 is what a reader gets for any id or count that
     * was never filled in.
     */
    private int queue_id;
    private int customer_id;
    /**
     * Most string fields start as an empty string, so their getters return non-null text unless a
     * setter passes null.
     */
    private String citizen_id = "";
    private String hn_code = "";
    private int queue_type_id;
    private int station_id;
    private int room_id;
    private int hospital_id;
    private String room_name = "";
    private String queue_number_text = "";
    /**
     * Status is a bare int, and this class attaches no meaning to its values.
     */
    private int status;
    /**
     * Dates and times are kept as strings and parsed nowhere in this class, so their format is
     * whatever the setter received.
     */
    private String create_date = "";
    private String create_time = "";
    private String call_time = "";
    private String commit_time = "";
    /**
     * Kept apart from station_id; setting one never changes the other.
     */
    private int from_station_id;
    /**
     * Unlike the strings above, qr_url and station_name have no initial value and return null
     * until set.
     */
    private String qr_url;
    private int queue_waiting;
    private String station_name;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public int getQueue_id() {
        return queue_id;
    }

    public void setQueue_id(int queue_id) {
        this.queue_id = queue_id;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getCitizen_id() {
        return citizen_id;
    }

    public void setCitizen_id(String citizen_id) {
        this.citizen_id = citizen_id;
    }

    public String getHn_code() {
        return hn_code;
    }

    public void setHn_code(String hn_code) {
        this.hn_code = hn_code;
    }

    public int getQueue_type_id() {
        return queue_type_id;
    }

    public void setQueue_type_id(int queue_type_id) {
        this.queue_type_id = queue_type_id;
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

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getQueue_number_text() {
        return queue_number_text;
    }

    public void setQueue_number_text(String queue_number_text) {
        this.queue_number_text = queue_number_text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public String getCommit_time() {
        return commit_time;
    }

    public void setCommit_time(String commit_time) {
        this.commit_time = commit_time;
    }

    public int getFrom_station_id() {
        return from_station_id;
    }

    public void setFrom_station_id(int from_station_id) {
        this.from_station_id = from_station_id;
    }

    public String getQr_url() {
        return qr_url;
    }

    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }

    public int getQueue_waiting() {
        return queue_waiting;
    }

    public void setQueue_waiting(int queue_waiting) {
        this.queue_waiting = queue_waiting;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }
}
