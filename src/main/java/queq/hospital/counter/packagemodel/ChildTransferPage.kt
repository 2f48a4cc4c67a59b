/*
 * Serializable holder for a transfer title and confirm-button text, both defaulting to empty.
 */
package queq.hospital.counter.packagemodel

import java.io.Serializable

data class ChildTransferPage(
        var txt_title_transfer : String = "",
        var txt_button_confirm : String = ""
) : Serializable
