/*
 * Wraps one mutable string, empty by default, in a Java-serializable data class.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildScanRefNo(
    var txt_detail_scan: String = "",
) : Serializable
