/*
 * A launch screen that enables analytics and then starts the permission check, while ignoring
 * printer status updates.
 */
package queq.hospital.counter.activity

import android.os.Bundle

class SplashScreenActivity : BaseQueQActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFirebaseAnalytics()
        checkPermission(this@SplashScreenActivity)
    }

    override fun setStatusPrinter(printerConnected: Boolean) {

    }
}
