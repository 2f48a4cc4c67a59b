/*
 * Extends MReturn with serializable login details: station, user, hospital and room names, a user
 * token, and receipt, logo and queue settings.
 */
package queq.hospital.counter.responsemodel

import java.io.Serializable

class MLoginResponse : MReturn(), Serializable {

    /**
     * Only this class can change station_id; other code can only read it.
     */
    var station_id: Int = 0
        private set

    val user_name: String = ""

    val hospital_name: String = ""

    val station_name: String = ""

    val room_name: String = ""

    val user_token: String = ""

    val receipt_desc: String = ""

    val hospital_logo: String = ""

    val print_logo: String = ""

    /**
     * This count and queue_number_type default to 1, not 0.
     */
    val receipt_amount: Int = 1

    val queue_number_type: Int = 1

    val parameter: String = ""
}
