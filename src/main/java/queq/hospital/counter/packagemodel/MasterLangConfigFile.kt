/*
 * Serializable holder for a list of language entries plus an error message.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

class MasterLangConfigFile : Serializable {
    constructor() {}
    var lang = ArrayList<MasterLanguageList>()
    var error_message = ""
}
