/*
 * Wraps a Gson JSON array of stations as a request body compared by value.
 */
package queq.hospital.counter.requestmodel

import com.google.gson.JsonArray

data class RequestStationList(var station_list: JsonArray)
