/*
 * Holds the HTTP header name used to carry a staff token.
 */
package queq.hospital.counter.helper

object HeaderRequest {

    var X_QUEQSUPPORT_STAFFTOKEN: String = "X-QueqSupport-StaffToken"

}
