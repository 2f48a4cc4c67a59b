/*
 * Extends MReturn with a station list kept as a Gson JsonArray, so its entries stay as untyped
 * JSON.
 */
package queq.hospital.counter.packagemodel

import com.google.gson.JsonArray

import java.io.Serializable

import queq.hospital.counter.responsemodel.MReturn

class MSwitchStationList : MReturn(), Serializable {

    var station_list: JsonArray

    /**
     * Starts as an empty array, so readers get an empty list instead of an error.
     */
    init {
        station_list = JsonArray()
    }

}
