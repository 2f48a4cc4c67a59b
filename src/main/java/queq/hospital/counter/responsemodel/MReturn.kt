/*
 * Open base holding a return code and message, both empty by default.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

open class MReturn(
    var return_code: String = "",
    var return_message: String = ""
) : Serializable
