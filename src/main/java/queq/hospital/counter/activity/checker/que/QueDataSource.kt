/*
 * Declares the remote calls behind the queue checker screen. Each method takes one request model
 * and returns an RxJava stream of the decoded reply: a Single for every call except the language
 * list, which is a Flowable. Two methods wrap the reply in Retrofit's Response, so their callers
 * get the HTTP status along with the body. QuePresenter uses this interface through its dataSource
 * parameter.
 */
package queq.hospital.counter.activity.checker.que

import com.google.gson.JsonObject

import io.reactivex.Flowable
import io.reactivex.Single

import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.MSwitchStationList
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_TypeList
import queq.hospital.counter.requestmodel.AcceptFlagV2
import queq.hospital.counter.requestmodel.LanguageListRequest
import queq.hospital.counter.requestmodel.MCancelQueueAppointment
import queq.hospital.counter.requestmodel.MEmpty
import queq.hospital.counter.requestmodel.MQueueAppointmentRequest
import queq.hospital.counter.requestmodel.MQueueInfoRequest
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.requestmodel.MSwitchOnlineRequest
import queq.hospital.counter.requestmodel.M_Queue_Request_V2
import queq.hospital.counter.requestmodel.RequestStationList
import queq.hospital.counter.responsemodel.HistoryQueueResponse
import queq.hospital.counter.responsemodel.MAppointmentList
import queq.hospital.counter.responsemodel.MQueueInfo2
import queq.hospital.counter.responsemodel.MReturn
import queq.hospital.counter.responsemodel.MTypeList
import queq.hospital.counter.responsemodel.ResponseCustomerLevelMList
import queq.hospital.counter.responsemodel.ResponseCustomerTypeList
import queq.hospital.counter.responsemodel.ResponsePatientTypeMasterList
import queq.hospital.counter.responsemodel.ResponseStatusMasterList

import retrofit2.Response

interface QueDataSource {
    /**
     * Returns Retrofit's Response rather than the body, so the caller must check the HTTP status
     * and handle a possibly null body itself.
     */
    fun setAcceptQueueFlagV2(request: AcceptFlagV2): Single<Response<MReturn>>

    /**
     * QuePresenter.loadDataHistory calls this with a request built from a scanned QR URL string.
     */
    fun getQueueTransInfo(request: MQueueInfoRequest): Single<HistoryQueueResponse>

    /**
     * Returns one page of room queues; QuePresenter fills the request with search text, status,
     * page size, page index and station list.
     */
    fun getQueListRx(request: M_Queue_Request_V2): Single<MQueueInfo2>

    fun getQueueAppointmentV2Rx(request: MQueueAppointmentRequest): Single<MAppointmentList>

    fun getCancelQueueAppointmentRx(request: MCancelQueueAppointment): Single<MReturn>

    fun getTypeQueueRx(request: MEmpty): Single<M_TypeList>

    /**
     * The only Flowable here, so subscribers must be ready for more than one emission or none at
     * all.
     */
    fun getMasterLanguageList(request: LanguageListRequest): Flowable<Response<MasterLanguageResponse>>

    /**
     * Takes a Gson JsonObject, so the shape of the request body is not checked at compile time.
     */
    fun getRePrintQueueRx(request: JsonObject): Single<MRePrintQueue>

    /**
     * This call and the next two take an MEmpty request and return master lists.
     */
    fun getStatusMasterList(request: MEmpty): Single<ResponseStatusMasterList>
    fun getPatientTypeMasterList(request: MEmpty): Single<ResponsePatientTypeMasterList>
    fun getCustomerLevelMasterList(request: MEmpty): Single<ResponseCustomerLevelMList>

    fun stationOnline(request: MEmpty): Single<MSwitchStationList>
    fun getStationListRx(request: MSwitchOnlineRequest): Single<M_DepartmentList>
    fun getStationQueueTypeList(request: MStationID): Single<MTypeList>
    fun getCustomerTypeList(request: RequestStationList): Single<ResponseCustomerTypeList>
    /**
     * Takes the same station id type as getStationQueueTypeList.
     */
    fun callResetQueue(request: MStationID): Single<MReturn>

    /**
     * Uses the same request type as getStationListRx but returns rooms instead of departments.
     */
    fun getRoomListRx(request: MSwitchOnlineRequest): Single<MRoomList>


}
