/*
 * A serializable bundle holding a color, a type string, room items and an optional file prefix.
 */
package queq.hospital.counter.activity.ui.checkqueue.examination

import java.io.Serializable

import queq.hospital.counter.responsemodel.M_Room_Response

class QueueArgument (var color:Int, var type:String, var items:List<M_Room_Response>, var prefixFile:String = "") : Serializable{

}
