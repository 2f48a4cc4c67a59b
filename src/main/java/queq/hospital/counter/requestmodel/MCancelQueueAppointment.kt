/*
 * Pairs an appointment uid with a comment; both are required constructor arguments.
 */
package queq.hospital.counter.requestmodel

data class MCancelQueueAppointment(
    var appointmentcounter_uid:String,
    var comment:String)
