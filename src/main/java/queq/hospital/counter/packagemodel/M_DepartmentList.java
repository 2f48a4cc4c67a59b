/*
 * Response model that adds a list of department responses, named station_list, to the fields
 * inherited from MReturn.
 */
package queq.hospital.counter.packagemodel;

import java.util.ArrayList;

import queq.hospital.counter.responsemodel.MReturn;
import queq.hospital.counter.responsemodel.M_Department_Response;

public class M_DepartmentList extends MReturn {
    /**
     * Starts as an empty list, so the getter returns a non-null list unless null is set.
     */
    private ArrayList<M_Department_Response> station_list = new ArrayList<>();

    public ArrayList<M_Department_Response> getStation_list() {
        return station_list;
    }

    public void setStation_list(ArrayList<M_Department_Response> station_list) {
        this.station_list = station_list;
    }
}
