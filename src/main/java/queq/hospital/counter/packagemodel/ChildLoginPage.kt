/*
 * Groups five mutable strings into one serializable value object.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

/**
 * Empty-string defaults allow a no-argument constructor, and equality compares all five fields.
 */
data class ChildLoginPage(var txt_title_login: String = "",
                          var txt_user_name: String = "",
                          var txt_password: String = "",
                          var txt_station_code: String = "",
                          var btn_login: String = "") : Serializable
