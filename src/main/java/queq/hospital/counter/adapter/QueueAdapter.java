package queq.hospital.counter.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import queq.hospital.counter.datamodel.M_Counter;
import queq.hospital.counter.responsemodel.MQueueSocket;

/**
 * A custom adapter that uses MQueueSocket as the model and stores its data in an ArrayList
 *
 * @param <COUNTER> the subclass of {@link RecyclerView.ViewHolder}
 * @see RecyclerView.Adapter
 */
public abstract class QueueAdapter<COUNTER extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<COUNTER> {

    /**
     * The backing list can be swapped for the caller's own list by setM_Queues, so later changes
     * then reach that list too.
     */
    private ArrayList<MQueueSocket> m_Queues;

    public QueueAdapter() {
        this.m_Queues = new ArrayList<>();
        this.setHasStableIds(true);
    }

    /**
     * Adds a row to the bottom of the RecyclerView
     *
     * @param user MQueueSocket to insert
     */
    public void add(MQueueSocket user) {
        m_Queues.add(user);
        notifyDataSetChanged();
    }

    /**
     * Adds a row at the specified position
     *
     * @param position to insert the new MQueueSocket
     * @param user     to be inserted
     */
    public void add(int position, MQueueSocket user) {
        m_Queues.add(position, user);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy; a null list makes getItemCount return 0, but add,
     * clear and addAll would throw.
     */
    public void setM_Queues(ArrayList<MQueueSocket> mQueueList){
        this.m_Queues = mQueueList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the given collection
     *
     * @param users MQueueSocket list to show
     */
    public void addAll(Collection<? extends MQueueSocket> users) {
        if (users != null) {
            m_Queues.clear();
            this.m_Queues.addAll(users);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the rows with the given items
     *
     * @param users MQueueSocket items to show
     */
    public void addAll(MQueueSocket... users) {
        addAll(Arrays.asList(users));
    }

    /**
     * Clears all data from the adapter
     */
    public void clear() {
        m_Queues.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes an item from the RecyclerView
     *
     * @param user item to remove
     */
    public void remove(M_Counter user) {
        // Takes M_Counter, so a row is only removed if that object equals a stored MQueueSocket.
        m_Queues.remove(user);
        notifyDataSetChanged();
    }

    /**
     * Returns the item at the specified position
     *
     * @param position of the MQueueSocket to be returned
     * @return the MQueueSocket at the specified position, or null when the list is empty
     */
    public MQueueSocket getItem(int position) {

        // An empty list returns null instead of throwing; getItemId would then throw on hashCode.
        if (m_Queues.size() == 0){
            return null;
        }else {
            return m_Queues.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        if (m_Queues != null) {
            return m_Queues.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live backing list, so changes made by callers skip the notify calls.
     */
    public ArrayList<MQueueSocket> getM_Queues(){
        return m_Queues;
    }

}
