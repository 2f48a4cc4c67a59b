/*
 * Serializable wrapper for one date, kept as an unparsed string.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class Holiday (
        var date : String = ""
        ) : Serializable
