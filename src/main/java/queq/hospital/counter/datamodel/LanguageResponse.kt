/*
 * Holds the language_list array of a reply, which defaults to an empty list, on top of what
 * MReturn provides.
 */
package queq.hospital.counter.datamodel

import com.google.gson.annotations.SerializedName
import queq.hospital.counter.responsemodel.MReturn

data class LanguageResponse(@SerializedName("language_list") var languages: List<LanguageDao> = ArrayList()) : MReturn()
