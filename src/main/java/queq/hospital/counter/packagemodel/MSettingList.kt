/*
 * Describes one settings row: an icon resource id, a title, and up to two values.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.R

class MSettingList {

    var icon = R.drawable.ic_via_walkin
    var title = ""
    var value = ""
    var value2 = ""

    /**
     * Leaves every field at its default.
     */
    constructor()
    constructor(icon: Int, title: String, value: String) {
        this.icon = icon
        this.title = title
        this.value = value
    }

    constructor(icon: Int, title: String, value: String, value2: String) {
        this.icon = icon
        this.title = title
        this.value = value
        this.value2 = value2
    }

    /**
     * Leaves icon at the default drawable and value2 empty.
     */
    constructor(title: String, value: String) {
        this.title = title
        this.value = value
    }

}
