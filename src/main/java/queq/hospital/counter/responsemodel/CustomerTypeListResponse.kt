/*
 * Response built on MReturn holding CustomerType entries in queue_customer_level_list, which
 * starts as a new empty list.
 */
package queq.hospital.counter.responsemodel

import java.util.ArrayList

import queq.hospital.counter.packagemodel.CustomerType

data class CustomerTypeListResponse(
    var queue_customer_level_list : ArrayList<CustomerType> = ArrayList<CustomerType>()
) : MReturn()
