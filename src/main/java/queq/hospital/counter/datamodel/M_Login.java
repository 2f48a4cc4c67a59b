/*
 * Carries a user type, user token, location name and the printer logo URL and text, on top of
 * whatever MReturn declares, each reached only through the plain accessors below.
 */
package queq.hospital.counter.datamodel;

import java.io.Serializable;

import queq.hospital.counter.responsemodel.MReturn;

public class M_Login extends MReturn implements Serializable {
    /**
     * user_type is a String here, while M_BoardDetail keeps a field of the same name as an int, so
     * the two cannot be assigned across without conversion.
     */
    private String user_type = "";
    private String user_token = "";
    private String location_name = "";
    private String printer_logo_url = "";
    private String printer_text = "";

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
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
