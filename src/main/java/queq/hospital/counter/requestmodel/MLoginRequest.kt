/*
 * Serializable login payload whose six fields start empty or 0 and are assigned after
 * construction.
 */
package queq.hospital.counter.requestmodel

import java.io.Serializable

class MLoginRequest :Serializable {
    var lang: String = ""
    var staff_type: Int = 0
    var station_code: String = ""
    var login_name: String = ""
    var password: String = ""
    var app_version: String = ""
}
