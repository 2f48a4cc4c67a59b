/*
 * Serializable level record extending MReturn; every field has a default, so a no-argument
 * constructor exists.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

import queq.hospital.counter.responsemodel.MReturn

data class CustomerLevel(
        var queue_customer_level_id : Int = 0,
        var queue_customer_level_name : String = "",
        var status : Int = 0
) : MReturn(),Serializable
