/*
 * Carries one queue's id, number text, status and comment, each defaulting to zero or empty.
 */
package queq.hospital.counter.responsemodel

data class SemiDetailCommentQueue(
    var queue_id: Int = 0,
    var queue_number_text: String = "",
    var status: Int = 0,
    var comment: String = ""
) : MReturn()
