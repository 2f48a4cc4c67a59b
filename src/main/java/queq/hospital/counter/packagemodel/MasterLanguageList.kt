/*
 * Serializable language entry with code, label, version and link, each empty by default.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

class MasterLanguageList : Serializable {
    constructor() {}
    var code = ""
    var label = ""
    var version = ""
    var link = ""
}
