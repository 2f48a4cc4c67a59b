/*
 * Lists the standard services carried by a P_Service in the intent's "SERVICELIST" extra, under a
 * header set up as a home header, and shows the app's version name. onCreate sets the layout, runs
 * init, then reads the version from PackageManager. init binds the back and add buttons, reads the
 * "SERVICELIST" and "BOARD_DETAIL" extras and builds the list only when the service extra is
 * present. The back button closes with a slide animation and the add button opens a
 * DialogAddService.
 */
package queq.hospital.counter.activity.ui.setting;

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
import queq.hospital.counter.utils.GlobalSharePref;
import queq.hospital.counter.utils.SharePrefUtils;

public class SettingServiceActivity extends BaseQueQActivity implements View.OnClickListener {
    private RecyclerView recyclerService;
    private HeaderView header;
    private ServiceSettingItemAdapter serviceItemAdapter;
    private P_Service p_service;
    private M_BoardDetail m_boardDetail;
    private TextViewCustomRSU tvLocation;
    private TextViewCustomRSU tvBoardName;
    private ImageButton ibtBack;
    private ButtonCustomRSU btAddService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_service);

        init();
        // Looks up this app's own package; if NameNotFoundException is thrown, the version view
        // keeps the text from the layout.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            ((TextViewCustomRSU) findViewById(R.id.tvVersion)).setText(version);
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
        // With isHome true the header shows its board-name and location lines, filled as
        // HeaderView.setContent decides.
        header.setContent(SharePrefUtils.INSTANCE.getPrefHospitalName(), GlobalSharePref.INSTANCE.getStationName(), true, true);
        // Without the extra, the RecyclerView gets no layout manager or adapter and stays empty.
        if (p_service != null) {
            setServiceSetting(p_service);
        }
    }

    /**
     * Items from service_standard_list are added to the adapter first, then the adapter is
     * attached with a vertical, non-reversed layout manager.
     */
    private void setServiceSetting(P_Service p_service) {
        serviceItemAdapter.addAll(p_service.getService_standard_list());
        recyclerService.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerService.setAdapter(serviceItemAdapter);
    }

    @Override
    public void setStatusPrinter(boolean printerConnected) {
        header.changeStatusPrinter(printerConnected);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(ibtBack)) {
            finish();
        }else if (v.equals(btAddService)){
            new DialogAddService(this).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Placed after super.finish so the back button and any other finish call both slide out to
        // the right.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
