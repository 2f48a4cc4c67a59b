/*
 * Reads a canned PrintQAppointmentResponse from the raw resource mock_check_ref_no_q, parses it
 * with the shared Gson instance and hands the result to the listener on whichever thread runs
 * this.
 */
package queq.hospital.counter.activity.ui.main

import android.content.Context

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import queq.hospital.counter.R
import queq.hospital.counter.helper.gson
import queq.hospital.counter.responsemodel.PrintQAppointmentResponse

class CheckRefNoQRunnable(private val context: Context,private val listener: (PrintQAppointmentResponse) -> Unit) : Runnable {
    override fun run() {
        // The TypeToken subclass carries the full response type that Gson needs to build the
        // object.
        val type = MockCheckRefNoQType().type
        val resources: InputStream = context.resources.openRawResource(R.raw.mock_check_ref_no_q)
        val isr = BufferedReader(InputStreamReader(resources))//create buffered reader object

        val response:PrintQAppointmentResponse = gson.fromJson(isr, type)
        listener(response)

    }
}
