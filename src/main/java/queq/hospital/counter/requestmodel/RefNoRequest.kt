/*
 * Pairs a payment reference with a station id; both have defaults, so either may be omitted.
 */
package queq.hospital.counter.requestmodel

data class RefNoRequest(
    var payment_ref: String = "",
    var station_id: Int = 0
)
