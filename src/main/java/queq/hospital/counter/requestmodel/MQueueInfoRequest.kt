/*
 * Wraps one required qr_url string in a plain class, so there is no data-class equality or copy.
 */
package queq.hospital.counter.requestmodel

class MQueueInfoRequest(
    var qr_url : String
)
