/*
 * Queue submission body; the annotations give Gson snake_case keys for the camel-case properties.
 */
package queq.hospital.counter.requestmodel

import com.google.gson.annotations.SerializedName

data class SubmitQueueRequest(
    @SerializedName("queue_type_id")
    var queue_type_id: Int = -1,
    @SerializedName("station_id")
    var stationId: Int = -1,
    @SerializedName("room_id")
    var roomId: Int = -1,
    @SerializedName("hn_code")
    var hnCode: String = "",
    var lang: String = "Th", var comments: String = "", var customer_level_id: Int = -1
)
