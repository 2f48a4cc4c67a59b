/*
 * Sends every queue, room, station, appointment and master-list request through CallService,
 * passing the user token held by the instance as the first argument of each call. Each method
 * applies the same two scheduler steps: the upstream work is subscribed on a new thread, and
 * results and errors are delivered on the Android main thread, so callers can update views
 * directly in their observers. The class keeps no state besides the token and the service. No
 * method depends on another having been called first.
 */
package queq.hospital.counter.activity.checker.que

import com.google.gson.JsonObject

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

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
import queq.hospital.counter.service.CallService

import retrofit2.Response

/**
 * The token is fixed at construction, so after it changes a new instance is needed for later calls
 * to send the new value.
 */
class QueService(private val userToken: String, private val callService: CallService) : QueDataSource {

    override fun getQueueTransInfo(request: MQueueInfoRequest): Single<HistoryQueueResponse> {

        // Schedulers.newThread starts a fresh thread for each subscription instead of reusing a
        // pool. observeOn only moves what comes after it, so the request itself stays off the main
        // thread.
        return callService.getQueueTransInfo(userToken, request)
            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())

    }

    override fun getQueListRx(request: M_Queue_Request_V2): Single<MQueueInfo2> {
        return callService.getQueueListRx(userToken,request).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * The room list and station list both take MSwitchOnlineRequest and go to the V3 methods on
     * the service.
     */
    override fun getRoomListRx(request: MSwitchOnlineRequest): Single<MRoomList> {
        return callService.getRoomListV3(userToken,request).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The body is an untyped JsonObject, so the caller has to build its fields by name, and
     * nothing here checks them.
     */
    override fun getRePrintQueueRx(request: JsonObject): Single<MRePrintQueue> {
        return callService.getRePrintQueueRx(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This delegates to getTypeList, because the interface name and the service method name
     * differ; keep that in mind when tracing a call.
     */
    override fun getTypeQueueRx(request: MEmpty): Single<M_TypeList> {
        return callService.getTypeList(userToken,request).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getStationListRx(request: MSwitchOnlineRequest): Single<M_DepartmentList> {
        return callService.getStationListV3(userToken,request).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getQueueAppointmentV2Rx(request: MQueueAppointmentRequest): Single<MAppointmentList> {
        return callService.getQueueAppointmentV2Rx(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This goes to cancelQueueAppointmentRx on the service and gives back a plain MReturn body.
     */
    override fun getCancelQueueAppointmentRx(request: MCancelQueueAppointment): Single<MReturn> {
        return callService.cancelQueueAppointmentRx(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun callResetQueue(request: MStationID): Single<MReturn> {
        return callService.callResetQueue(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The master-list methods take MEmpty, so the token is the only per-call input they send.
     */
    override fun getStatusMasterList(request: MEmpty): Single<ResponseStatusMasterList> {
        return callService.getStatusMasterList(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCustomerLevelMasterList(request: MEmpty): Single<ResponseCustomerLevelMList> {
        return callService.getCustomerLevelMasterList(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCustomerTypeList(request: RequestStationList): Single<ResponseCustomerTypeList> {
        return callService.getCustomerTypeList(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Station-scoped calls take MStationID, the same request type that callResetQueue uses.
     */
    override fun getStationQueueTypeList(request: MStationID): Single<MTypeList> {
        return callService.getStationQueueTypeList(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun stationOnline(request: MEmpty): Single<MSwitchStationList> {
        return callService.stationOnline(userToken,request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike most methods here, this one yields the retrofit Response wrapper, so the caller reads
     * the HTTP status and the body itself instead of receiving only the parsed MReturn.
     */
    override fun setAcceptQueueFlagV2(request: AcceptFlagV2): Single<Response<MReturn>> {
        return callService.setAcceptQueueFlagV2(userToken,request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPatientTypeMasterList(request: MEmpty): Single<ResponsePatientTypeMasterList> {
        return callService.getPatientTypeMasterList(userToken,request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This returns a Flowable of Response from callLanguageList instead of a Single, so the
     * consumer handles it as a stream. The thread pairing is the same as in the other methods.
     */
    override fun getMasterLanguageList(request: LanguageListRequest): Flowable<Response<MasterLanguageResponse>> {
        return callService.callLanguageList(userToken,request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
