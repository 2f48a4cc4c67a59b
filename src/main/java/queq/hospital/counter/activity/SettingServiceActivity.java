/*
 * Shows the service settings passed in by the launching intent, under a header with the hospital
 * and station name and the app version. init reads the "SERVICELIST" and "BOARD_DETAIL" extras and
 * fills the header from the inherited pref and multiStation fields. It builds the recycler list
 * only when a service package arrived. The back button closes the screen with a slide-out
 * animation, and the add button opens DialogAddService.
 */
package queq.hospital.counter.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import queq.hospital.counter.R;
import queq.hospital.counter.adapter.ServiceSettingItemAdapter;
import queq.hospital.counter.customui.ButtonCustomRSU;
import queq.hospital.counter.customui.DialogAddService;
import queq.hospital.counter.customui.HeaderView;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.datamodel.M_BoardDetail;
import queq.hospital.counter.datapackage.P_Service;

public class SettingServiceActivity extends BaseQueQActivity implements View.OnClickListener {
    private TextViewCustomRSU tvBoardName, tvLocation;
    private ImageButton ibtBack;
    private ServiceSettingItemAdapter serviceItemAdapter;
    private P_Service p_service;
    private HeaderView header;
    private RecyclerView recyclerService;
    private ButtonCustomRSU btAddService;
    private M_BoardDetail m_boardDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_service);
        init();
        // If the package lookup fails, the error is only logged and tvVersion keeps whatever text
        // the layout gave it.
        try {
            TextViewCustomRSU tvVersion = findViewById(R.id.tvVersion);
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {
        super.init();
        ibtBack = findViewById(R.id.ibtBack);
        recyclerService = findViewById(R.id.recyclerService);
        header = findViewById(R.id.header);
        btAddService = findViewById(R.id.btAddService);
        ibtBack.setOnClickListener(this);
        btAddService.setOnClickListener(this);
        serviceItemAdapter = new ServiceSettingItemAdapter(this);
        // Either extra may be absent and come back null; a null p_service skips setServiceSetting,
        // leaving the recycler with no adapter or layout manager.
        p_service = (P_Service) getIntent().getSerializableExtra("SERVICELIST");
        m_boardDetail = (M_BoardDetail) getIntent().getSerializableExtra("BOARD_DETAIL");

        // Strips the JSON-array brackets and quotes, so ["Lab"] displays as Lab; replace removes
        // every occurrence of each pair, not only those at the ends.
        String stationName = multiStation.getStationName().replace("[\"", "").replace("\"]", "");
        header.setContent(pref.getHospitalName(), stationName, true, true);

        if (p_service != null) {
            setServiceSetting(p_service);
        }

    }

    private void setServiceSetting(P_Service p_service) {
        // The adapter is filled before it is attached, so the first layout already has every
        // standard service row.
        serviceItemAdapter.addAll(p_service.getService_standard_list());
        recyclerService.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerService.setAdapter(serviceItemAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibtBack)) {
            finish();
        } else if (v.equals(btAddService)) {
            DialogAddService dialogAddService = new DialogAddService(this);
            dialogAddService.show();
        }
    }

    @Override
    public void finish() {
        // Every call to finish, including the one from the back button, ends with this transition,
        // so the screen slides out to the right.
        super.finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
