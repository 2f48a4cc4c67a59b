/*
 * Carries queue history entries as a list, empty by default.
 */
package queq.hospital.counter.responsemodel

import java.util.ArrayList

data class HistoryQueueResponse(var queue_info_list: List<RoomQueueResponse> = ArrayList()) : MReturn()
