/*
 * Extends MReturn with a mutable list of CustomerType entries, which the init block sets to an
 * empty list.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.CustomerType

class ResponseCustomerTypeList : MReturn() {

    var queue_customer_level_list: java.util.ArrayList<CustomerType>

    init {
        queue_customer_level_list = java.util.ArrayList()
    }
}
