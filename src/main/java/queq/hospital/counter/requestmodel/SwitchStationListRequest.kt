/*
 * Serializable request extending MReturn that holds a Gson station array, empty by default.
 */
package queq.hospital.counter.requestmodel

import com.google.gson.JsonArray

import java.io.Serializable

import queq.hospital.counter.responsemodel.MReturn

data class SwitchStationListRequest(
    var station_list: JsonArray = JsonArray()
):MReturn(),Serializable
