/*
 * Lists M_Room_Response rooms in item_room_new cards and keeps one selection, held both as
 * selectedPosition and as roomSelecting, the holder that shows it. While binding, setView
 * pre-selects the room whose id equals the given MQueueSocket's r_id when nothing is selected yet.
 * A click on a room not drawn in the offline colour selects it, or clears it if it was already
 * selected, and then rebinds every row. onBindViewHolder then paints the selected row with the
 * check icon and resets the others to the plain background. roomOnline is set to 0 when an offline
 * room is bound and to 1 on any click.
 */
package queq.hospital.counter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import queq.hospital.counter.R;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.responsemodel.MQueueSocket;
import queq.hospital.counter.responsemodel.M_Room_Response;

public class RoomItemAdapter extends RoomAdapter<RoomItemAdapter.RoomViewHolder> {
    private Context context;
    private int roomOnline;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    /**
     * Its r_id picks the pre-selected room; when null, nothing is pre-selected.
     */
    private MQueueSocket m_queue_socket;

    public RoomItemAdapter(Context context, boolean checkAll, MQueueSocket m_queue_socket) {
        super();
        this.context = context;
        this.m_queue_socket = m_queue_socket;
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_new, parent, false);
        RoomViewHolder vh = new RoomViewHolder(view, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        Resources resources = context.getResources();
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // Only the last row keeps a bottom margin; the others are reset because holders are
        // recycled.
        if (position == getItemCount() - 1) {
            p.setMargins(0, 0, 0, (int) resources.getDimension(R.dimen.margin_15));

        } else {
            p.setMargins(0, 0, 0, 0);
        }

        // setView runs before the selection check so that a room it pre-selects gets its check
        // icon in this same bind.
        M_Room_Response m_roomList = getItem(position);
        holder.setView(m_roomList, position);

        // A selected row shows the check icon, and other rows get the plain background back.
        // The selected holder is the one that shows the selected row, so a recycled holder lets go.
        if (selectedPosition == position) {
            holder.tvRoomNo.setTextColor(context.getResources().getColor(R.color.colorGrayText));
            holder.icCheckSuccess.setVisibility(View.VISIBLE);
            roomSelecting = holder;
        } else {
            holder.layoutRoom.setBackground(context.getResources().getDrawable(R.drawable.bg_service));
            holder.icCheckSuccess.setVisibility(View.GONE);
            if (roomSelecting == holder) roomSelecting = null;
        }
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private Context context;
        private TextViewCustomRSU tvRoomNo;
        private ConstraintLayout layoutRoom;
        private ImageView icCheckSuccess;
        private M_Room_Response m_roomList;
        private boolean isSelect = false;
        private int position = 0;

        public RoomViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvRoomNo = itemView.findViewById(R.id.tvRoomNo);
            layoutRoom = itemView.findViewById(R.id.layoutItem);
            icCheckSuccess = itemView.findViewById(R.id.ic_check_success_little);
            layoutRoom.setOnClickListener(this);
        }

        @SuppressLint("SetTextI18n")
        public void setView(M_Room_Response m_roomList, int position) {
            // String.valueOf turns a null name into "null". A '(' after the first character starts
            // a new line, so "Room 1(A)" becomes "Room 1\n(A) ".
            String nameRoom = String.valueOf(m_roomList.getRoom_name());
            if (nameRoom.indexOf('(') > 0){
                nameRoom = nameRoom.replace("(", "\n(");
                nameRoom = nameRoom + " ";
            }
            this.position = position;
            this.m_roomList = m_roomList;
            tvRoomNo.setText(nameRoom);
            // The room that matches the socket's room id is selected while no other row is.
            if (m_queue_socket != null && m_roomList.getRoom_id() == m_queue_socket.getR_id()) {
                // Pre-selects only while selectedPosition is -1, so a room the user already picked
                // is not replaced.
                if (!isSelect && selectedPosition == -1) {
                    roomSelecting = this;
                    selectedPosition = position;
                }
            }

            // A negative status marks the room offline; its status_color_90 text is what onClick
            // checks to refuse selection.
            if (m_roomList.getStatus() < 0) {
                int roomOffline = context.getResources().getColor(R.color.status_color_90);
                tvRoomNo.setTextColor(roomOffline);
                RoomItemAdapter.this.roomOnline = 0;
            } else {
                tvRoomNo.setTextColor(context.getResources().getColor(R.color.colorGrayText));
            }
        }

        public M_Room_Response getM_roomList() {
            return m_roomList;
        }

        @Override
        public void onClick(View view) {
            RoomItemAdapter.this.roomOnline = 1;
            int roomOffline = context.getResources().getColor(R.color.status_color_90);
            // Offline is detected from the current text colour, so the colours set in setView and
            // onBindViewHolder decide which rooms can be clicked.
            int textColor = tvRoomNo.getCurrentTextColor();
            // Offline rooms are shown in the offline color and cannot be selected
            if (view.equals(layoutRoom)) {
                if (roomOffline != textColor) {
                    if (getRoomSelecting() != this) {
                        setRoomSelecting(this);
                        // getAdapterPosition gives the row's current position, which can differ
                        // from the position stored at bind time.
                        selectedPosition = getAdapterPosition();
                    } else {
                        // Clicking the selected room again clears the highlight; the rebind lets
                        // go of the holder.
                        selectedPosition = -1;
                    }
                    // A full rebind is needed so that the row selected before loses its check icon
                    // and background.
                    notifyDataSetChanged();
                }
            }
        }
    }

    void setRoomSelecting(RoomViewHolder roomSelecting) {
        this.roomSelecting = roomSelecting;
    }

    /**
     * The holder showing the selected row; onBindViewHolder sets it to null when that holder is
     * rebound to an unselected row.
     */
    private RoomViewHolder roomSelecting;
    public RoomViewHolder getRoomSelecting() {
        return roomSelecting;
    }
}
