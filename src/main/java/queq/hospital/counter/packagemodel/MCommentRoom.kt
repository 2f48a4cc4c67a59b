/*
 * Pairs a room id with a room name, both mutable constructor properties.
 */
package queq.hospital.counter.packagemodel

class MCommentRoom(var room_id:Int, var room_name:String)
