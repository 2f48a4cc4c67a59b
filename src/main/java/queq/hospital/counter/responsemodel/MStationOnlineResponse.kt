/*
 * Extends MReturn with a Gson JsonArray of stations that starts empty.
 */
package queq.hospital.counter.responsemodel

import com.google.gson.JsonArray

class MStationOnlineResponse : MReturn() {

    var station_list: JsonArray

    init {
        station_list = JsonArray()
    }
}
