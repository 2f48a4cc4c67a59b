/*
 * Request carrying a single print id, compared by value as a data class.
 */
package queq.hospital.counter.requestmodel

data class PrintIDRequest(
    var print_id: Int
)
