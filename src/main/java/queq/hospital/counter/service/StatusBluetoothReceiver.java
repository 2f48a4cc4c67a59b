/*
 * Forwards the printer-connected flag stored in GlobalSharePref to one static listener on each
 * received broadcast, ignoring the intent's content. isConnected reads the same flag directly
 * without using its context.
 */
package queq.hospital.counter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import queq.hospital.counter.utils.GlobalSharePref;

public class StatusBluetoothReceiver extends BroadcastReceiver {

    /**
     * Static, so it holds one listener for all instances; assigning it replaces the previous one,
     * and while it is null broadcasts are dropped.
     */
    public static StatusBluetoothReceiverListener statusBluetoothReceiverListener;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && statusBluetoothReceiverListener != null) {
            statusBluetoothReceiverListener.onBluetoothConnectionChanged(GlobalSharePref.INSTANCE.getConnectPrinter());
        }
    }

    public static Boolean isConnected(Context context) {
        return GlobalSharePref.INSTANCE.getConnectPrinter();
    }

    public interface StatusBluetoothReceiverListener {
        void onBluetoothConnectionChanged(boolean isConnected);
    }
}
