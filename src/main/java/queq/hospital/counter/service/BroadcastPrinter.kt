/*
 * Receives broadcasts and routes each one by which serializable extra it carries. It checks
 * mSubmit, then mPayment, then mQAppointment, and every other intent falls to the last branch.
 * Each route except mQAppointment logs the context through Timber and then tests
 * GlobalSharePref.connectPrinter.
 */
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
            // A null intent is ignored. A non-null intent with no extras throws at this !!,
            // because extras is read before any key is checked.
            if (intent.extras!!.getSerializable("mSubmit") != null) {

                Timber.i(context.toString())
                // Only a connected printer has a branch; otherwise the when does nothing.
                when {
                    GlobalSharePref.connectPrinter -> {


                    }

                }

            } else if (intent.extras!!.getSerializable("mPayment") != null) {

                Timber.i(context.toString())
                when {
                    GlobalSharePref.connectPrinter -> {


                    }

                }
            }else if(intent.extras!!.getSerializable("mQAppointment") != null){
                when {
                    GlobalSharePref.connectPrinter -> {


                    }

                }
            } else {
                Timber.i(context.toString())

                when {
                    GlobalSharePref.connectPrinter -> {


                    }


                }
            }
        }
    }
}
