/*
 * Bundles a drawable colour, a type label, room responses and an optional file prefix into one
 * Serializable object; prefixFile may be omitted.
 */
package queq.hospital.counter.activity.checker.que

import androidx.annotation.DrawableRes

import java.io.Serializable

import queq.hospital.counter.responsemodel.M_Room_Response

class QueueArgument(
        @DrawableRes var color: Int,
        var type: String,
        var items: List<M_Room_Response>,
        var prefixFile: String = ""
) : Serializable
