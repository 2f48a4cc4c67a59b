/*
 * Returns false for a null context, a missing ConnectivityManager or no active network; only an
 * active network that reports itself connected gives true.
 */
package queq.hospital.counter.service

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device is online before a download or a call is made.
 */
object ConnectivityReceiver {

    @JvmStatic
    fun isConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
