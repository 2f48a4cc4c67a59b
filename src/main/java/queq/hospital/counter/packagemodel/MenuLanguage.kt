/*
 * Serializable data class wrapping one menu text string, empty unless supplied.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class MenuLanguage (
    var txt_select_lang : String = ""
): Serializable
