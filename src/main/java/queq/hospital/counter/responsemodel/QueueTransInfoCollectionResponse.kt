/*
 * Gson fills a return code, message and room queue list from return_code, return_message and
 * queue_list_info; every field defaults to empty.
 */
package queq.hospital.counter.responsemodel

import com.google.gson.annotations.SerializedName

data class QueueTransInfoCollectionResponse(
        @SerializedName("return_code") var code: String = "",
        @SerializedName("return_message") var message: String = "",
        @SerializedName("queue_list_info") var roomQueue: List<RoomQueueResponse> = arrayListOf())
