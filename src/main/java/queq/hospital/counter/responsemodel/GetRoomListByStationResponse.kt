/*
 * Carries a station's room list, empty by default, alongside fields inherited from MReturn.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable
import java.util.ArrayList

data class GetRoomListByStationResponse(var room_list:ArrayList<M_Room_Response> = ArrayList()
                                        ) : MReturn(), Serializable
