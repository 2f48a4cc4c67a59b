/*
 * Wraps an untyped Gson JsonArray of stations that starts empty unless assigned.
 */
package queq.hospital.counter.responsemodel

import com.google.gson.JsonArray

data class StationOnlineResponse(
    var station_list: JsonArray = JsonArray()
) : MReturn()
