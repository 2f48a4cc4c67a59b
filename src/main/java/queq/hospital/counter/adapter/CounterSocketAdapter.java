package queq.hospital.counter.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import queq.hospital.counter.responsemodel.M_Room_Socket;

/**
 * A custom adapter that uses M_Room_Socket as the model and stores its data in an ArrayList
 *
 * @param <COUNTER> the subclass of {@link RecyclerView.ViewHolder}
 * @see RecyclerView.Adapter
 */
public abstract class CounterSocketAdapter<COUNTER extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<COUNTER> {

    /**
     * Same row handling as CounterAdapter, except addAll only replaces rows when some already
     * exist.
     */
    private ArrayList<M_Room_Socket> m_counters;

    public CounterSocketAdapter() {
        this.m_counters = new ArrayList<>();
        this.setHasStableIds(true);
    }

    /**
     * Adds a row to the bottom of the RecyclerView
     *
     * @param user M_Room_Socket to insert
     */
    public void add(M_Room_Socket user) {
        m_counters.add(user);
        notifyDataSetChanged();
    }

    /**
     * Adds a row at the specified position
     *
     * @param position to insert the new M_Room_Socket
     * @param user     to be inserted
     */
    public void add(int position, M_Room_Socket user) {
        m_counters.add(position, user);
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the given collection, dropping its first entry.
     * Does nothing while the adapter holds no rows.
     *
     * @param users M_Room_Socket list to show
     */
    public void addAll(Collection<? extends M_Room_Socket> users) {
        if (users != null) {
            // While the adapter is empty, addAll does nothing, so the first rows must come in
            // through add.
            if (m_counters != null && m_counters.size() > 0) {
                m_counters.clear();
                this.m_counters.addAll(users);
                if (!m_counters.isEmpty()) {
                    // The first entry of the input is dropped, as in CounterAdapter.
                    m_counters.remove(0);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the rows with the given items, dropping the first one
     *
     * @param users M_Room_Socket items to show
     */
    public void addAll(M_Room_Socket... users) {
        addAll(Arrays.asList(users));
    }

    /**
     * Clears all data from the adapter
     */
    public void clear() {
        m_counters.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes a M_Room_Socket from the RecyclerView
     *
     * @param user M_Room_Socket to remove
     */
    public void remove(M_Room_Socket user) {
        m_counters.remove(user);
        notifyDataSetChanged();
    }

    /**
     * Returns the item at the specified position
     *
     * @param position of the M_Room_Socket to be returned
     * @return the M_Room_Socket at the specified position
     */
    public M_Room_Socket getItem(int position) {
        return m_counters.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Row ids come from hashCode, so equal items share one stable id.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return m_counters.size();
    }


}
