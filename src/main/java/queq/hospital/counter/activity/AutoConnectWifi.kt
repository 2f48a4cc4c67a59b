/*
 * Keeps Wi-Fi switched on while its owning lifecycle is started. It registers itself as an
 * observer when constructed, subscribes to internet reachability on start, enables Wi-Fi whenever
 * reachability reports false, and unsubscribes on stop.
 */
package queq.hospital.counter.activity

import android.content.Context
import android.net.wifi.WifiManager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AutoConnectWifi(
    val context: Context,
    val lifecycle: Lifecycle
) : LifecycleObserver {

    private var disposable: Disposable? = null

    init {
        // Registering in init means constructing the object is enough to receive start, stop and
        // destroy events.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun startLifecycle() {
        disposable = ReactiveNetwork
            .observeInternetConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isConnectedToInternet ->
                val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // Only switches Wi-Fi on, never off; a true value leaves the radio untouched.
                if (!isConnectedToInternet) wifi.isWifiEnabled = true
            }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stopLifecycle() {
        disposable?.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroyLifecycle() {
        lifecycle.removeObserver(this)
    }

}
