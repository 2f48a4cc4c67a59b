/*
 * A started, unbound service that creates the Bixolon printer API and registers a Handler that
 * reacts to the library's numeric message codes. Connection and print-complete states are written
 * to GlobalSharePref. Each connect or disconnect also sends an extra-less local "STATUS_PRINT"
 * broadcast, so listeners re-read those flags rather than getting them from the intent. When the
 * library reports a lost or failed connection, or lists paired devices, the handler connects to
 * the first paired printer address. onStartCommand returns START_NOT_STICKY, so the system does
 * not recreate the service after killing it.
 */
package queq.hospital.counter.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import queq.hospital.counter.helper.BluetoothUtil;
import queq.hospital.counter.utils.GlobalSharePref;

import timber.log.Timber;

public class ServicesPrinter extends Service {

    private Handler mHandler = null;
    /**
     * Time in milliseconds of the last connect, used on disconnect to log how long the connection
     * lasted; it stays 0 until a first connect.
     */
    private long startOn = 0;

    private BixolonPrinterApi bixolonPrinterApi;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("on create");
        bixolonPrinterApi = new BixolonPrinterApi(getBaseContext());

        // The Handler binds to the looper of the thread running onCreate. Returning false lets
        // each message continue to the Handler's own handleMessage after this callback.
        mHandler = new Handler(msg -> {
            Timber.i(msg.toString() + "a");
            switch (msg.what) {
                // printer state change
                case 1:
                    switch (msg.arg1) {
                        // connected
                        case 2:
                            startOn = System.currentTimeMillis();
                            Timber.d("STATE_CONNECTED");
                            GlobalSharePref.INSTANCE.setConnectPrinter(true);
                            Timber.d("ON %s", startOn);

                            Intent intent = new Intent("STATUS_PRINT");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                            break;
                        // connecting
                        case 1:
                            Timber.d("STATE_CONNECTING");
                            break;
                        // disconnected
                        case 0:
                            long endTime = System.currentTimeMillis();
                            // Example: connected at 1000 and disconnected at 6000 logs 5000. A
                            // disconnect before any connect logs the full current time, because
                            // startOn is still 0.
                            long diff = endTime - startOn;
                            Timber.d("STATE_NONE");
                            Timber.d("OFF %s", diff);

                            GlobalSharePref.INSTANCE.setConnectPrinter(false);
                            // A disconnect also clears the print-complete flag, so a stale
                            // completion is not reported for a later connection.
                            GlobalSharePref.INSTANCE.setPrintComplete(false);

                            Intent intent2 = new Intent("STATUS_PRINT");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);

                            break;
                        default:
                            break;
                    }
                    break;
                // print complete, then falls through to the connected-device check
                case 8:
                    GlobalSharePref.INSTANCE.setPrintComplete(true);
                // Because case 8 falls through, a print-complete message whose obj is null also
                // shows the "No connected device" toast.
                case 10:
                    if (msg.obj == null) {
                        Toast.makeText(getApplicationContext(), "No connected device", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 12:
                    if (msg.obj == null) {
                        Toast.makeText(getApplicationContext(), "No connectable device", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // device name
                case 4:
                    Timber.d(msg.what + ": MESSAGE_DEVICE_NAME - " + msg.getData().getString("device_name"));
                    break;
                // toast message from the printer library
                case 5:
                    // Only these three exact toast texts are acted on; any other text is ignored.
                    // Lost and failed connections both retry the first entry of
                    // getPairedPrinters().
                    if (msg.getData().getString("toast").equals("Requested that Bluetooth be enabled")) {

                        Timber.i("Requested that Bluetooth be enabled");
                        BluetoothUtil.startBluetooth();
                    } else if (msg.getData().getString("toast").equals("Device connection was lost")) {

                        Timber.i("Device connection was lost");
                        bixolonPrinterApi.connect(bixolonPrinterApi.getPairedPrinters().get(0));
                    } else if(msg.getData().getString("toast").equals("Unable to connect device")){
                        Timber.d(msg.getData().getString("toast"));
                        bixolonPrinterApi.connect(bixolonPrinterApi.getPairedPrinters().get(0));
                    }
                    break;
                // paired bluetooth devices
                case 7:
                    Timber.d("MESSAGE_BLUETOOTH_DEVICE_SET");
                    if (msg.obj == null) {
                        Timber.d("STATUS_THEREARENT_PAIRED_PRINTERS");
                    } else {
                        if (bixolonPrinterApi != null) {
                            List<String> list = bixolonPrinterApi.getPairedPrinters();
                            @SuppressWarnings("unchecked")
                            Set<BluetoothDevice> pairedDevice = (Set<BluetoothDevice>) msg.obj;
                            Iterator<BluetoothDevice> iter = pairedDevice.iterator();
                            while (iter.hasNext()) {
                                BluetoothDevice bl = iter.next();
                                // Addresses already in the list are skipped, so repeated
                                // device-set messages add no duplicates.
                                if (!list.contains(bl.getAddress())) {
                                    list.add(bl.getAddress());
                                    Timber.d("STATUS PAIRED PRINTERS");
                                }
                                // This check runs after each device, not once after the loop.
                                // Example: the list starts empty and the set holds two devices.
                                // After the first device the size is 1 and connect is called;
                                // after the second the size is 2 and it is not.
                                if(list.size() == 1){
                                    bixolonPrinterApi.connect(list.get(0));
                                }
                            }
                        } else {
                            Timber.d("bixolonPrinterApi is null");
                        }
                    }
                    break;
            }
            return false;
        });
        // Registering the handler with the API lets the printer library's callbacks reach the
        // switch above.
        bixolonPrinterApi.setHandelBixolon(mHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.d("start flags: " + flags + " start Id " + startId);
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy");
    }

}
