/*
 * Shows a list of departments, one row each, and lets the user pick at most one as a transfer
 * target. Each tap builds an M_DepartmentRequest for its row and keeps it in mDepartmentRequests,
 * which callers read through getmDepartmentRequests. The adapter's selectedPosition and
 * departmentSelecting fields, together with the holders' click handler, keep one highlighted row
 * in step with one stored request. onBindViewHolder repaints the highlight from selectedPosition,
 * so it stays right when rows are recycled, while onClick changes the selection and the stored
 * request together.
 */
package queq.hospital.counter.adapter;

import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import queq.hospital.counter.R;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.helper.SharedPref;
import queq.hospital.counter.requestmodel.M_DepartmentRequest;
import queq.hospital.counter.responsemodel.M_Department_Response;
import queq.hospital.counter.responsemodel.M_Queue_Socket;

/**
 * The row list itself, mDepartmentLists, comes from the DepartmentAdapter base class and is filled
 * through its addAll in the constructor.
 */
public class DepartmentTransferItemAdapter extends DepartmentAdapter<DepartmentTransferItemAdapter.TransferViewHolder> {
    private Context context;
    private M_Department_Response mDepartmentResponse;
    private ArrayList<M_DepartmentRequest> mDepartmentRequests = new ArrayList<>(); // เก็บค่า ที่ ถูกเลือก
    private M_Queue_Socket m_queue_socket;
    /**
     * -1 means no row is selected; otherwise it holds the adapter position of the highlighted row,
     * taken from getAdapterPosition at click time.
     */
    private int selectedPosition = -1;
    /**
     * The holder currently drawn as selected, so that selecting another row can un-highlight it
     * through setDepartmentSelecting.
     */
    private TransferViewHolder departmentSelecting;
    private SharedPref pref;

    public DepartmentTransferItemAdapter(Context context, ArrayList<M_Department_Response> mDepartmentLists
            , M_Department_Response mDepartmentResponse, M_Queue_Socket m_queue_socket) {
        this.context = context;
        this.mDepartmentResponse = mDepartmentResponse;
        addAll(mDepartmentLists, null);
        this.m_queue_socket = m_queue_socket;
        pref = new SharedPref(this.context);
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View departmentView;
        TransferViewHolder holder;
        departmentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department_new, parent, false);

