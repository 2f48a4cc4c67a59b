/*
 * Shows a camera barcode scanner that keeps decoding and passes each decoded text to the host
 * activity, with a skip button as the alternative. The host gets results only if it implements
 * CallBackListener, which onAttach captures. onViewCreated sets up the scanner from the activity's
 * intent, and onResume and onPause start and stop it. A scan reports its text with false, and a
 * skip reports an empty string with true.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.thekhaeng.pushdownanim.PushDownAnim
import queq.hospital.counter.R
import queq.hospital.counter.utils.GlobalSharePref
import timber.log.Timber

class ScanFragment : Fragment() {
    private var callBackBarcode: CallBackListener? = null
    private var beepManager: BeepManager? = null

    var callback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Results without text are dropped with no beep and no callback. Because decoding is
            // continuous, the same code can be reported more than once.
            if (result.text != null) {
                beepManager?.playBeepSound()
                callBackBarcode?.barcodeResult(result.text, false)
                Timber.i("ScanFragment -> scan result barcode: ${result.text}")
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint?>) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_scan_q, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<DecoratedBarcodeView>(R.id.barcode_view).initializeFromIntent(requireActivity().intent)
        view.findViewById<DecoratedBarcodeView>(R.id.barcode_view).decodeContinuous(callback)
        beepManager = BeepManager(requireActivity())

        PushDownAnim.setPushDownAnimTo(view.findViewById<TextView>(R.id.btnSkip)).setScale(0, 0.87f)

        // Both labels come from the loaded language config rather than from layout resources.
        view.findViewById<TextView>(R.id.txtDescriptionScan).text = GlobalSharePref.languageConfigFile.print_q_page.txt_scan

        view.findViewById<TextView>(R.id.btnSkip).text = GlobalSharePref.languageConfigFile.print_q_page.txt_skip

        view.findViewById<TextView>(R.id.btnSkip).setOnClickListener {
            // The true flag lets the listener tell a skip apart from a scan, since the text here
            // is empty.
            callBackBarcode?.barcodeResult("", true)
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the activity does not implement the listener, callBackBarcode stays null and both
        // scans and skips are silently ignored.
        if (activity is CallBackListener) callBackBarcode = activity as CallBackListener
    }

    override fun onResume() {
        super.onResume()
        // The scanner only captures between resume and pause, so this pairing controls when the
        // camera is active.
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcode_view).resume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<DecoratedBarcodeView>(R.id.barcode_view).pause()
    }
}
