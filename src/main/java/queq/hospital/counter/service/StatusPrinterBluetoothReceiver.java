/*
 * Relays every received broadcast to one static listener, passing the printer connection flag read
 * from GlobalVar rather than any data in the intent.
 */
package queq.hospital.counter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import queq.hospital.counter.helper.GlobalVar;

public class StatusPrinterBluetoothReceiver extends BroadcastReceiver {

    public interface StatusPrinterBluetoothReceiverListener {
            void onBluetoothConnectionChanged(boolean isConnected);
    }

    /**
     * Static, so one listener is shared by all receiver instances; assigning replaces the previous
     * one, and null makes broadcasts be ignored.
     */
    public static StatusPrinterBluetoothReceiverListener statusPrinterBluetoothReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null && StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener!=null) {
            StatusPrinterBluetoothReceiver.statusPrinterBluetoothReceiverListener.onBluetoothConnectionChanged( GlobalVar.isConnectPrinter());
        }

    }

    /**
     * Returns the same flag that onReceive delivers, for polling without waiting for a broadcast.
     */
    public static Boolean isConnected(Context context) {

        return GlobalVar.isConnectPrinter();
    }
}
