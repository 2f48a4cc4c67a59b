/*
 * Wraps a TimeSlot list, which defaults to empty rather than null.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.TimeSlot

data class TimeSlotListResponse(
    var time_list: ArrayList<TimeSlot> = ArrayList()
):MReturn()
