/*
 * Mutable row of an icon resource id, a title and two text values; constructors fill none, three
 * or four of them.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.R

class M_SettingList {
    var icon: Int = R.drawable.ic_via_walkin
    var title: String = ""
    var value: String = ""
    /**
     * Stays empty when the three-argument constructor is used.
     */
    var value2: String = ""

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
}
