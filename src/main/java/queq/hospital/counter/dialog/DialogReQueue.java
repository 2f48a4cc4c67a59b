/*
 * Shows a non-cancelable, title-less dialog with the details of one queue ticket: number, creation
 * time, elapsed time, station and room, all taken from the first entry of the queue's station
 * list. A back button and a confirm area both close it, and the registered OnDialogDismissListener
 * reports which one was tapped. A listener has to be set with setDialogDismissListener, because
 * neither button dismisses the dialog without one.
 */
package queq.hospital.counter.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.balysv.materialripple.MaterialRippleLayout;

import queq.hospital.counter.R;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.helper.TimeCal;
import queq.hospital.counter.packagemodel.M_QueueList2;
import queq.hospital.counter.packagemodel.M_Station_List2;

public class DialogReQueue extends Dialog implements View.OnClickListener {

    private Activity activity;
    private OnDialogDismissListener mOnDismissListener;

    private LinearLayout layoutConfirmQueue;
    private ImageButton btBack;
    private TextViewCustomRSU tvQueueDetail,tvQueueNo, tvQueueTime,tvTopicQueueStation, tvQueueStation,tvQueueNoRoom,tvPrintQueue,tvQueueTimeOut;

    public DialogReQueue(Activity activity, M_QueueList2 mQueueListNormal) {
        super(activity);
        this.activity = activity;
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_re_queue);
        MaterialRippleLayout.on(findViewById(R.id.layoutConfirmQueue))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .create();

        // A transparent decor background and full-width layout leave the layout's own background
        // as the visible dialog shape.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Back-press and outside taps cannot close the dialog; only the two buttons handled in
        // onClick do.
        setCancelable(false);

        // Uses only the first station of the queue, so the station list must not be empty.
        M_Station_List2 mStationList =  mQueueListNormal.getStation_list().get(0);
        String createDate =  mStationList.getCreate_date();
        String createTime = mStationList.getCreate_time();

        String dateTime = createDate + " " + createTime;

        btBack = findViewById(R.id.btBack);

        tvQueueDetail = findViewById(R.id.tvQueueDetail);
        tvQueueNo = findViewById(R.id.tvQueueNo); //เลขที่คิว
        tvQueueTime = findViewById(R.id.tvQueueTime); // queue creation time
        tvTopicQueueStation = findViewById(R.id.tvTopicQueueStation);
        tvQueueStation = findViewById(R.id.tvQueueStation); //ชื่อ station
        tvQueueNoRoom = findViewById(R.id.tvQueueNoRoom); //ที่อยู่ห้อง




        // "Name (Code)" is shown as name and code on separate lines
        String roomName = mStationList.getRoom_name();
        // Example: "Room 3 (A12)" gives indexOpen 7 and indexClose 11, so the text becomes "Room
        // 3" and "A12" on two lines, with the space before "(" dropped. The code expects a ")"
        // after the "(".
        int indexOpen = roomName.indexOf('(');
        if (indexOpen > 0) {
            int indexClose = roomName.indexOf(')');
            String roomCode = roomName.substring(indexOpen + 1, indexClose);
            roomName = roomName.substring(0, indexOpen - 1) + "\n" + roomCode;
        }

        layoutConfirmQueue = findViewById(R.id.layoutConfirmQueue);
        tvPrintQueue = findViewById(R.id.tvPrintQueue);
        tvQueueTimeOut = findViewById(R.id.tvQueueTimeOut);

        tvQueueNo.setText(mQueueListNormal.getQueue_number_text());
        tvQueueTime.setText(mStationList.getCreate_time());
        tvQueueNoRoom.setText(roomName);
        // Date and time are joined with a space into one string, and TimeCal turns it into the
        // text for the elapsed-time field.
        tvQueueTimeOut.setText(TimeCal.INSTANCE.getDiffTime(dateTime, activity));
        tvQueueStation.setText(mStationList.getStation_name());


        layoutConfirmQueue.setOnClickListener(this);
        btBack.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Back reports false and confirm reports true to the listener. With no listener set,
        // neither tap does anything.
        if (v.equals(btBack)) {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(false);
                dismiss();
            }
        } else if (v.equals(layoutConfirmQueue)) {
            if (mOnDismissListener != null) {
                // The confirm listener is detached before notifying, so a second quick tap cannot
                // report confirmation twice.
                layoutConfirmQueue.setOnClickListener(null);
                mOnDismissListener.onDismiss(true);
                dismiss();
            }
        }
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        this.mOnDismissListener = listener;
    }


    public interface OnDialogDismissListener {
        /**
         * patientGet is true when the user confirmed and false when they went back.
         */
        public void onDismiss(boolean patientGet);
    }
}
