/*
 * Shows queue entries for a checker screen, one row per queue, with queue number, station and
 * room, a colored status label, creation time, elapsed wait and a background chosen by queue type.
 * Rows are filled only after setStatusList has supplied a status list. filterStatus decides which
 * station entry of a queue a row describes: with 9 it is the one whose status is 90 or 91,
 * otherwise the one matching the current station id. Taps open the reprint or history dialogs or
 * go to OnClickCheckItemListener for room change and transfer, and a confirmed reprint ends in a
 * local "PRINT" broadcast. The list can be replaced, appended, updated item by item through
 * equals, or cleared.
 */
package queq.hospital.counter.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import queq.hospital.counter.R;
import queq.hospital.counter.activity.DialogHistoryQueue;
import queq.hospital.counter.activity.department.DepartmentArgument;
import queq.hospital.counter.activity.room.RoomArgument;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.dialog.DialogReQueue;
import queq.hospital.counter.helper.MultiStation;
import queq.hospital.counter.helper.QueueStatus;
import queq.hospital.counter.helper.SharedPref;
import queq.hospital.counter.helper.TimeCal;
import queq.hospital.counter.packagemodel.M_QueueList2;
import queq.hospital.counter.packagemodel.M_RoomList;
import queq.hospital.counter.packagemodel.M_Station_List2;
import queq.hospital.counter.packagemodel.StatusMaster;
import queq.hospital.counter.responsemodel.M_Department_Response;
import queq.hospital.counter.responsemodel.M_Queue_Socket;
import queq.hospital.counter.responsemodel.M_Submit_Response;

