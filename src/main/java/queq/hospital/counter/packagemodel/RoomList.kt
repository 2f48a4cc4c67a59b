package queq.hospital.counter.packagemodel

/**
 * Holds a mutable list of MCommentRoom entries, which starts empty.
 */
class RoomList{
    var queue_type_list = ArrayList<MCommentRoom>()
}
