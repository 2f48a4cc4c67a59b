/*
 * Validates a SwitchStationListRequest by its return_code. "0000" returns it unchanged, while
 * "1007" throws with its return_message.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.requestmodel.SwitchStationListRequest

internal object SwitchStationCheck :
    Function<SwitchStationListRequest, SwitchStationListRequest> {
    override fun apply(it: SwitchStationListRequest):
            SwitchStationListRequest {
        // Any other code, or a null one, falls to else and throws the fixed token message.
        when (it.return_code) {
            "1007" ->
                throw Exception(it.return_message)
            "0000" -> return it
            else -> throw Exception(tokenInvalidMessage)
        }
    }
    private const val tokenInvalidMessage = "The auth token is invalid"
}
