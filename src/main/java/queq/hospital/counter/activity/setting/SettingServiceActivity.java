/*
 * Shows the standard services from the launching intent's "SERVICELIST" extra as a vertical list.
 * The list sits under a header built from the stored hospital name and the current station name,
 * and a label shows the installed app version. onCreate runs init, which binds views and listeners
 * and fills the list, then looks up the version. The back button closes the screen through the
 * overridden finish, which adds a slide-out animation, and the add button opens a
 * DialogAddService.
 */
package queq.hospital.counter.activity.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import queq.hospital.counter.R;
import queq.hospital.counter.activity.BaseQueQActivity;
import queq.hospital.counter.adapter.ServiceSettingItemAdapter;
import queq.hospital.counter.customui.ButtonCustomRSU;
import queq.hospital.counter.customui.DialogAddService;
import queq.hospital.counter.customui.HeaderView;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.datamodel.M_BoardDetail;
import queq.hospital.counter.datapackage.P_Service;
import queq.hospital.counter.helper.MultiStation;

public class SettingServiceActivity extends BaseQueQActivity implements View.OnClickListener {
    private ImageButton ibtBack;
    private RecyclerView recyclerService;
    private HeaderView header;
    private P_Service p_service;
    private ServiceSettingItemAdapter serviceItemAdapter;

    private M_BoardDetail m_boardDetail;
    private ButtonCustomRSU btAddService;

    private TextViewCustomRSU tvLocation, tvBoardName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_service);
        init();

        // The version comes from the package manager for this app's own package; if the lookup
        // fails the error is only logged and the label keeps its layout text.
        try {
            TextViewCustomRSU textViewCustomRSU = findViewById(R.id.tvVersionApp);
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            textViewCustomRSU.setText(pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void init() {
        ibtBack = findViewById(R.id.ibtBack);
        recyclerService = findViewById(R.id.recyclerService);
        header = findViewById(R.id.header);
        btAddService = findViewById(R.id.btAddService);

        ibtBack.setOnClickListener(this);
        btAddService.setOnClickListener(this);

        serviceItemAdapter = new ServiceSettingItemAdapter(this);
        p_service = (P_Service) getIntent().getSerializableExtra("SERVICELIST");
        m_boardDetail = (M_BoardDetail) getIntent().getSerializableExtra("BOARD_DETAIL");

        header.setContent(getPref().getHospitalName(), MultiStation.INSTANCE.getStationName(), true, true);


        // Without the extra, the adapter is never attached to the recycler, so the list stays
        // empty.
        if (p_service != null) {
            setServiceSetting(p_service);
        }
    }

    private void setServiceSetting(P_Service p_service) {
        // Items go into the adapter before it is attached, so the first layout already has the
        // full list.
        serviceItemAdapter.addAll(p_service.getService_standard_list());
        recyclerService.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerService.setAdapter(serviceItemAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibtBack)) {
            finish();
        } else if (v.equals(btAddService)) {
            new DialogAddService(this).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the left-in/right-out transition replaces the default one
        // on every exit path, not just the back button.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
