/*
 * A holder for one staff token string, empty until set, with a plain getter and setter.
 */
package queq.hospital.counter.datamodel;

import java.io.Serializable;

public class M_Refresh implements Serializable {
    private String staff_token = "";

    public String getStaff_token() {
        return staff_token;
    }

    public void setStaff_token(String staff_token) {
        this.staff_token = staff_token;
    }
}
