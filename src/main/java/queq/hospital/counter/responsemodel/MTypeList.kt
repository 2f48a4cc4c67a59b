/*
 * Extends MReturn with a read-only reference to a mutable list of queue types.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.TypeQueue

class MTypeList : MReturn() {
    val type_list = ArrayList<TypeQueue>()
}
