/*
 * Holds five results in one object: status, queue type, customer level and patient type master
 * lists, plus a station list request. All are read-only references fixed at construction.
 */
package queq.hospital.counter.packagemodel

import queq.hospital.counter.requestmodel.SwitchStationListRequest
import queq.hospital.counter.responsemodel.CustomerLevelMListResponse
import queq.hospital.counter.responsemodel.PatientTypeMasterListResponse
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.TypeListResponse

/**
 * This is a plain class, not a data class, so instances compare by reference and have no copy().
 */
class ZipRefreshDataStatusList(
    val masterList: StatusMasterListResponse,
    val typeQResponse: TypeListResponse,
    val customerMasterList: CustomerLevelMListResponse,
    val stationOnline: SwitchStationListRequest,
    val patientTypeMasterList: PatientTypeMasterListResponse
){}
