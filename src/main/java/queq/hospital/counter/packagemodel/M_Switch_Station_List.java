/*
 * Response model holding a station list alongside the fields inherited from MReturn. Its accessors
 * are named for departments but read and write station_list.
 */
package queq.hospital.counter.packagemodel;

import java.util.ArrayList;

import queq.hospital.counter.responsemodel.MReturn;
import queq.hospital.counter.responsemodel.M_Switch_Station_Response;

public class M_Switch_Station_List extends MReturn {

    private ArrayList<M_Switch_Station_Response> station_list = new ArrayList<>();

    public ArrayList<M_Switch_Station_Response> getDepartmentList() {
        return station_list;
    }

    public void setDepartmentList(ArrayList<M_Switch_Station_Response> station_list) {
        this.station_list = station_list;
    }

}
