/*
 * Describes one queue entry at a hospital station and room, with its timestamps, as Gson reads it
 * from JSON; SerializedName maps the snake_case keys, and status binds to its own name.
 */
package queq.hospital.counter.responsemodel

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys absent from the JSON stay -1 or empty.
 */
data class RoomQueueResponse(
    var status: Int = -1,
    @SerializedName("queue_id") var queueId: Int = -1,
    @SerializedName("hospital_id") var hospitalId: Int = -1,
    @SerializedName("station_id") var stationId: Int = -1,
    @SerializedName("station_name") var stationName: String = "",
    @SerializedName("room_id") var roomId: Int = -1,
    @SerializedName("room_name") var roomName: String = "",
    @SerializedName("create_date") var createDate: String = "",
    @SerializedName("create_time") var createTime: String = "",
    @SerializedName("call_time") var callTime: String = "",
    @SerializedName("commit_time") var commitTime: String = "",
    @SerializedName("from_station_id") var fromStationId: Int = -1,
    @SerializedName("update_time") var updateTime: String = "",
    @SerializedName("comment") var comment: String = ""
)
