/*
 * Wraps a list of MasterLanguage entries in an MReturn response, empty by default.
 */
package queq.hospital.counter.datamodel

import java.io.Serializable

import queq.hospital.counter.responsemodel.MReturn

data class MasterLanguageResponse(
        var language_list: List<MasterLanguage> = mutableListOf()
) : MReturn(), Serializable
