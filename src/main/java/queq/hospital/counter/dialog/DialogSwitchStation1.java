/*
 * A non-cancelable dialog lists switchable stations in a RecyclerView. On confirm, it sends the
 * stations picked in the adapter to the service's switchStation call, together with the stored
 * user token. The confirm row's click listener is removed while a request is in flight and is put
 * back when the callback returns. If the return code is a success and a token is stored, the
 * returned stations are written to shared preferences and handed to the registered
 * OnDialogDismissListener. A failed code shows the server's message in an alert, and the close
 * button only dismisses.
 */
package queq.hospital.counter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.connect.service.CheckResult;
import com.connect.service.TokenException;

import java.util.ArrayList;

import queq.hospital.counter.R;
import queq.hospital.counter.adapter.SwitchDepartmentItemAdapter;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.helper.SharedPref;
import queq.hospital.counter.helper.URLRequest;
import queq.hospital.counter.packagemodel.M_Switch_Station;
import queq.hospital.counter.requestmodel.M_Switch_Online_Request;
import queq.hospital.counter.responsemodel.M_Station_Online_Response;
import queq.hospital.counter.responsemodel.M_Switch_Station_Response;
import queq.hospital.counter.service.CallService;

import retrofit2.Call;

import service.library.connection.NetworkConnect;
import service.library.connection.listener.CallBack;

public class DialogSwitchStation1 extends Dialog implements View.OnClickListener {

    private ImageButton btnClosed;
    private RecyclerView recyclerDepartment;
    private SwitchDepartmentItemAdapter switchDepartmentItemAdapter;
    private NetworkConnect<CallService> serviceNetworkConnect;
    private SharedPref pref;
    private Activity activity;
    private ArrayList<M_Switch_Station_Response> switchStationList;
    /**
     * Stays 0 until a switch succeeds with a non-empty stored token, then becomes 1; closing sets
     * it back to 0, and the listener receives it as its third argument.
     */
    private int clickConfirm = 0;
    private LinearLayout linearConfirm;
    /**
     * Created once per dialog and added to on every successful response; the listener receives
     * this same list object.
     */
    private ArrayList<M_Switch_Station> stationListID = new ArrayList<>();
    /**
     * The success path calls this directly, so it needs to be set before a confirm can succeed.
     */
    private OnDialogDismissListener clickStation;
    private TextViewCustomRSU txtDepart, tvConfirm;

    public DialogSwitchStation1(Activity activity, ArrayList<M_Switch_Station_Response> switchStationList) {
        super(activity);
        this.activity = activity;
        this.switchStationList = switchStationList;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_switch_station);
        // Overlays a black ripple at 0.2 alpha with rounded corners of 50 on the confirm row.
        MaterialRippleLayout.on(findViewById(R.id.linearConfirm))
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(50)
                .create();
        // A transparent decor background lets the layout's own shape show; the window spans the
        // full width and its height fits the content.
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The back key and taps outside don't close the dialog, so the close button is the way
        // out.
        setCancelable(false);

        btnClosed = (ImageButton) findViewById(R.id.btnClosed);
        txtDepart = (TextViewCustomRSU) findViewById(R.id.txtDepart);
        recyclerDepartment = (RecyclerView) findViewById(R.id.recyclerDepartment);
        tvConfirm = (TextViewCustomRSU) findViewById(R.id.tvConfirm);
        linearConfirm = (LinearLayout) findViewById(R.id.linearConfirm);

        pref = new SharedPref(activity);

        switchDepartmentItemAdapter = new SwitchDepartmentItemAdapter(activity, switchStationList);

        recyclerDepartment.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerDepartment.setAdapter(switchDepartmentItemAdapter);

        // Client for CallService built on the endpoint URLRequest supplies for this activity;
        // setStationOnline sends its request through it.
        serviceNetworkConnect = new NetworkConnect<>(activity, URLRequest.getEndPointThonburi(activity), CallService.class);

        btnClosed.setOnClickListener(this);
        linearConfirm.setOnClickListener(this);
    }

    /**
     * Dialog.setOnDismissListener takes a different type, so this is an overload. It only stores
     * the callback fired after a successful switch, not on dismiss.
     */
    public void setOnDismissListener(OnDialogDismissListener clickStation) {
        this.clickStation = clickStation;
    }

    @Override
    public void onClick(View v) {

        // Closing resets the flag and dismisses without calling the listener.
        if (v.equals(btnClosed)) {

            clickConfirm = 0;
            dismiss();

        } else if (v.equals(linearConfirm)) {

            // Confirm does nothing until the adapter reports a selected department.
            if (switchDepartmentItemAdapter.getDepartmentSelecting() != null) {

                // Block repeated taps until the request returns
                linearConfirm.setOnClickListener(null);
                setStationOnline(switchDepartmentItemAdapter.getStationID());

            }
        }
    }

    /**
     * Wraps the given stations in a switch request and posts it with the stored token; the result
     * arrives later in the CallBack below.
     */
    public void setStationOnline(ArrayList<M_Switch_Station> list) {

        final M_Switch_Online_Request request = new M_Switch_Online_Request();
        request.setStation_list(list);

        serviceNetworkConnect.callService(serviceNetworkConnect.service().switchStation(pref.getUserToken(), request), new CallBack<M_Station_Online_Response>() {
            @Override
            public void onSuccess(Call<M_Station_Online_Response> call, M_Station_Online_Response response) {

                if (response != null) {

                    try {

                        // Each loop pass overwrites this, so it ends as the last station's name.
                        // For stations A then B, B is stored and passed on; if the list is empty
                        // it stays empty.
                        String stationName = "";
                        // The confirm listener is restored on success, on a failed code and on an
                        // error callback.
                        if (CheckResult.checkSusscess(response.getReturn_code())) {
                            linearConfirm.setOnClickListener(DialogSwitchStation1.this);
                            // The switch counts as done only when a non-empty token is stored.
                            if (pref.getUserToken() != null && !pref.getUserToken().equals("")) {
                                clickConfirm = 1;

                                for (int i = 0; i < response.getStation_list().size(); i++) {
                                    // Each pass overwrites the hospital id, so the last station's
                                    // hospital id is the one left in preferences.
                                    pref.setHospitalID(response.getStation_list().get(i).getHospital_id());
                                    int station_id = response.getStation_list().get(i).getStation_id();
                                    stationName = response.getStation_list().get(i).getStation_name();
                                    stationListID.add(new M_Switch_Station(station_id, stationName));
                                }

                                pref.insertHospitalStation(stationName);
                                clickStation.onSwitchOnline(stationName, stationListID, clickConfirm);
                            }
                        } else {
                            linearConfirm.setOnClickListener(DialogSwitchStation1.this);
                            new AlertDialog.Builder(activity).setMessage(response.getReturn_message()).setPositiveButton("OK", (dialog, which) ->
                                    dialog.dismiss()).show();
                        }
                    } catch (TokenException e) {
                        // A TokenException raised by the return-code check is only printed.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Call<M_Station_Online_Response> call, Throwable t) {
                // A network or parse error just re-enables confirm so the user can retry.
                linearConfirm.setOnClickListener(DialogSwitchStation1.this);
            }
        });
    }

    /**
     * Receives the last station name, the accumulated station list and the confirm flag, which is
     * 1 on success.
     */
    public interface OnDialogDismissListener {
        public void onSwitchOnline(String commandMsg, ArrayList<M_Switch_Station> stationID, int clickConfirm);
    }

}
