/*
 * Carries the stations listed for appointments; the list defaults to empty and the class
 * implements Serializable.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable
import java.util.ArrayList

import queq.hospital.counter.packagemodel.StationListAppointmentResponse

data class GetStationListForAppointmentResponse(var station_list:ArrayList<StationListAppointmentResponse> = ArrayList()
                                                ) : MReturn(), Serializable
