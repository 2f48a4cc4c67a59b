/*
 * Wraps exactly one AmountQ, with no default value and no Serializable marker.
 */
package queq.hospital.counter.packagemodel

data class AmountQList(
    var amountQList: AmountQ
)
