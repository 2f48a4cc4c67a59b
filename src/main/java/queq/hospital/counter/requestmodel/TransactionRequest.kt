/*
 * Holds a payment reference, void reason and station id; as a plain class it gets no generated
 * equals, toString or copy.
 */
package queq.hospital.counter.requestmodel

class TransactionRequest(
    var payment_ref: String = "",
    var void_reason: String = "",
    var station_id: Int = 0
)
