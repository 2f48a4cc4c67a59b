/*
 * Response built on MReturn listing CustomerLevel entries in customer_level_list, empty by
 * default.
 */
package queq.hospital.counter.responsemodel

import java.util.ArrayList

import queq.hospital.counter.packagemodel.CustomerLevel

data class CustomerLevelMListResponse(
    var customer_level_list: ArrayList<CustomerLevel> = ArrayList()
) : MReturn()
