/*
 * Reports whether the active network is connected, through ConnectivityManager. A missing service
 * and a missing active network both give false, so true comes only from a present, connected
 * network.
 */
package service.library.connection.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection before a call is made.
 */
public class ConnectChecked {
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