        // Every holder gets the adapter's context and the same mDepartmentResponse given to the
        // constructor, not the row's own item.
        holder = new TransferViewHolder(departmentView, context, mDepartmentResponse);
        return holder;

    }

    @Override
    public void onBindViewHolder(TransferViewHolder holder, int position) {

        final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)
                holder.itemView.getLayoutParams();
        // Only the last row gets the margin_15 bottom margin; other rows are reset to zero,
        // because a recycled holder would otherwise keep the last row's margin.
        if (position == getItemCount() - 1)
            p.setMargins(0, 0, 0, (int) this.context.getResources().getDimension(R.dimen.margin_15));
        else
            p.setMargins(0, 0, 0, 0);

        holder.setView(getItem(position), position);


        // Highlight is redrawn from selectedPosition on every bind, so a recycled holder never
        // keeps a stale highlight, and the selecting holder is the one that shows that row.
        if (selectedPosition == position) {
            holder.layoutItem.setBackground(context.getResources().getDrawable(R.drawable.bg_click_select));
            holder.icCheckSuccessLittle.setVisibility(View.VISIBLE);
            departmentSelecting = holder;
        } else {
            holder.layoutItem.setBackground(context.getResources().getDrawable(R.drawable.bg_service));
            holder.icCheckSuccessLittle.setVisibility(View.GONE);
            if (departmentSelecting == holder) departmentSelecting = null;
        }

    }

    @Override
    public M_Department_Response getItem(int position) {
        return mDepartmentLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id comes from the item's hashCode.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mDepartmentLists != null ? mDepartmentLists.size() : 0;
    }

    /**
     * Only onClick changes this list, and it removes the earlier selection's request before adding
     * a new one, so it holds zero or one request.
     */
    public ArrayList<M_DepartmentRequest> getmDepartmentRequests() {
        return mDepartmentRequests;
    }

    /**
     * Inner, non-static class, so its click handler reads and writes the adapter's
     * mDepartmentLists, mDepartmentRequests and selectedPosition directly.
     */
    public class TransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ConstraintLayout layoutItem;
        private boolean isSelect = false;
        private TextViewCustomRSU tvQueueRoom;
        /**
         * Row index recorded by setView (or setPosition); onClick uses it to find the tapped
         * department.
         */
        private int position = 0;
        private ImageView icCheckSuccessLittle;
        private Context context;

        private M_Department_Response m_departList;
        private M_Department_Response mDepartmentResponse;

        public TransferViewHolder(View itemView, Context context, M_Department_Response mDepartmentResponse) {
            super(itemView);
            this.context = context;
            this.mDepartmentResponse = mDepartmentResponse;

            layoutItem = itemView.findViewById(R.id.layoutItem);
            tvQueueRoom = itemView.findViewById(R.id.tvSelectRoom);
            icCheckSuccessLittle = itemView.findViewById(R.id.ic_check_success_little);

            layoutItem.setOnClickListener(this);
        }

        /**
         * A station whose station_mode is 1 is shown with a trailing "*" after its name.
         */
        public void setView(final M_Department_Response m_departList, int position) {
            this.position = position;
            this.m_departList = m_departList;
            String modeText = "";
            if (mDepartmentLists.get(position).getStation_mode() == 1) {
                modeText = "*";
            }
            tvQueueRoom.setText(mDepartmentLists.get(position).getStation_name() + modeText);
        }

        @Override
        public void onClick(View v) {
            // A row whose name text is drawn in colorGrayBG3 ignores taps, apart from the request
            // removal done by checkResultExist below.
            int grayNamme = context.getResources().getColor(R.color.colorGrayBG3);
            int textNames = tvQueueRoom.getCurrentTextColor();
            if (v.equals(layoutItem)) {

                M_Department_Response mdepartment = mDepartmentLists.get(position);
                String setRoomCodes = mdepartment.getStation_code();

                M_DepartmentRequest mDepartmentRequest = new M_DepartmentRequest();
                mDepartmentRequest.setStation_id(mdepartment.getStation_id());
                mDepartmentRequest.setStation_code(mdepartment.getStation_code());
                mDepartmentRequest.setStation_mode(mdepartment.getStation_mode());

                // removes an already stored request for this station
                boolean haveCode = checkResultExist(setRoomCodes);
                if (textNames != grayNamme) { //เช็ค text สถานะสี
                    // Example: tap row 2 (code A) with nothing selected and A is stored and
                    // selectedPosition becomes 2; tap row 5 (code B) and A's request is removed, B
                    // is added and row 2 is un-highlighted; tap row 5 again and B is removed and
                    // nothing is selected.
                    if (getDepartmentSelecting() != this) { // ถ้าไม่เท่ากัน
                        if (!haveCode) { //ยังไม่มีการเก็บห้องนี้
                            // the row selected before gives up its request with its highlight
                            if (selectedPosition != -1) checkResultExist(getItem(selectedPosition).getStation_code());
                            mDepartmentRequests.add(mDepartmentRequest);
                            setSelectItem(true);
                            setDepartmentSelecting(this);
                            // The highlight index uses the live adapter position, while the
                            // request above was built from the position stored at bind time.
                            selectedPosition = getAdapterPosition();

                        } else { //มีการเก็บห้องนี้ไว้อยู่
                            // The station's request was already removed by checkResultExist, so
                            // clearing the highlight is all that remains to undo the selection.
                            setDepartmentSelecting(null);
                            selectedPosition = -1;
                        }
                    } else { // เท่ากัน
                        // Tapping the selected row again deselects it; its request was removed by
                        // the checkResultExist call above.
                        setDepartmentSelecting(null);
                        selectedPosition = -1;
                    }
                }

            }
        }

        /**
         * Removes the first stored request whose station code equals newStaCode and returns true,
         * or returns false when none matches; at most one entry is removed per call.
         */
        private boolean checkResultExist(String newStaCode) {

            boolean status = false;
            int count = 0;
            while (mDepartmentRequests.size() > count) {

                if (mDepartmentRequests.get(count).getStation_code().equals(newStaCode)) { // ค่าเท่ากัน ให้ลบออก
                    mDepartmentRequests.remove(count);
                    status = true;
                    break;
                }
                count++;
            }
            return status;
        }

        public void setSelectItem(boolean select) {

            // The text colour is set to colorGrayText in both the selected and unselected cases;
            // only the background and the check icon follow select.
            layoutItem.setBackground(context.getResources().getDrawable(select ? R.drawable.bg_click_select : R.drawable.bg_service));
            tvQueueRoom.setTextColor(context.getResources().getColor(R.color.colorGrayText));
            icCheckSuccessLittle.setVisibility(select ? View.VISIBLE : View.GONE);

        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Returns the response given to the holder's constructor, not the department bound to this
         * row.
         */
        public M_Department_Response getM_DepartmentList() {
            return mDepartmentResponse;
        }

    }


    /**
     * Un-highlights the previous holder before storing the new one; passing null only clears the
     * selection. selectedPosition is left for the caller to update.
     */
    void setDepartmentSelecting(TransferViewHolder holder) {

        if (departmentSelecting != null) {
            departmentSelecting.setSelectItem(false);
            departmentSelecting = null;
        }

        departmentSelecting = holder;
    }

    public TransferViewHolder getDepartmentSelecting() {
        return departmentSelecting;
    }
}
