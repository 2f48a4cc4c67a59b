/*
 * Describes one service by id, icon id, name and prefix; the same type fills the service lists in
 * M_Counter and P_Service.
 */
package queq.hospital.counter.datamodel;

import java.io.Serializable;

public class M_Service implements Serializable {
    private int service_id = 0;
    private int icon_id = 0;
    private String service_name = "";
    /**
     * The prefix accepts any string and is empty by default; nothing here checks its length or
     * ties it to service_id, and both ids default to 0.
     */
    private String prefix = "";

    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public int getIcon_id() {
        return icon_id;
    }

    public void setIcon_id(int icon_id) {
        this.icon_id = icon_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
