/*
 * Response model holding a list of TypeQueue entries, empty by default, and extending MReturn.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.TypeQueue

data class TypeListResponse(
    val type_list: ArrayList<TypeQueue> = arrayListOf()
):MReturn()
