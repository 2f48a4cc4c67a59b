/*
 * Shows per-station statistics for one selected multi-station entry. onCreate adds a ripple to the
 * back button and calls init, which fills the header, requests today's list and wires up the
 * calendar button. Picking a date stores it in the calendar field, rewrites the date label and
 * requests that day's list again. Each request builds a new NetworkConnect and, when the return
 * code passes, replaces the RecyclerView's adapter with the returned room list. A TokenException
 * raised while handling the result shows an alert that clears the stored login and token and then
 * opens LoginActivity.
 */
package queq.hospital.counter.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.balysv.materialripple.MaterialRippleLayout;
import com.connect.service.CheckResult;
import com.connect.service.DialogCreate;
import com.connect.service.TokenException;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import queq.hospital.counter.R;
import queq.hospital.counter.adapter.MultiSwitchItemAdapter;
import queq.hospital.counter.customui.HeaderView;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.helper.General;
import queq.hospital.counter.helper.URLRequest;
import queq.hospital.counter.requestmodel.MRequestGetSTATStation;
import queq.hospital.counter.requestmodel.RequestGetSTATStation;
import queq.hospital.counter.responsemodel.MResponseGetSTATStation;
import queq.hospital.counter.service.CallService;

import retrofit2.Call;

import service.library.connection.NetworkConnect;
import service.library.connection.listener.CallBack;

@SuppressLint("SimpleDateFormat")
public class MultiCounterActivity extends BaseQueQActivity implements View.OnClickListener {
    private HeaderView headerView;
    private TextViewCustomRSU tvDate;
    private ImageButton ibtBack;
    private RecyclerView recyclerCounter;

