package queq.hospital.counter.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import queq.hospital.counter.packagemodel.M_DepartmentList;
import queq.hospital.counter.responsemodel.M_Department_Response;

/**
 * A custom adapter that uses M_Department_Response as the model and stores its data in an ArrayList
 *
 * @param <COUNTER> the subclass of {@link RecyclerView.ViewHolder}
 * @see RecyclerView.Adapter
 */
public abstract class DepartmentAdapter<COUNTER extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<COUNTER> {

    /**
     * Backing rows; every change redraws the whole list through notifyDataSetChanged.
     */
    protected ArrayList<M_Department_Response> mDepartmentLists;

    public DepartmentAdapter() {
        this.mDepartmentLists = new ArrayList<>();
        // Stable ids are turned on, but getItemId is not overridden here, so a subclass has to
        // supply the ids.
        this.setHasStableIds(true);
    }

    /**
     * Adds a row to the bottom of the RecyclerView
     *
     * @param mDepartmentList M_Department_Response to insert
     */
    public void add(M_Department_Response mDepartmentList) {
        mDepartmentLists.add(mDepartmentList);
        notifyDataSetChanged();
    }

    /**
     * Adds a row at the specified position
     *
     * @param position        to insert the new M_Department_Response
     * @param mDepartmentList to be inserted
     */
    public void add(int position, M_Department_Response mDepartmentList) {
        mDepartmentLists.add(position, mDepartmentList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the given departments
     *
     * @param departmentLists M_Department_Response list to show
     * @param filter          not used
     */
    public void addAll(ArrayList<M_Department_Response> departmentLists, String filter) {
        // A null list is ignored; otherwise the rows become a copy of its items, and the filter
        // argument is never read.
        if (departmentLists != null) {
            mDepartmentLists.clear();
            this.mDepartmentLists.addAll(departmentLists);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears all data from the adapter
     */
    public void clear() {
        mDepartmentLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes an item from the RecyclerView
     *
     * @param m_departmentList item to remove
     */
    public void remove(M_DepartmentList m_departmentList) {
        // The argument type is M_DepartmentList, so a row is only removed if that object equals a
        // stored M_Department_Response.
        mDepartmentLists.remove(m_departmentList);
        notifyDataSetChanged();
    }

    /**
     * Returns the item at the specified position
     *
     * @param position of the M_Department_Response to be returned
     * @return the M_Department_Response at the specified position
     */
    public M_Department_Response getItem(int position) {
        return mDepartmentLists.get(position);
    }
}
