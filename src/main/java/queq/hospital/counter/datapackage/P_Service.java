/*
 * Carries three lists of M_Service alongside whatever MReturn declares: a general service list, a
 * standard list and a VIP list, each starting empty.
 */
package queq.hospital.counter.datapackage;

import java.io.Serializable;
import java.util.ArrayList;

import queq.hospital.counter.responsemodel.MReturn;
import queq.hospital.counter.datamodel.M_Service;

public class P_Service extends MReturn implements Serializable {
    private ArrayList<M_Service> service_list = new ArrayList<>();
    /**
     * The three lists are separate objects that nothing here keeps consistent, so a service may
     * appear in several or none. Getters return the live lists, and setters store the given
     * references.
     */
    private ArrayList<M_Service> service_standard_list = new ArrayList<>();
    private ArrayList<M_Service> service_vip_list = new ArrayList<>();

    public ArrayList<M_Service> getService_list() {
        return service_list;
    }

    public void setService_list(ArrayList<M_Service> service_list) {
        this.service_list = service_list;
    }

    public ArrayList<M_Service> getService_standard_list() {
        return service_standard_list;
    }

    public void setService_standard_list(ArrayList<M_Service> service_standard_list) {
        this.service_standard_list = service_standard_list;
    }

    public ArrayList<M_Service> getService_vip_list() {
        return service_vip_list;
    }

    public void setService_vip_list(ArrayList<M_Service> service_vip_list) {
        this.service_vip_list = service_vip_list;
    }
}
