/*
 * Hosts a full-screen barcode scanner. A CaptureManager bound to the decorated scan view is set up
 * from the launching intent and starts decoding in onCreate. It then receives each lifecycle and
 * state-saving event the activity gets, while a rippled close button ends the screen and a
 * localized message is shown.
 */
package queq.hospital.counter.activity.ui.main

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.balysv.materialripple.MaterialRippleLayout
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.utils.GlobalSharePref

class ScanActivity : AppCompatActivity() {

    /**
     * Built lazily because findViewById only finds the scan view after setContentView, and
     * onCreate first touches it after the layout is set.
     */
    private val capture: CaptureManager by lazy {
        CaptureManager(this@ScanActivity, this.findViewById(R.id.zxing_barcode_scan))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_queue)
        capture.initializeFromIntent(intent, savedInstanceState)
        capture.decode()

        MaterialRippleLayout.on(findViewById<ImageButton>(R.id.buttonClose))
            .rippleOverlay(true)
            .rippleColor(Color.WHITE)
            .rippleAlpha(0.2f)
            .rippleRoundedCorners(10)
            .create()

        findViewById<TextViewCustomRSU>(R.id.tvMessage).text =
            GlobalSharePref.languageConfigFile.scan_ref_no.txt_detail_scan

        findViewById<ImageButton>(R.id.buttonClose).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
    }

    override fun onPause() {
        super.onPause()
        capture.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        capture.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    /**
     * The scanner view gets first claim on key presses, and only keys it does not consume fall
     * through to the default activity handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return this@ScanActivity.findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scan)
            .onKeyDown(keyCode, event) ||
                super.onKeyDown(keyCode, event)
    }
}
