package queq.hospital.counter.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import queq.hospital.counter.utils.GlobalSharePref

import timber.log.Timber

class BroadcastPrinter : BroadcastReceiver() {

    override fun onReceive(
        context: Context, intent: Intent?) {

        if (intent != null) {
            // The extras are forced non-null, so an intent with no extras throws here; the extras
            // are checked in order mSubmit, mPayment, mQAppointment, and the first present one
            // wins.
            if (intent.extras!!.getSerializable("mSubmit") != null) {

                Timber.i(context.toString())
                // Only connectPrinter value 0 has a branch; any other value falls through the when
                // and does nothing.
                when (GlobalSharePref.connectPrinter) {
                    0 -> {


                    }

                }

            } else if (intent.extras!!.getSerializable("mPayment") != null) {

                Timber.i(context.toString())
                when (GlobalSharePref.connectPrinter) {
                    0 -> {


                    }

                }
            }else if(intent.extras!!.getSerializable("mQAppointment") != null){
                when (GlobalSharePref.connectPrinter) {
                    0 -> {


                    }

                }
            } else {
                Timber.i(context.toString())

                when (GlobalSharePref.connectPrinter) {
                    0 -> {


                    }


                }
            }
        }
    }
}
