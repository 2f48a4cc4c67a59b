/*
 * Carries holiday dates as Holiday entries, defaulting to an empty list.
 */
package queq.hospital.counter.responsemodel

import java.util.ArrayList

import queq.hospital.counter.packagemodel.Holiday

data class HolidayListResponse(var date_list: ArrayList<Holiday> = ArrayList()) : MReturn()
