package queq.hospital.counter.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import queq.hospital.counter.packagemodel.MRoomList;
import queq.hospital.counter.responsemodel.M_Room_Response;

/**
 * A custom adapter that uses M_Room_Response as the model and stores its data in an ArrayList
 *
 * @param <COUNTER> the subclass of {@link RecyclerView.ViewHolder}
 * @see RecyclerView.Adapter
 */
public abstract class RoomAdapter<COUNTER extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<COUNTER> {

    private ArrayList<M_Room_Response> m_roomLists;

    public RoomAdapter() {
        this.m_roomLists = new ArrayList<>();
        this.setHasStableIds(true);
    }

    /**
     * Adds a row to the bottom of the RecyclerView
     *
     * @param mRoomList M_Room_Response to insert
     */
    public void add(M_Room_Response mRoomList) {
        // Null rooms are skipped, so the list never holds a null entry added here.
        if (mRoomList != null) {
            m_roomLists.add(mRoomList);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds a row at the specified position
     *
     * @param position  to insert the new M_Room_Response
     * @param mRoomList to be inserted
     */
    public void add(int position, M_Room_Response mRoomList) {
        if (mRoomList != null) {
            m_roomLists.add(position, mRoomList);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the rows with the given rooms
     *
     * @param mRoomLists M_Room_Response list to show
     * @param checkAll   when false, a leading entry with room id 0 is dropped
     */
    public void addAll(ArrayList<M_Room_Response> mRoomLists, Boolean checkAll) {
        // Null input is ignored; otherwise the rows become a copy of the given rooms.
        if (mRoomLists != null) {
            m_roomLists.clear();
            this.m_roomLists.addAll(mRoomLists);

            // Unless checkAll is true, a leading room with id 0 is dropped; any other first room
            // is kept.
            if (!checkAll && mRoomLists.size() != 0) {
                if (mRoomLists.get(0).getRoom_id() == 0) {
                    this.m_roomLists.remove(0);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Clears all data from the adapter
     */
    public void clear() {
        m_roomLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes an item from the RecyclerView
     *
     * @param m_roomList item to remove
     */
    public void remove(MRoomList m_roomList) {
        // Takes MRoomList, so a row is only removed if that object equals a stored
        // M_Room_Response.
        if (m_roomList != null) {
            m_roomLists.remove(m_roomList);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the item at the specified position
     *
     * @param position of the M_Room_Response to be returned
     * @return the M_Room_Response at the specified position
     */
    public M_Room_Response getItem(int position) {
        return m_roomLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return m_roomLists.size();
    }
}
