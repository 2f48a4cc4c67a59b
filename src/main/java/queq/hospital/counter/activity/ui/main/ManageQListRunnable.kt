/*
 * Loads mock data from the raw resource mock_manage_q, parses it as JSON into a
 * TransferQListResponse with the shared gson instance, and passes the result to the listener. All
 * of this runs synchronously on whichever thread calls run.
 */
package queq.hospital.counter.activity.ui.main

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import queq.hospital.counter.R
import queq.hospital.counter.datamodel.TransferQListResponse
import queq.hospital.counter.helper.gson

/**
 * Both constructor values are nullable, but run dereferences each with !!, so both must be set
 * before it runs.
 */
internal class ManageQListRunnable(
    private val context: Context?,
    private val listener: ((TransferQListResponse) -> Unit)?
) : Runnable {
    override fun run() {
        // The TypeToken subclass carries the full generic type, which Gson needs to build
        // TransferQListResponse.
        val typeOfT: Type =
            ManageQListTypeToken().type
        val inputStream: InputStream =
            context!!.resources.openRawResource(R.raw.mock_manage_q)
        val reader =
            BufferedReader(InputStreamReader(inputStream))
        val response = gson.fromJson<TransferQListResponse>(reader,
            typeOfT)
        // The listener receives whatever Gson produced from the file.
        listener!!.invoke(response)
    }
}
