/*
 * Holds one mutable ref_number string; as a data class, it compares by value.
 */
package queq.hospital.counter.requestmodel

data class CheckAppointmentCounterRequest (
        var ref_number: String
)
