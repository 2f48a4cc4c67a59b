/*
 * Combines five loaded results, namely status master list, queue type list, customer level list,
 * the station switch request and patient type master list, into one ZipRefreshDataStatusList so a
 * refresh can hand them on together.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function5

import queq.hospital.counter.packagemodel.ZipRefreshDataStatusList
import queq.hospital.counter.requestmodel.SwitchStationListRequest
import queq.hospital.counter.responsemodel.CustomerLevelMListResponse
import queq.hospital.counter.responsemodel.PatientTypeMasterListResponse
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.TypeListResponse

object ZipRefreshDataStatusFunction : Function5<StatusMasterListResponse, TypeListResponse, CustomerLevelMListResponse, SwitchStationListRequest, PatientTypeMasterListResponse, ZipRefreshDataStatusList> {
    override fun apply(masterList:StatusMasterListResponse, typeQ: TypeListResponse, customerLevelMList:CustomerLevelMListResponse, stationOnline: SwitchStationListRequest, patientTypeMasterList:PatientTypeMasterListResponse): ZipRefreshDataStatusList {
        // Arguments go to the constructor in the same order they arrive, so the Function5 type
        // parameters and the ZipRefreshDataStatusList fields must stay aligned; swapping two
        // same-typed positions would not be caught by the compiler.
        return ZipRefreshDataStatusList(masterList, typeQ, customerLevelMList, stationOnline, patientTypeMasterList)

    }
}
