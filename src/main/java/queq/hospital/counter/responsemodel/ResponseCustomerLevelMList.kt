/*
 * Extends MReturn with a mutable list of CustomerLevel entries that starts empty.
 */
package queq.hospital.counter.responsemodel

import queq.hospital.counter.packagemodel.CustomerLevel

class ResponseCustomerLevelMList : MReturn() {
    var customer_level_list = ArrayList<CustomerLevel>()
}
