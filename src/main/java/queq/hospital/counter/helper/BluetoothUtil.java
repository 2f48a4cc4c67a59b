/*
 * The call returns nothing, so callers cannot tell whether Bluetooth came on.
 */
package queq.hospital.counter.helper;

import android.bluetooth.BluetoothAdapter;

/**
 * Turns the device's Bluetooth on for the receipt printer.
 */
public class BluetoothUtil {

    /** Enables the adapter when the device has one and it is off. */
    public static void startBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            // enable() only starts turning the adapter on and returns before it is on.
            adapter.enable();
        }
    }
}
