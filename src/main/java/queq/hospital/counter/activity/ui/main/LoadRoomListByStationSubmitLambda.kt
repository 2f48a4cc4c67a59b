/*
 * Callback for a SubmitResponse that ignores its argument and has no effect when invoked.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.SubmitResponse

internal object LoadRoomListByStationSubmitLambda : (SubmitResponse) -> Unit {
    override fun invoke(response: SubmitResponse) {
        // Do nothing
    }
}