    private MultiSwitchItemAdapter counterItemAdapter;
    /**
     * Null until the user picks a date, so the picker opens on today. setDate must not read this
     * field, with currentDate false or in display mode, before a date is picked.
     */
    private Calendar calendar = null;
    private NetworkConnect<CallService> counterService;
    /**
     * Reassigned on every setDate call to the pattern that call's mode needs.
     */
    SimpleDateFormat formatDate;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_counter);
        MaterialRippleLayout.on(findViewById(R.id.ibtBack)).
                rippleOverlay(true).
                rippleColor(Color.BLACK).
                rippleAlpha(0.2f).
                rippleRoundedCorners(10)
                .create();
        init();
    }

    public void init() {
        headerView = (HeaderView) findViewById(R.id.headerView);
        tvDate = (TextViewCustomRSU) findViewById(R.id.tvDate);
        ibtBack = (ImageButton) findViewById(R.id.ibtBack);
        recyclerCounter = (RecyclerView) findViewById(R.id.recyclerCounter);

        String mSTATName = multiStation.getStationName();

        // Strip the JSON array brackets around the station name
        mSTATName = mSTATName.replace("[\"" , "").replace("\"]" , "");

        headerView.setContent(pref.getHospitalName() , mSTATName , true , true);
        headerView.hidePrinter(true);

        // The first load always asks for today's date, because calendar is still null here.
        getSwitchStationList(setDate("sendToAPI", true));

        // The label shows the current date until a date is picked; every "XX" in the template is
        // replaced.
        tvDate.setText(getResources().getString(R.string.txt_date).replaceAll("XX", General.getCurrentDate(this)));
        ibtBack.setOnClickListener(this);

        findViewById(R.id.imgBtnCalendar).setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // Reopening the picker starts from the last chosen date rather than from today.
            int mYear = calendar != null ? calendar.get(Calendar.YEAR) : c.get(Calendar.YEAR);
            int mMonth = calendar != null ? calendar.get(Calendar.MONTH) : c.get(Calendar.MONTH);
            int mDay = calendar != null ? calendar.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog datePicker = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog, onDateSetListener, mYear, mMonth, mDay);
            datePicker.show();
        });
    }

    /**
     * "sendToAPI" yields yyyy-MM-dd from either today or calendar. Any other mode yields
     * dd/MM/yyyy from calendar and ignores currentDate, so it needs a picked date.
     */
    private String setDate(String mode, boolean currentDate) {
        String txtDate = "";

        if (mode.equals("sendToAPI")) {
            formatDate = new SimpleDateFormat("yyyy-MM-dd");

            if (currentDate)
                txtDate = formatDate.format(new Date()); //FOR SEND TO API
            else
                txtDate = formatDate.format(calendar.getTime()); //FOR SEND TO API
        } else {
            formatDate = new SimpleDateFormat("dd/MM/yyyy");
            txtDate = formatDate.format(calendar.getTime()); //SET TEXT DATE
        }

        return txtDate;
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener =
            (datePicker, year, monthOfYear, dayOfMonth) -> {
                // A fresh instance keeps the current time of day, but neither format prints time,
                // so only year, month and day matter.
                calendar = Calendar.getInstance();
                // monthOfYear is zero-based like Calendar.MONTH, so it passes straight through.
                calendar.set(year, monthOfYear, dayOfMonth);

                tvDate.setText(getResources().getString(R.string.txt_date).replaceAll("XX", setDate("setTextDate", false))); //SET TEXT ON DATE

                // Reads the same calendar as the label above, so the label and the query always
                // show the same day.
                getSwitchStationList(setDate("sendToAPI", false));
            };

    @Override
    public void onClick(View v) {
        if (v.equals(ibtBack))
            finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide animation applies to every finish, including the one triggered by the back
        // button.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    /**
     * Login data and token are cleared only after the user confirms the alert. This activity is
     * not finished here.
     */
    private void BackLogin(String message) {
        new DialogCreate(this).Alert(message, "OK", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            pref.deleteDataLogin();
            pref.deleteUserToken();
            startActivity(new Intent(MultiCounterActivity.this, LoginActivity.class));

        });
    }

    public void getSwitchStationList(String date) {
        // Each call replaces counterService with a new connection object.
        counterService = new NetworkConnect<>(this, URLRequest.getEndPointThonburi(this), CallService.class);
        ArrayList<RequestGetSTATStation> stationList = new ArrayList<>();

        // Only when the room info is "department" is one station/room pair sent; otherwise the
        // request carries an empty list. parseInt throws if either ID is not numeric.
        if (pref.getRoomInfo().equals("department")) {
            stationList.add(new RequestGetSTATStation(Integer.parseInt(multiStation.getStationID()), Integer.parseInt(multiStation.getRoomID())));
        }

        counterService.callService(counterService.service().getStatStation(pref.getUserToken(), new MRequestGetSTATStation(date, stationList)),
                new CallBack<MResponseGetSTATStation>() {
                    @Override
                    public void onSuccess(Call<MResponseGetSTATStation> call, MResponseGetSTATStation response) {
                        try {

                            // A null response or a failing code that does not throw leaves the
                            // list as it was. A TokenException from this block sends the user to
                            // login.
                            if (response != null && CheckResult.checkSusscess(response.getReturn_code())) {
                                ArrayList<MResponseGetSTATStation.MGetSTATStation> arrList = response.getRoom_list();
                                // A new adapter and layout manager on each success replace
                                // whatever list was showing.
                                counterItemAdapter = new MultiSwitchItemAdapter(MultiCounterActivity.this, arrList);

                                recyclerCounter.setLayoutManager(new LinearLayoutManager(MultiCounterActivity.this, LinearLayoutManager.VERTICAL, false));
                                recyclerCounter.setAdapter(counterItemAdapter);
                                counterItemAdapter.notifyDataSetChanged();
                            }


                        } catch (TokenException ex) {
                            BackLogin(response.getReturn_message());
                        }
                    }

                    @Override
                    public void onError(Call<MResponseGetSTATStation> call, Throwable t) {
                        // Errors are only logged, so the list keeps its previous contents.
                        Log.e("GetSwitchStationList", call.toString());
                    }
                });
    }

}
