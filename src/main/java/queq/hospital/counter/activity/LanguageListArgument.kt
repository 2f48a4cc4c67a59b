/*
 * Groups departments, an optional queue, a transfer button value, an HN code, a drawable resource
 * id and a file prefix, empty by default, into one Serializable argument object.
 */
package queq.hospital.counter.activity

import androidx.annotation.DrawableRes

import java.io.Serializable
import java.util.ArrayList

import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.responsemodel.M_Department_Response

class LanguageListArgument(
        var departments: ArrayList<M_Department_Response>,
        var queue: M_QueueList2?,
        var buttonTransfer: Int,
        var HNCode: String,
        @DrawableRes var color: Int,
        var prefixFile: String = ""
):Serializable
