/*
 * Serializable MReturn subclass holding a Language list that starts empty but is nullable.
 */
package queq.hospital.counter.datamodel

import java.io.Serializable
import queq.hospital.counter.responsemodel.MReturn

data class LanguageListResponse(
    var language_list: List<Language>? = ArrayList()
) : MReturn(), Serializable
