/*
 * Holds one queue entry as a plain data object: it carries identifiers, queue type and number,
 * date and time, status, patient and appointment details, remark, comment and QR code, plus a
 * view-type number. Each field is read and written only through its own getter and setter, with no
 * checks or derived values. The view-type field is exposed twice, once through its own getter and
 * once through the QueueViewType interface method.
 */
package queq.hospital.counter.responsemodel;

import java.io.Serializable;

import queq.hospital.counter.activity.QueueViewType;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object
 * with no custom handling.
 */
public class M_Queue_Socket implements Serializable, QueueViewType {

    /**
     * q_id and r_id have no initializer, so like the other int fields they start at Java's default
     * of 0.
     */
    private int q_id;
    private int r_id;
    /**
     * String fields start as the empty string, so their getters return "" rather than null until a
     * setter runs. The setters do not check their argument, so passing null stores null and the
     * getter then returns null.
     */
    private String event_type = "";
    private int q_type_id = 0;
    private String q_type = "";
    private String q_no = "";
    private String date = "";
    private String time = "";
    private String status = "";
    private int order_no = 0;
    private int priority_no = 0;
    private int customer_id = 0;
    private int q_cus_level = 0;
    private String citizen_id = "";
    private String hn_code = "";
    private int patient_type_id = 0;
    private String ap_date = "";
    private String t_slot = "";
    private String ap_slot = "";
    private String remark = "";
    private int s_id = 0;
    private int status_id = 0;
    private String comment = "";
    private String QR_code = "";

    /**
     * A single stored number backs both getItemViewType and getQueueItemViewType, and
     * setItemViewType is the only place it changes. It stays 0 until that setter is called.
     */
    private int itemViewType = 0;

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public int getQ_id() {
        return q_id;
    }

    public void setQ_id(int q_id) {
        this.q_id = q_id;
    }

    public String getQ_type() {
        return q_type;
    }

    public void setQ_type(String q_type) {
        this.q_type = q_type;
    }

    public int getR_id() {
        return r_id;
    }

    public void setR_id(int r_id) {
        this.r_id = r_id;
    }

    public String getQ_no() {
        return q_no;
    }

    public void setQ_no(String q_no) {
        this.q_no = q_no;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getPatient_type_id() {
        return patient_type_id;
    }

    public void setPatient_type_id(int patient_type_id) {
        this.patient_type_id = patient_type_id;
    }

    public String getAp_date() {
        return ap_date;
    }

    public void setAp_date(String ap_date) {
        this.ap_date = ap_date;
    }

    /**
     * The setter appears before its getter here, unlike most pairs in the class; the order has no
     * effect on behaviour.
     */
    public void setAp_slot(String ap_slot) {
        this.ap_slot = ap_slot;
    }

    public String getAp_slot() {
        return ap_slot;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public int getStatus_id() {
        return status_id;
    }

    public void setStatus_id(int status_id) {
        this.status_id = status_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getQR_code() {
        return QR_code;
    }

    public void setQR_code(String QR_code) {
        this.QR_code = QR_code;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public String getRemark() {
        return remark;
    }

    public int getOrder_no() {
        return order_no;
    }

    public void setOrder_no(int order_no) {
        this.order_no = order_no;
    }

    public int getPriority_no() {
        return priority_no;
    }

    public void setPriority_no(int priority_no) {
        this.priority_no = priority_no;
    }

    public int getQ_type_id() {
        return q_type_id;
    }

    public void setQ_type_id(int q_type_id) {
        this.q_type_id = q_type_id;
    }

    public int getQ_cus_level() {
        return q_cus_level;
    }

    public void setQ_cus_level(int q_cus_level) {
        this.q_cus_level = q_cus_level;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    /**
     * Returns the same field as getItemViewType, so calling setItemViewType(2) makes both getters
     * return 2 and the two can never disagree.
     */
    @Override
    public int getQueueItemViewType() {
        return itemViewType;
    }
}
