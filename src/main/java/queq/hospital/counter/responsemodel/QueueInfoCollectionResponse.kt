/*
 * Holds a Gson-decoded reply made of a return code, a message and a room queue, which stays null
 * when the JSON has no room_queue key.
 */
package queq.hospital.counter.responsemodel

import com.google.gson.annotations.SerializedName

data class QueueInfoCollectionResponse(

    @SerializedName("return_code")
    var code: String = "",
    @SerializedName("return_message")
    var message: String = "",
    @SerializedName("room_queue")
    var roomQueue: RoomQueueResponse? = null
)
