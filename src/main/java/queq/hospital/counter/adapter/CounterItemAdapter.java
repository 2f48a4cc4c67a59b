/*
 * Shows M_Room_Socket rows in item_appointment_counter cards, taking the items from
 * CounterAdapter, whose addAll drops the first entry of every list it is given. onCreateViewHolder
 * builds each holder with the adapter's context. onBindViewHolder sets the row margin and passes
 * the item to CounterViewHolder.setView, which writes the room name, a status label and colour,
 * and the done and waiting counts. Two static helpers look up drawable ids by field name through
 * reflection, separately from binding.
 */
package queq.hospital.counter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import queq.hospital.counter.R;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.datamodel.M_Counter;
import queq.hospital.counter.responsemodel.M_Room_Socket;

public class CounterItemAdapter extends CounterAdapter<CounterItemAdapter.CounterViewHolder> {
    private Context context;

    public CounterItemAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public CounterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_appointment_counter, parent, false);
        CounterViewHolder vh = new CounterViewHolder(view, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(CounterViewHolder holder, final int position) {
        Resources resources = context.getResources();
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        // Only the last row gets the extra bottom margin. The other rows are reset to zero because
        // a recycled holder keeps the layout params it had at its earlier position.
        if (position == getItemCount() - 1) {
            p.setMargins(0, 0, 0, (int) resources.getDimension(R.dimen.margin_15));
        } else {
            p.setMargins(0, 0, 0, 0);
        }
        M_Room_Socket counter = getItem(position);
        holder.setView(counter, position);
    }


    /**
     * Null or empty customer type shows "-" with no icon. "MOBILE" in any letter case gets the
     * mobile icon and any other value the paper icon, and both show the queue number.
     */
    private void setCustomerType(TextView tvCustomerType, M_Counter mquecount) {
        if (mquecount.getCustomer_type() != null && !mquecount.getCustomer_type().equals("")) {
            if (String.valueOf(mquecount.getCustomer_type()).toUpperCase().equals("MOBILE")) {
                tvCustomerType.setText(mquecount.getQueue_number());
                tvCustomerType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile, 0, 0, 0);

            } else {
                tvCustomerType.setText(mquecount.getQueue_number());
                tvCustomerType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_paper, 0, 0, 0);

            }
        } else {
            tvCustomerType.setText("-");
            tvCustomerType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Builds the field name from the id, so 3 becomes "icon3", and resolves it against R.drawable
     * through getResId.
     */
    public static int getImageRes(int drawableId) {
        String pDrawableName = "icon" + String.valueOf(drawableId);
        return getResId(pDrawableName, R.drawable.class);
    }


    /**
     * Reads a static int field by name with reflection; for a static field getInt ignores its
     * object argument. Returns -1 when the field does not exist or cannot be read.
     */
    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            return idField.getInt(idField);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    public class CounterViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private TextViewCustomRSU tvRoom, tvStatus, tvQueueDone, tvQueueWaiting;
        private int position = 0;


        public CounterViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            tvRoom = itemView.findViewById(R.id.tvRoom);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvQueueDone = itemView.findViewById(R.id.tvQueueDone);
            tvQueueWaiting = itemView.findViewById(R.id.tvQueueWaiting);

        }

        public void setView(M_Room_Socket mRoomList, int Position) {
            tvRoom.setText(mRoomList.getR_name());
            // Status 1 shows the first label in black, and every other value, including 0 and
            // negatives, shows the second label in red.
            if (mRoomList.getStatus() == 1) {
                tvStatus.setText("เปิดรับคิว");
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
            } else {
                tvStatus.setText("ปิดรับคิว");
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
            }

            // replaceAll takes "XX" as a regex with no special characters, so each XX in the
            // string resource becomes the count; with 5 done, "XX" turns into "5".
            String queueDone = context.getResources().getString(R.string.txt_queue_done).
                    replaceAll("XX", String.valueOf(mRoomList.getNum_queues_done()));
            tvQueueDone.setText(queueDone);

            String queueWaiting = context.getResources().getString(R.string.txt_queue_waiting).
                    replaceAll("XX", String.valueOf(mRoomList.getNum_queues_wait()));
            tvQueueWaiting.setText(queueWaiting);

        }

    }

}
