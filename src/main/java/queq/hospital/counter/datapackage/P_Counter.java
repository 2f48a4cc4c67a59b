package queq.hospital.counter.datapackage;

import java.io.Serializable;
import java.util.ArrayList;

import queq.hospital.counter.datamodel.M_Counter;
import queq.hospital.counter.responsemodel.MReturn;

/**
 * A counter list that also carries the result fields inherited from MReturn.
 */
public class P_Counter extends MReturn implements Serializable {

    /**
     * Starts empty. The setter stores the reference as given, including null.
     */
    private ArrayList<M_Counter> counter_list = new ArrayList<>();

    public ArrayList<M_Counter> getCounter_list() {
        return counter_list;
    }

    public void setCounter_list(ArrayList<M_Counter> counter_list) {
        this.counter_list = counter_list;
    }
}
