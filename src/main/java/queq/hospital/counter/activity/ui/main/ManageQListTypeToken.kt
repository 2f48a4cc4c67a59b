/*
 * Subclasses Gson's TypeToken so that TransferQListResponse is captured as a reflect Type for
 * parsing.
 */
package queq.hospital.counter.activity.ui.main

import com.google.gson.reflect.TypeToken
import queq.hospital.counter.datamodel.TransferQListResponse

internal class ManageQListTypeToken :
    TypeToken<TransferQListResponse>()
