package queq.hospital.counter.activity.ui.main

import android.os.Bundle
import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.widgets.ToolbarLayout

/**
 * The queue board of the station: the main screen after login.
 */
class QueueActivity : BaseQueQActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_queue)
    }

    override fun setStatusPrinter(printerConnected: Boolean) {
        findViewById<ToolbarLayout>(R.id.header)?.setStatusPrinter(printerConnected)
    }
}
