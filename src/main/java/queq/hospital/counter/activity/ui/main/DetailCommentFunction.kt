/*
 * Passes a HistoryQueueResponse on only when return_code is "0000"; every other code throws the
 * fixed auth-token message into the stream.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.HistoryQueueResponse

object DetailCommentFunction : io.reactivex.functions.Function<HistoryQueueResponse, HistoryQueueResponse> {
    override fun apply(response: HistoryQueueResponse): HistoryQueueResponse {
        when (response.return_code) {
            "0000" -> return response
            else -> throw Exception("The auth token is invalid")
        }
    }
}
