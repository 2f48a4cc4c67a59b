/*
 * Passes a station-assignment response through only when its code is 0000. Any other code throws,
 * carrying the server message for 1007 and a fixed auth-token text otherwise, so the stream
 * errors.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function

import queq.hospital.counter.responsemodel.AssignStationV2Response

object TransferQDepartmentResponseChecker : Function<AssignStationV2Response, AssignStationV2Response> {
    override fun apply(it: AssignStationV2Response): AssignStationV2Response {
        return when (it.return_code) {
            "0000" -> it
            "1007" -> throw Exception(it.return_message)
            else -> throw Exception("The auth token is invalid")
        }
    }
}
