/*
 * Subclasses bind their own rows and read them through getItem and isSelected. addAll swaps the
 * services and clears the selections together, then redraws every row.
 */
package queq.hospital.counter.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import queq.hospital.counter.datamodel.M_Service;

/**
 * Base of the service list adapters: holds the services and which rows are selected.
 */
public abstract class ServiceAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final ArrayList<M_Service> services = new ArrayList<>();
    private final ArrayList<Integer> selectedPositions = new ArrayList<>();

    public ServiceAdapter() {
    }

    /** Replaces the list with the given services; null leaves it as it is. */
    public void addAll(Collection<? extends M_Service> items) {
        if (items != null) {
            services.clear();
            // Selections are positions, so they go with the old list; if kept, they would mark
            // whatever service lands at the same index.
            selectedPositions.clear();
            services.addAll(items);
            notifyDataSetChanged();
        }
    }

    public M_Service getItem(int position) {
        return services.get(position);
    }

    public boolean isSelected(int position) {
        // The int is boxed, so this checks for the position value, not an index into the list.
        return selectedPositions.contains(position);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }
}
