/*
 * Groups the department list, current queue, optional socket queue, button mode, HN code, customer
 * and tab identifiers and color into one Serializable value; prefixFile defaults to empty.
 */
package queq.hospital.counter.activity.department

import java.io.Serializable
import java.util.ArrayList

import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Department_Response

class DepartmentArgument(
	var departments: ArrayList<M_Department_Response>,
	var queue: M_QueueList2,
	var queueSocket: MQueueSocket?,
	var buttonTransfer: Int,
	var HNCode: String,
	var customerID: Int,
	var tabType: Int,
	var color: Int,
	var prefixFile: String = ""
) : Serializable
