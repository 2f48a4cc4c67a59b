/*
 * Shows a vertical list of rooms passed to the screen in the launching intent's "ROOM" extra,
 * under a header with its printer status hidden and a date line. onCreate inflates the layout,
 * adds a ripple to the back button, then init finds the views, builds the adapter and hands the
 * list to the static setCounter, which stores it and attaches the adapter. The list view and
 * adapter live in static fields so setCounter can be reached without an instance, and onDestroy
 * clears them only when they belong to this activity. Closing plays a slide-out animation.
 */
package queq.hospital.counter.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;

import queq.hospital.counter.R;
import queq.hospital.counter.adapter.CounterItemAdapter;
import queq.hospital.counter.customui.HeaderView;
import queq.hospital.counter.customui.TextViewCustomRSU;
import queq.hospital.counter.helper.General;
import queq.hospital.counter.responsemodel.M_Room_Socket;

public class CounterActivity extends BaseQueQActivity implements View.OnClickListener {

    private TextViewCustomRSU tvDate;
    private ImageButton ibtBack;
    private static ArrayList<M_Room_Socket> m_room_socket;
    private HeaderView headerView;
    /**
     * Static, so setCounter can reach it; it is set by init and cleared in onDestroy.
     */
    private static RecyclerView recyclerCounter;
    private static CounterItemAdapter counterItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        MaterialRippleLayout.on(findViewById(R.id.ibtBack)).rippleOverlay(true).rippleColor(Color.BLACK).rippleAlpha(0.2f).rippleRoundedCorners(10).create();
        init();
    }

    public void init() {
        headerView = findViewById(R.id.header);
        tvDate = findViewById(R.id.tvDate);
        ibtBack = findViewById(R.id.ibtBack);
        recyclerCounter = findViewById(R.id.recyclerCounter);
        recyclerCounter.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        counterItemAdapter = new CounterItemAdapter(this);
        // The list is kept in a local here and reaches the static field only through setCounter.
        ArrayList<M_Room_Socket> m_room_socket = (ArrayList<M_Room_Socket>) getIntent().getSerializableExtra("ROOM");
        headerView.hidePrinter(true);
        setCounter(this, m_room_socket);
        // Every "XX" in the date template is replaced with the current date from
        // General.getCurrentDate.
        tvDate.setText(getResources().getString(R.string.txt_date).replaceAll("XX", General.getCurrentDate(this)));
        ibtBack.setOnClickListener(this);
    }

    /**
     * Depends on init having already set counterItemAdapter and recyclerCounter; before that, or
     * after onDestroy nulls them, the adapter call fails with a NullPointerException.
     */
    public static void setCounter(Context context, ArrayList<M_Room_Socket> m_room_socket_) {
        m_room_socket = m_room_socket_;
        counterItemAdapter.addAll(m_room_socket);
        recyclerCounter.setAdapter(counterItemAdapter);
    }

    @Override
    protected void onDestroy() {
        // The RecyclerView's context is the activity that inflated it, so the static references
        // are cleared only when this instance created them, leaving a newer instance's views in
        // place.
        if (recyclerCounter != null && recyclerCounter.getContext() == this) {
            recyclerCounter = null;
            counterItemAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void setStatusPrinter(boolean printerConnected) {
        headerView.changeStatusPrinter(printerConnected);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(ibtBack)) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so every close, including the back button, slides the screen out
        // to the right.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
