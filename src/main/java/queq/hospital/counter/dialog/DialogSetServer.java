/*
 * Shows a dialog where the user types a server name and then confirms or closes. On OK, the typed
 * name becomes a server index, which is passed to the listener set through
 * setDialogDismissListener before the dialog closes.
 */
package queq.hospital.counter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.thekhaeng.pushdownanim.PushDownAnim;

import queq.hospital.counter.R;
import queq.hospital.counter.utils.GlobalSharePref;

public class DialogSetServer extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText edtServer;
    private Button btOK, btClose;
    private OnDialogDismissListener mOnDismissListener;
    private final String[] items_server = {"SIT", "UAT", "Version"};
    private int default_server = 2;
    private int select_server = 0;


    public DialogSetServer(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_server);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        // Not cancelable, so the back key and a touch outside do not dismiss it.
        setCancelable(false);
        edtServer = findViewById(R.id.edtServer);
        btOK = findViewById(R.id.btOK);
        btClose = findViewById(R.id.btClose);
        PushDownAnim.setPushDownAnimTo(btOK, btClose).setScale(PushDownAnim.MODE_SCALE, 0.77f);
        btOK.setOnClickListener(this);
        btClose.setOnClickListener(this);
        // Every OK branch overwrites select_server, so this stored value never reaches onDismiss.
        default_server = GlobalSharePref.INSTANCE.getServer();
        select_server = default_server;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btOK)) {
            // Matching ignores case: 'Uat' becomes 'uat' and maps to 1, while any other text,
            // including an empty field, maps to -1.
            String serverName = edtServer.getText().toString().toLowerCase();
            if(serverName.equals("SIT".toLowerCase())) {
                select_server = 0;
            } else if (serverName.equals("UAT".toLowerCase())) {
                select_server = 1;
            } else if(serverName.equals("PRODUCTION".toLowerCase())) {
                select_server = 2;
            } else {
                select_server = -1;
            }
            // setDialogDismissListener has to be called before OK is pressed, because the listener
            // is used here directly.
            mOnDismissListener.onDismiss(select_server);
            dismiss();
        }

        // Close dismisses without calling the listener, so the caller gets no index at all.
        if (v.equals(btClose)) {
            dismiss();
        }
    }

    public void setDialogDismissListener(OnDialogDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    public interface OnDialogDismissListener {
        void onDismiss(int server);
    }

}
