/*
 * Groups room, department and customer-type results into one value with fixed references.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.responsemodel.CustomerTypeListResponse

class ZipDataPrintQ (val roomList: MRoomList, val stationList: M_DepartmentList, val patientType: CustomerTypeListResponse)
