/*
 * Serializable time slot with id and label; can_select has no default, so callers must always
 * supply it.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class TimeSlot(
    var id: Int = 0,
    var time_text: String = "",
    var can_select: Boolean
) : Serializable
