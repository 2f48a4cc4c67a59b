/*
 * Groups room, department, status-master and queue-type results into one value whose references
 * cannot be reassigned.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.TypeListResponse

class ZipDataMultiDepartment (val roomList: MRoomList, val stationList: M_DepartmentList, val masterList: StatusMasterListResponse, val typeQResponse: TypeListResponse)