public class CheckerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<M_QueueList2> queueList;
    private ArrayList<M_Department_Response> mStationList;
    private ArrayList<StatusMaster> status;
    /**
     * Scratch field overwritten on every bind with the item at that position; clicks use their own
     * local lookup instead.
     */
    private M_QueueList2 queue;
    private Context context;
    private QueueStatus mQueueStatus;
    private SharedPref pref;
    private MultiStation multiStation;
    private M_RoomList mRoomList;
    /**
     * 9 selects the station whose status is 90 or 91; any other value selects the station whose id
     * matches multiStation.getStationID().
     */
    private int filterStatus;

    private OnClickCheckItemListener clickCheckItemListener;

    public void setClickCheckItemListener(OnClickCheckItemListener clickCheckItemListener) {
        this.clickCheckItemListener = clickCheckItemListener;
    }

    /**
     * The only constructor that creates the QueueStatus, SharedPref and MultiStation helpers that
     * binding and clicks use.
     */
    public CheckerItemAdapter(Context context, List<M_QueueList2> queueList, ArrayList<M_Department_Response> mStationList, M_RoomList mRoomList) {
        this.context = context;
        this.queueList = queueList;
        this.mRoomList = mRoomList;
        this.mStationList = mStationList;
        this.mQueueStatus = new QueueStatus(context);
        this.pref = new SharedPref(context);
        this.multiStation = new MultiStation(context);
    }

    /**
     * Sets only context and list; mQueueStatus, pref, multiStation, mStationList and mRoomList
     * stay null.
     */
    public CheckerItemAdapter(Context context, List<M_QueueList2> queueList) {
        this.context = context;
        this.queueList = queueList;
    }

    /**
     * Builds a receipt model from the queue's first station and sends it to whatever is registered
     * for the "PRINT" action in this process.
     */
    private void RePrint(int pos) {
        M_QueueList2 items = queueList.get(pos);
        M_Station_List2 stationList = items.getStation_list().get(0);

        if (stationList.getQueue_id() == queueList.get(pos).getStation_list().get(0).getQueue_id()) {
            M_Submit_Response mPost = new M_Submit_Response();
            mPost.setQueue_number(items.getQueue_number_text());
            mPost.setQueue_date(stationList.getCreate_date());
            mPost.setQueue_time(stationList.getCreate_time());
            mPost.setStation_name(stationList.getStation_name());
            mPost.setRoom_name(stationList.getRoom_name());
            mPost.setQueue_waiting(stationList.getQueue_waiting());
            mPost.setQr_url(items.getQr_url());
            // An empty receipt description is sent on a reprint.
            mPost.setReceipt_desc("");

            Intent intentPrint = new Intent("PRINT");
            intentPrint.putExtra("rePrint", true);
            intentPrint.putExtra("isPrint", true);

            intentPrint.putExtra("station", stationList.getStation_name());
            intentPrint.putExtra("mSubmit", mPost);
            intentPrint.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pref.insertRoomName(stationList.getRoom_name());
            // LocalBroadcastManager keeps the intent inside the app; the FLAG_ACTIVITY_CLEAR_TOP
            // flag and the extras ride along to the receiver.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentPrint);
        }
    }

    @NonNull
    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout is inflated whatever getItemViewType returned. Each of the three
        // tappable areas gets a black ripple overlay at 0.2 alpha.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue2, parent, false);
        MaterialRippleLayout.on(v.findViewById(R.id.layoutTransfer))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .create();
        MaterialRippleLayout.on(v.findViewById(R.id.changeRoom))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .create();
        MaterialRippleLayout.on(v.findViewById(R.id.layoutRePrint))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .create();
        return new QueueViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holders, int position) {
        // Binding fills nothing while the item is null or no status list has been set; the row's
        // views then stay as they were.
        QueueViewHolder holder = (QueueViewHolder) holders;
        queue = queueList.get(position);

        if (queue != null) {
            if (status != null) {
                // Patient type 0 shows the walk-in icon and hides the HN and type labels; every
                // other type shows the mobile icon and both labels.
                if (queue.getPatient_type() == 0) {
                    holder.iconType.setImageResource(R.drawable.ic_via_walkin);
                    holder.tvHNCode.setVisibility(View.GONE);
                    holder.tvTypeQueue.setVisibility(View.GONE);
                } else {
                    holder.iconType.setImageResource(R.drawable.icon_mobile);
                    holder.tvHNCode.setVisibility(View.VISIBLE);
                    holder.tvTypeQueue.setVisibility(View.VISIBLE);
                    // This compares the label for this row's patient type, set just before.
                    mQueueStatus.setPatientType(queue.getPatient_type());
                    if (mQueueStatus.displayText().equals(context.getString(R.string.patientType1))
                            || mQueueStatus.displayText().equals(context.getString(R.string.patientType5))
                            || mQueueStatus.displayText().equals(context.getString(R.string.patientType6))
                    ) {
                        // For types whose label equals patientType1, 5 or 6 the citizen id is
                        // shown; for other types it is the HN code behind an "HN: " prefix.
                        holder.tvHNCode.setText(queue.getCitizen_id());
                    } else {
                        holder.tvHNCode.setText("HN: " + queue.getHn_code());
                    }
                    mQueueStatus.setPatientType(queue.getPatient_type());
                    holder.tvTypeQueue.setText(mQueueStatus.displayText());
                    holder.tvTypeQueue.setTop((int) context.getResources().getDimension(R.dimen._3sdp));
                }

                // If no station entry matches, this empty instance and status_id 0 are what the
                // row shows.
                M_Station_List2 stationList = new M_Station_List2();
                int status_id = 0;

                // Filter 9 shows the station whose status is 90 or 91; otherwise the current station
                if (filterStatus == 9) {
                    // The loop keeps the last match, not the first: stations with statuses 90, 2,
                    // 91 leave the third one selected.
                    for (int i = 0; i < queue.getStation_list().size(); i++) {
                        int queue_status_id = queue.getStation_list().get(i).getStatus();
                        if (queue_status_id == 90
                                || queue_status_id == 91
                        ) {
                            stationList = queue.getStation_list().get(i);
                            status_id = queue.getStation_list().get(i).getStatus();
                        }
                    }
                } else {
                    for (int i = 0; i < queue.getStation_list().size(); i++) {
                        // getStationID is parsed as an int on every loop pass; a non-numeric id
                        // throws NumberFormatException.
                        if (queue.getStation_list().get(i).getStation_id() == Integer.parseInt(multiStation.getStationID())) {
                            stationList = queue.getStation_list().get(i);
                            status_id = queue.getStation_list().get(i).getStatus();
                        }
                    }
                }

                // Station name and room go on two lines; date and time are joined with a space so
                // TimeCal.getDiffTime can measure the wait from them.
                String station = stationList.getStation_name() + "\n" + stationList.getRoom_name();
                String waitingQ = stationList.getCreate_date() + " " + stationList.getCreate_time();
                // Change-room is hidden while queues are submitted by department and shown in
                // every other mode.
                if (pref.getSubmitQueue().equals("department")) {
                    holder.layoutChangeRoom.setVisibility(View.GONE);
                } else {
                    holder.layoutChangeRoom.setVisibility(View.VISIBLE);
                }
                String queue_status = "";
                // Looks up the label for status_id. For 90 and 91 only the text after the last
                // space is kept: "Queue Skipped" becomes "Skipped", and a name with no space stays
                // whole because lastIndexOf gives -1 and the cut starts at 0.
                for (int i = 0; i < status.size(); i++) {
                    if (status_id == status.get(i).getStatus_id()) {
                        if (status.get(i).getStatus_id() == 91
                                || status.get(i).getStatus_id() == 90) {
                            queue_status = status.get(i).getStatus_name().substring(status.get(i).getStatus_name().lastIndexOf(" ") + 1);
                        } else {
                            queue_status = status.get(i).getStatus_name();
                        }
                    }
                }
                // The label color comes from the selected station's status, the same station whose
                // id picked the text.
                mQueueStatus.setStatusID(stationList.getStatus());
                holder.tvQueueStatus.setText(queue_status);
                holder.tvQueueStatus.setTextColor(mQueueStatus.displayColor());
                holder.tvQueueNo.setText(queue.getQueue_number_text());
                holder.tvQueueRoom.setText(station);
                holder.tvQueueTime.setText(stationList.getCreate_time());
                holder.tvQueueTimeOut.setText(TimeCal.getDiffTime(waitingQ));
                // Queue types 1 to 4 map to the A to D backgrounds and transfer buttons; any other
                // type gets the no-queue background on both.
                if (queue.getQueue_type_id() == 1) {
                    holder.layoutColor.setBackgroundResource(R.drawable.bg_wating_a);
                    holder.btnTransfer.setBackgroundResource(R.drawable.button_type_a);
                } else if (queue.getQueue_type_id() == 2) {
                    holder.layoutColor.setBackgroundResource(R.drawable.bg_wating_b);
                    holder.btnTransfer.setBackgroundResource(R.drawable.button_type_b);
                } else if (queue.getQueue_type_id() == 3) {
                    holder.layoutColor.setBackgroundResource(R.drawable.bg_wating_c);
                    holder.btnTransfer.setBackgroundResource(R.drawable.button_type_c);
                } else if (queue.getQueue_type_id() == 4) {
                    holder.layoutColor.setBackgroundResource(R.drawable.bg_wating_d);
                    holder.btnTransfer.setBackgroundResource(R.drawable.button_type_d);
                } else {
                    holder.layoutColor.setBackgroundResource(R.drawable.bg_wating_no_queue);
                    holder.btnTransfer.setBackgroundResource(R.drawable.bg_wating_no_queue);
                }
            }

        }
    }

    /**
     * Both branches append to the end of the current list; an empty input adds nothing but still
     * triggers a full refresh.
     */
    public void addQueueList(List<M_QueueList2> queueList) {
        if (!queueList.isEmpty()) {
            this.queueList.addAll(this.queueList.size(), queueList);
        } else {
            this.queueList.addAll(queueList);
        }
        notifyDataSetChanged();
    }

    /**
     * A non-empty list replaces the stored reference itself, so later add, remove and clear calls
     * change the caller's list. An empty list keeps the old list and filter, shows a not-found
     * toast, and still refreshes.
     */
    public void setQueueList(List<M_QueueList2> queueList, int filterStatus) {
        if (!queueList.isEmpty()) {
            this.filterStatus = filterStatus;
            this.queueList = queueList;
        } else {
            Toast.makeText(context, context.getString(R.string.text_not_found_queue), Toast.LENGTH_LONG).show();
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty status list is ignored and the previous one kept, but the refresh still
     * happens.
     */
    public void setStatusList(ArrayList<StatusMaster> status) {
        if (status != null && !status.isEmpty()) {
            this.status = status;
        }
        notifyDataSetChanged();
    }

    /**
     * Each item goes through addItemOrUpdate with filter 0, so any non-empty input switches the
     * adapter back to current-station mode.
     */
    public void addItemListOrUpdate(List<M_QueueList2> queueList) {
        for (int i = 0; i < queueList.size(); i++) {
            addItemOrUpdate(queueList.get(i), 0);
        }
    }

    /**
     * Matching relies on M_QueueList2.equals. An item not listed yet is added, also to an empty
     * list.
     */
    public void addItemOrUpdate(M_QueueList2 newQueue, int filterStatus) {
        if (queueList != null) {
            // filterStatus is adapter-wide; only the changed row is rebound here, and other rows
            // pick up the new mode when they are next bound.
            this.filterStatus = filterStatus;
            int index = queueList.indexOf(newQueue);
            if (index == -1) {
                addItem(newQueue);
            } else {
                queueList.set(index, newQueue);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Matching uses M_QueueList2.equals; an item not found, or an empty or null list, leaves
     * everything unchanged.
     */
    public void removeItem(M_QueueList2 removeItem) {
        if (queueList != null && !queueList.isEmpty()) {
            int index = queueList.indexOf(removeItem);
            if (index != -1) {
                queueList.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Does nothing while the list is null.
     */
    public void addItem(M_QueueList2 newQueue) {
        if (queueList != null) {
            queueList.add(newQueue);
            // The new item is always the last one, so its index is size - 1 after the add.
            notifyItemInserted(queueList.size() - 1);
        }
    }

    /**
     * Clears the stored list in place without notifying, so the caller must refresh the view, and
     * a list passed in from outside is emptied too.
     */
    public void resetQueueList() {
        if (queueList != null) {
            queueList.clear();
        }
    }

    @Override
    public int getItemCount() {
        return queueList != null ? queueList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries report type -1 and others 1; onCreateViewHolder ignores the type, so both
        // inflate item_queue2.
        return queueList != null && queueList.get(position) == null ? -1 : 1;
    }


    /**
     * Holds one row's views; the reprint, change-room, transfer and status areas all route to the
     * single onClick below.
     */
    public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout layoutRePrint, changeRoom;
        public LinearLayout layoutTransfer, statusLayout, layoutColor, layoutChangeRoom;
        public TextViewCustomRSU tvQueueNo, tvQueueRoom, tvQueueTime, tvQueueTimeOut, btnTransfer, tvQueueStatus,
                tvHNCode, tvTypeQueue;
        public ImageView iconType;

        public QueueViewHolder(View itemView) {
            super(itemView);
            tvQueueNo = itemView.findViewById(R.id.tvQueueNo);
            tvQueueRoom = itemView.findViewById(R.id.tvSelectRoom);
            tvQueueTime = itemView.findViewById(R.id.tvQueueTime);
            tvQueueTimeOut = itemView.findViewById(R.id.tvTimeOut);
            btnTransfer = itemView.findViewById(R.id.btnTransfer);
            tvQueueStatus = itemView.findViewById(R.id.tvQueueStatus);
            layoutColor = itemView.findViewById(R.id.layoutColor);
            layoutRePrint = itemView.findViewById(R.id.layoutRePrint);
            statusLayout = itemView.findViewById(R.id.statusLayout);
            layoutChangeRoom = itemView.findViewById(R.id.layoutChangeRoom);
            changeRoom = itemView.findViewById(R.id.changeRoom);
            layoutTransfer = itemView.findViewById(R.id.layoutTransfer);
            iconType = itemView.findViewById(R.id.img_status);
            tvHNCode = itemView.findViewById(R.id.checkQueTvHNCode);
            tvTypeQueue = itemView.findViewById(R.id.tvTypeQueue);
            layoutRePrint.setOnClickListener(this);
            changeRoom.setOnClickListener(this);
            layoutTransfer.setOnClickListener(this);
            statusLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The item is read by layout position at tap time, so a row that has moved since
            // binding still acts on what it shows.
            M_QueueList2 queue = queueList.get(getLayoutPosition());
            int black_active = 0;

            // The circle drawable for the queue type is handed to the room-change and transfer
            // screens.
            if (queue.getQueue_type_id() == 1) {
                black_active = R.drawable.bg_circle_type_a;
            } else if (queue.getQueue_type_id() == 2) {
                black_active = R.drawable.bg_circle_type_b;
            } else if (queue.getQueue_type_id() == 3) {
                black_active = R.drawable.bg_circle_type_c;
            } else if (queue.getQueue_type_id() == 4) {
                black_active = R.drawable.bg_circle_type_d;
            } else {
                black_active = R.drawable.bg_wating_no_queue;
            }

            if (v.equals(layoutRePrint)) {
                // The reprint area's listener is removed while the dialog is open, which blocks a
                // second dialog, and it is restored on any dismiss.
                layoutRePrint.setOnClickListener(null);
                if (v.getId() == layoutRePrint.getId()) {
                    DialogReQueue reQueue = new DialogReQueue((Activity) v.getContext(), queue);
                    reQueue.show();

                    // Only a dismiss with isClose true leads to a reprint.
                    reQueue.setDialogDismissListener(isClose -> {
                        layoutRePrint.setOnClickListener(QueueViewHolder.this);
                        if (isClose) {
                            // The position is looked up again on dismiss, because the row may have
                            // moved while the dialog was open.
                            int pos = queueList.indexOf(queue);
                            if (pos != -1) {
                                RePrint(pos);
                            }
                        }
                    });
                }
            } else if (v.equals(changeRoom)) {
                // The change-room listener is put back just before the callback runs.
                changeRoom.setOnClickListener(null);
                M_Queue_Socket m_queue_socket = new M_Queue_Socket();
                M_Station_List2 ml = new M_Station_List2();

                // Each pass overwrites the socket fields and ml, so both end with the last
                // station's values: with stations A then B, B's queue id, time and room are used.
                for (int i = 0; i < queue.getStation_list().size(); i++) {
                    ml = queue.getStation_list().get(i);
                    m_queue_socket.setQ_id(ml.getQueue_id());
                    m_queue_socket.setQ_no(queue.getQueue_number_text());
                    m_queue_socket.setTime(ml.getCreate_time());
                    m_queue_socket.setR_id(ml.getRoom_id());
                }

                if (clickCheckItemListener != null) {
                    // The argument carries the adapter position, which updateRoom later takes as
                    // ln_pos, along with the room list, the queue snapshot and the type drawable.
                    RoomArgument argument = new RoomArgument(getAdapterPosition(), mRoomList, m_queue_socket, black_active,
                            "", pref.getReceiptChangeRoom(), ml.getStation_name(), "checkQ");
                    changeRoom.setOnClickListener(this);
                    clickCheckItemListener.onClickChangeRoom(argument);
                }
            } else if (v.equals(layoutTransfer)) {
                if (clickCheckItemListener != null) {
                    // A transfer names the first station in the list, whatever filterStatus
                    // selected for display.
                    M_Station_List2 mls = queue.getStation_list().get(0);
                    DepartmentArgument departmentArgument =
                            new DepartmentArgument(mStationList, queue, 1, "", black_active, mls.getStation_name());
                    clickCheckItemListener.onClickTransfer(departmentArgument);
                }
            } else if (v.equals(statusLayout)) {
                // The history dialog blocks further taps on the status area until it is dismissed,
                // whatever isClose says.
                statusLayout.setOnClickListener(null);
                DialogHistoryQueue history = new DialogHistoryQueue((Activity) v.getContext(), queue);
                history.show();
                history.setDialogDismissListener(isClose -> statusLayout.setOnClickListener(QueueViewHolder.this));
            }
        }
    }

    /**
     * Implemented by the host so that room-change and transfer screens are opened outside the
     * adapter.
     */
    public interface OnClickCheckItemListener {
        void onClickChangeRoom(RoomArgument argument);

        void onClickTransfer(DepartmentArgument departmentArgument);
    }

    /**
     * ln_pos is the row index and st_pos the station index inside that row; an out-of-range index
     * throws IndexOutOfBoundsException. The station object is changed in place, and a full refresh
     * rebinds every row.
     */
    public void updateRoom(int ln_pos, int st_pos, int selectRoomID, String roomName) {
        M_QueueList2 q = queueList.get(ln_pos);
        M_Station_List2 st = q.getStation_list().get(st_pos);
        st.setRoom_id(selectRoomID);
        st.setRoom_name(roomName);
        q.getStation_list().set(st_pos, st);
        queueList.set(ln_pos, q);
        this.notifyDataSetChanged();
    }
}
