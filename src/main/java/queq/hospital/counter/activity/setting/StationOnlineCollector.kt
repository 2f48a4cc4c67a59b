/*
 * Filters a station array down to the entries whose "online" value is non-zero, passes each one
 * through updateStationOnline, and stores the result in MultiStation.jsonStationList. The id and
 * name of the last online station become the current station. When no station is online, they are
 * set to 0 and an empty string.
 */
package queq.hospital.counter.activity.setting

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.utils.updateStationOnline

object StationOnlineCollector : (JsonArray) -> Unit {
    override fun invoke(stationOnline: JsonArray) {
        var stationID: Int = 0
        var stationName: String = ""
        val jsonStationArray = JsonArray()
        val jsonStationOnlineOfString = JsonObject()
        for (r in stationOnline) {
            val stationObj = r.asJsonObject
            val stationOnline = stationObj.get("online").asInt
            if (stationOnline != 0) {
                // Each later online entry overwrites these values. For example, if stations 3 and
                // then 7 are online, stationID ends as 7.
                stationID = stationObj.get("station_id").asInt
                stationName = stationObj.get("station_name").asString
                jsonStationArray.add(updateStationOnline(stationObj))
                jsonStationOnlineOfString.add("station_list", jsonStationArray)
            }
        }
        // The list is replaced as a whole on every call and is not merged with the earlier one.
        MultiStation.jsonStationList = jsonStationArray
        MultiStation.stationID = stationID
        MultiStation.stationName = stationName
    }
}
