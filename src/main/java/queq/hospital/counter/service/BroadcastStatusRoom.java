/*
 * Takes a serializable list of room socket models from the "STATUS_ROOM" extra of a received
 * broadcast and passes it, with the receiving context, to CounterActivity.setCounter.
 */
package queq.hospital.counter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import queq.hospital.counter.activity.CounterActivity;
import queq.hospital.counter.responsemodel.M_Room_Socket;

public class BroadcastStatusRoom extends BroadcastReceiver {

    private String TAG = "BroadcastPrinter";
    private ArrayList<M_Room_Socket> m_room_sockets;


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getExtras().getSerializable("STATUS_ROOM") != null){
            // The list is kept in a field, and each broadcast that carries the extra replaces it.
            m_room_sockets = (ArrayList<M_Room_Socket>) intent.getExtras().getSerializable("STATUS_ROOM");
            CounterActivity.setCounter(context,m_room_sockets);
        }


    }

}
