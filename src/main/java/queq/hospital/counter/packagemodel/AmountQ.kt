/*
 * Pairs a type_q text with an amount_q count; both have defaults, and it can be Java-serialized.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class AmountQ(
    var type_q: String = "",
    var amount_q: Int = 0
) : Serializable
