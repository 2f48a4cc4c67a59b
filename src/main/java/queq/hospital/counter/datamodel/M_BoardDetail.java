/*
 * Holds the settings of one board as plain mutable fields, each read and written through a
 * matching getter and setter with no checks or conversion. Because it extends MReturn, an instance
 * also carries whatever MReturn declares, so one object holds both those inherited fields and the
 * board settings.
 */
package queq.hospital.counter.datamodel;

import java.io.Serializable;

import queq.hospital.counter.responsemodel.MReturn;

/**
 * Every field starts at an empty string or zero, so a value that is never supplied reads back as
 * that default rather than as null; a setter can still store null, since none checks its argument.
 */
public class M_BoardDetail extends MReturn implements Serializable {
    private String board_name = "";
    private String location_name = "";
    /**
     * The flag fields are plain ints; nothing here gives meaning to particular values, and any
     * int, including a negative one, is accepted.
     */
    private int limit_area_flag = 0;
    private int language_id = 0;
    /**
     * A second language id kept beside language_id; both default to 0 and are independent, so
     * setting one never changes the other.
     */
    private int language2_id = 0;
    /**
     * The queue start and end times are kept as raw strings; nothing here parses them or checks
     * that the start comes before the end.
     */
    private String queue_time_start = "";
    private String queue_time_end = "";
    private int show_signage_flag = 0;
    private int show_wait_time_flag = 0;
    private int show_after_commit_flag = 0;
    private int company_id = 0;
    private int public_flag = 0;
    private int user_type = 0;
    /**
     * M_Login has its own printer logo URL and text fields; the two copies are separate, and
     * nothing keeps them in step.
     */
    private String printer_logo_url = "";
    private String printer_text = "";

    public String getBoard_name() {
        return board_name;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public int getLimit_area_flag() {
        return limit_area_flag;
    }

    public void setLimit_area_flag(int limit_area_flag) {
        this.limit_area_flag = limit_area_flag;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

    public int getLanguage2_id() {
        return language2_id;
    }

    public void setLanguage2_id(int language2_id) {
        this.language2_id = language2_id;
    }

    public String getQueue_time_start() {
        return queue_time_start;
    }

    public void setQueue_time_start(String queue_time_start) {
        this.queue_time_start = queue_time_start;
    }

    public String getQueue_time_end() {
        return queue_time_end;
    }

    public void setQueue_time_end(String queue_time_end) {
        this.queue_time_end = queue_time_end;
    }

    public int getShow_signage_flag() {
        return show_signage_flag;
    }

    public void setShow_signage_flag(int show_signage_flag) {
        this.show_signage_flag = show_signage_flag;
    }

    public int getShow_wait_time_flag() {
        return show_wait_time_flag;
    }

    public void setShow_wait_time_flag(int show_wait_time_flag) {
        this.show_wait_time_flag = show_wait_time_flag;
    }

    public int getShow_after_commit_flag() {
        return show_after_commit_flag;
    }

    public void setShow_after_commit_flag(int show_after_commit_flag) {
        this.show_after_commit_flag = show_after_commit_flag;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getPublic_flag() {
        return public_flag;
    }

    public void setPublic_flag(int public_flag) {
        this.public_flag = public_flag;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getPrinter_logo_url() {
        return printer_logo_url;
    }

    public void setPrinter_logo_url(String printer_logo_url) {
        this.printer_logo_url = printer_logo_url;
    }

    public String getPrinter_text() {
        return printer_text;
    }

    public void setPrinter_text(String printer_text) {
        this.printer_text = printer_text;
    }
}
