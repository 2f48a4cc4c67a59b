/*
 * Adds two controls to HeaderView. setStatusPrinter hands the printer flag to changeStatusPrinter.
 * observableNetwork(true) subscribes to ReactiveNetwork and swaps the Wi-Fi icon on the main
 * thread at each connectivity change. The subscription stays in networkDisposable until the next
 * observableNetwork call, so a true call needs a matching false call to end it.
 */
package queq.hospital.counter.widgets

import android.content.Context
import android.util.AttributeSet
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import queq.hospital.counter.R
import queq.hospital.counter.customui.HeaderView

/**
 * The header of the current screens: the older HeaderView with the printer state set by the
 * screen, and the network icon following the device's connectivity while the screen is started.
 */
class ToolbarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        HeaderView(context, attrs) {

    /**
     * The live connectivity subscription, or null when none is running.
     */
    private var networkDisposable: Disposable? = null

    fun setStatusPrinter(connected: Boolean) = changeStatusPrinter(connected)

    fun observableNetwork(start: Boolean) {
        // Any running subscription is ended first. Two true calls in a row therefore never leave
        // two running, and a false call only stops.
        networkDisposable?.dispose()
        networkDisposable = null
        if (start) {
            // The icon is looked up again at each change, and nothing is drawn if this layout has
            // no such view.
            networkDisposable = ReactiveNetwork.observeNetworkConnectivity(context)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ connectivity ->
                        findViewById<android.widget.ImageView>(R.id.ivStatusInternet)?.setImageResource(
                                if (connectivity.available()) R.drawable.wifi_conect else R.drawable.wifi_not_connect)
                    }, {})
        }
    }
}
