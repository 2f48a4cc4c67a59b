/*
 * Header bar that inflates layout_header and shows battery level, app version, internet status and
 * a printer-connection icon. The constructors skip all setup in the layout editor; otherwise they
 * inflate the views and set the printer icon from StatusBluetoothReceiver.isConnected. The owning
 * screen calls registerBroadcastReceiver to start the connectivity stream, a local "STATUS_PRINT"
 * receiver and the system battery receiver, and unRegisterBroadcastReceiver with the same context
 * to stop them. setContent and hidePrinter choose which lines show, and changeStatusPrinter is the
 * one path every printer-icon update goes through.
 */
package queq.hospital.counter.customui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import queq.hospital.counter.R;
import queq.hospital.counter.helper.General;
import queq.hospital.counter.service.StatusBluetoothReceiver;
import queq.hospital.counter.utils.GlobalSharePref;
import queq.hospital.counter.utils.SharePrefUtils;

public class HeaderView extends LinearLayout {

    /**
     * Reacts only to the "STATUS_PRINT" action and reads the connection flag from GlobalSharePref
     * rather than from the intent's extras.
     */
    public class StatusHeaderBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Objects.equals(intent.getAction(), "STATUS_PRINT")) {
                changeStatusPrinter(GlobalSharePref.INSTANCE.getConnectPrinter());
            }
        }
    }

    private TextViewCustomRSU tvBattery;
    private TextView tvBoardName;
    private TextView tvBoardLocation;
    private TextViewCustomRSU tvVersion;
    private TextViewCustomRSU ivStatusPrintTxt;
    private ImageView ivStatusPrint;
    private boolean isOrder;
    private ImageView ivStatusInternet;
    private String TAG = "HeaderView";
    private Disposable dixposable = null;
    private ImageView ivLogout;
    private TextViewCustomRSU tvLogout;
    private Context context;

    /**
     * Shows the raw EXTRA_LEVEL followed by "%", so level 85 shows "85%" and a missing extra shows
     * "0%".
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                tvBattery.setText(level + "%");
                Log.d(TAG,"battery1");
            }
        }
    };

    /**
     * Created once in initialize; the same instance must go to both register and unregister for
     * the local unregister to match.
     */
    private StatusHeaderBroadcastReceiver headerBluetoothBroadcastReceiver;


    public HeaderView(Context context) {
        super(context);
        // In the layout editor nothing is inflated and the view fields stay null, so calling other
        // methods there would fail.
        if (!isInEditMode()) {
            this.context = context;
            initialize();
            checkBluetoothConnection();

        }
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.context = context;
            initialize();
            checkBluetoothConnection();
        }
    }

    /**
     * Hides or shows the printer icon and its label together, so they never get out of step.
     */
    public void hidePrinter(boolean isHide) {
        if (isHide) {
            ivStatusPrint.setVisibility(View.GONE);
            ivStatusPrintTxt.setVisibility(View.GONE);
        } else {
            ivStatusPrint.setVisibility(View.VISIBLE);
            ivStatusPrintTxt.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {
        headerBluetoothBroadcastReceiver = new StatusHeaderBroadcastReceiver();
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated with no parent, so the header's own layout params come from the explicit
        // MATCH_PARENT by WRAP_CONTENT params given to addView.
        View v = li.inflate(R.layout.layout_header, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // These lookups work only because addView has already attached the inflated header as a
        // child.
        tvBattery = (TextViewCustomRSU) findViewById(R.id.tvBattery);
        tvBoardName = (TextView) findViewById(R.id.tvBoardName);
        tvBoardLocation = (TextView) findViewById(R.id.tvBoardLocation);
        tvVersion = (TextViewCustomRSU) findViewById(R.id.tvVersion);
        ivStatusPrint = (ImageView) findViewById(R.id.ivStatusPrint);
        ivStatusPrintTxt = (TextViewCustomRSU) findViewById(R.id.ivStatusPrintTxt);
        ivStatusInternet = (ImageView) findViewById(R.id.ivStatusInternet);
        // Uses the context field, which each constructor sets before calling initialize.
        tvVersion.setText(General.getVersion(context));
    }

    public void updateVersion(Context context) {
        tvVersion.setText(General.getVersion(context));
    }

    /**
     * isOrder is stored only. With isHome true, the name and location lines are shown with the
     * fixed text "Nurse Counter" and the saved hospital name; otherwise only the battery line is
     * made visible.
     */
    public void setContent(String nameHospital, String boardName, boolean isOrder, boolean isHome) {
        this.isOrder = isOrder;
        if (isHome) {
            tvBoardName.setVisibility(View.VISIBLE);
            tvBoardLocation.setVisibility(View.VISIBLE);
            tvBoardName.setText("Nurse Counter");
            tvBoardLocation.setText(SharePrefUtils.INSTANCE.getPrefHospitalName());
        } else {
            tvBattery.setVisibility(View.VISIBLE);
        }

    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the battery receiver gets the current level
     * as soon as it is registered rather than waiting for the next change.
     */
    public void registerBroadcastReceiver(Context mContext) {
        observableNetwork();
        checkBluetoothConnection();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(headerBluetoothBroadcastReceiver, new IntentFilter("STATUS_PRINT"));
        mContext.registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Must follow a matching register with the same context, since Context.unregisterReceiver
     * throws IllegalArgumentException for a receiver that was not registered there.
     */
    public void unRegisterBroadcastReceiver(Context mContext) {
        if (dixposable != null) {
            dixposable.dispose();
        }

        checkBluetoothConnection();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(headerBluetoothBroadcastReceiver);
        mContext.unregisterReceiver(this.mBatInfoReceiver);
    }

    public void checkBluetoothConnection() {
        changeStatusPrinter(StatusBluetoothReceiver.isConnected(context));
    }

    public void observableNetwork() {
        // The connectivity check runs on an io thread and results arrive on the main thread, where
        // the ImageView can be changed safely.
        dixposable = ReactiveNetwork
                .observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        isConnectedToInternet -> {
                            if (isConnectedToInternet) {
                                ivStatusInternet.setImageResource(R.drawable.wifi_conect);
                            } else {
                                ivStatusInternet.setImageResource(R.drawable.wifi_not_connect);
                            }
                        });
    }

    /**
     * Called by the local receiver, by checkBluetoothConnection and by the activities'
     * setStatusPrinter, and swaps only the icon, never the label.
     */
    public void changeStatusPrinter(boolean isConnect) {
        if (isConnect) {
            ivStatusPrint.setImageResource(R.drawable.printer_connect);
        } else {
            ivStatusPrint.setImageResource(R.drawable.printer_notconnect);
        }
    }

}
