/*
 * Response model that adds a list of queue type responses to the fields inherited from MReturn.
 */
package queq.hospital.counter.packagemodel;

import java.util.ArrayList;

import queq.hospital.counter.responsemodel.MReturn;
import queq.hospital.counter.responsemodel.M_Type_Response;

public class M_TypeList extends MReturn {

    /**
     * Starts as an empty list, so the getter returns a non-null list unless null is set.
     */
    private ArrayList<M_Type_Response> queue_type_list = new ArrayList<>();

    public ArrayList<M_Type_Response> getQueue_type_list() {
        return queue_type_list;
    }

    public void setQueue_type_list(ArrayList<M_Type_Response> queue_type_list) {
        this.queue_type_list = queue_type_list;
    }
}
