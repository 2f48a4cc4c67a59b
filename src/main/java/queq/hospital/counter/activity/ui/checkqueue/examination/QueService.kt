/*
 * Adapts a CallService to the QueDataSource interface so callers never pass the user token
 * themselves. Each override forwards its request to one CallService method, with the token stored
 * at construction placed first. It then sets the same two schedulers on the returned stream: work
 * starts on a newly created thread per subscription, and results, errors included, arrive on the
 * Android main thread. Nothing changes after construction, so one instance can serve any number of
 * calls, but a different token needs a new QueService. Most methods return Single, one returns
 * Flowable, and four wrap their results in a retrofit Response.
 */
package queq.hospital.counter.activity.ui.checkqueue.examination

import com.google.gson.JsonObject

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_TypeList
import queq.hospital.counter.requestmodel.AcceptFlagV2
import queq.hospital.counter.requestmodel.CheckAppointmentCounterRequest
import queq.hospital.counter.requestmodel.CheckRefNoRequest
import queq.hospital.counter.requestmodel.ConfirmFinishRequest
import queq.hospital.counter.requestmodel.CreateAppointmentRequest
import queq.hospital.counter.requestmodel.DateRequest
import queq.hospital.counter.requestmodel.EditAppointmentRequest
import queq.hospital.counter.requestmodel.HolidayRequest
import queq.hospital.counter.requestmodel.LanguageListRequest
import queq.hospital.counter.requestmodel.MAssignRoom
import queq.hospital.counter.requestmodel.MCancelQueueAppointment
import queq.hospital.counter.requestmodel.MDepartmentRequest2
import queq.hospital.counter.requestmodel.MEmpty
import queq.hospital.counter.requestmodel.MQueueAppointmentRequest
import queq.hospital.counter.requestmodel.MQueueInfoRequest
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.requestmodel.MSwitchOnlineRequest
import queq.hospital.counter.requestmodel.M_Queue_Request_V2
import queq.hospital.counter.requestmodel.PaymentListRequest
import queq.hospital.counter.requestmodel.PrintAutoSelf
import queq.hospital.counter.requestmodel.PrintIDRequest
import queq.hospital.counter.requestmodel.RefNoRequest
import queq.hospital.counter.requestmodel.RequestStationList
import queq.hospital.counter.requestmodel.SubmitQueueRequest
import queq.hospital.counter.requestmodel.SwitchStationListRequest
import queq.hospital.counter.requestmodel.TimeSlotRequest
import queq.hospital.counter.requestmodel.TransactionRequest
import queq.hospital.counter.responsemodel.AppointmentListResponse
import queq.hospital.counter.responsemodel.AssignStationV2Response
import queq.hospital.counter.responsemodel.CreateAppointmentResponse
import queq.hospital.counter.responsemodel.CustomerLevelMListResponse
import queq.hospital.counter.responsemodel.CustomerTypeListResponse
import queq.hospital.counter.responsemodel.DetailAppointmentResponse
import queq.hospital.counter.responsemodel.EditQAppointmentResponse
import queq.hospital.counter.responsemodel.GetRoomListByStationResponse
import queq.hospital.counter.responsemodel.GetStationListForAppointmentResponse
import queq.hospital.counter.responsemodel.HistoryQueueResponse
import queq.hospital.counter.responsemodel.HolidayListResponse
import queq.hospital.counter.responsemodel.MReturn
import queq.hospital.counter.responsemodel.PatientTypeMasterListResponse
import queq.hospital.counter.responsemodel.PaymentListResponse
import queq.hospital.counter.responsemodel.PrintQAppointmentResponse
import queq.hospital.counter.responsemodel.PrintReportPaymentResponse
import queq.hospital.counter.responsemodel.QueueInfo2Response
import queq.hospital.counter.responsemodel.ReprintDetailInvoiceResponse
import queq.hospital.counter.responsemodel.SemiDetailCommentQueue
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.responsemodel.TimeSlotListResponse
import queq.hospital.counter.responsemodel.TypeListResponse
import queq.hospital.counter.service.CallService

import retrofit2.Response

/**
 * userToken is sent unchanged as the first argument of every CallService call. It is a constructor
 * value and cannot be replaced, so a session with another token must build a new instance.
 * callService is used only for delegation and is never wrapped or cached here.
 */
class QueService (private val userToken:String,private val callService: CallService) : QueDataSource {
    
    /**
     * Schedulers.newThread creates a fresh thread for each subscription rather than reusing a
     * pool, so N concurrent requests mean N threads. observeOn then moves the success or error
     * back to the main thread, so a subscriber may update views directly.
     */
    override fun getQueueTransInfo(request: MQueueInfoRequest): Single<HistoryQueueResponse> {
        return callService.getQueueTransInfo(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * The data-source name says QueList while the CallService method says QueueList; this is the
     * same call with the token added.
     */
    override fun getQueListRx(request: M_Queue_Request_V2): Single<QueueInfo2Response> {
        return callService.getQueueListRx(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }


    /**
     * Delegates to getRoomListV3, so trace it under that name in CallService; the version is not
     * visible in this method's name.
     */
    override fun getRoomListRx(request: MSwitchOnlineRequest): Single<MRoomList> {
        return callService.getRoomListV3(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Takes a free-form Gson JsonObject instead of a typed request, so the compiler does not check
     * the field names placed in it.
     */
    override fun getRePrintQueueRx(request: JsonObject): Single<MRePrintQueue> {
        return callService.getRePrintQueueRx(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Maps to CallService.getTypeList despite the different name.
     */
    override fun getTypeQueueRx(request: MEmpty): Single<M_TypeList> {
        return callService.getTypeList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Uses the same MSwitchOnlineRequest type as getRoomListRx but reaches getStationListV3.
     */
    override fun getStationListRx(request: MSwitchOnlineRequest): Single<M_DepartmentList> {
        return callService.getStationListV3(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * The request object is forwarded as is; nothing is validated or defaulted at this layer.
     */
    override fun getQueueAppointmentV2Rx(request: MQueueAppointmentRequest): Single<AppointmentListResponse> {
        return callService.getQueueAppointmentV2Rx(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }


    /**
     * Despite the get prefix, this forwards to cancelQueueAppointmentRx, so it reaches the cancel
     * call, not a read.
     */
    override fun getCancelQueueAppointmentRx(request: MCancelQueueAppointment): Single<MReturn> {
        return callService.cancelQueueAppointmentRx(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Returns the retrofit Response wrapper rather than the body, so the caller reads the status
     * code and body itself. With the usual retrofit Rx adapter, a non-2xx reply arrives here as a
     * success value instead of an error.
     */
    override fun getCheckSendSocket(request: PrintIDRequest): Single<Response<MReturn>> {
        return callService.getCheckSendSocket(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }


    /**
     * Has the same Response-wrapped shape as getCheckSendSocket, for a PrintAutoSelf request.
     */
    override fun getCheckSocketPrintCounter(request: PrintAutoSelf): Single<Response<MReturn>> {
        return callService.getCheckSocketPrintCounter(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Forwards to callSubmitQueueV2. SubmitResponse is also the result type of assignRoom_V2, so
     * handlers for the two can share parsing.
     */
    override fun getSubmitQueueV2(request: SubmitQueueRequest): Single<SubmitResponse> {
        return callService.callSubmitQueueV2(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Sends only an MStationID; that id plus the token is all this layer gives the reset call.
     */
    override fun callResetQueue(request: MStationID): Single<MReturn> {
        return callService.callResetQueue(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * This master-list lookup and the ones that follow take MEmpty, RequestStationList or a
     * station id. They differ only in the CallService method and the response type.
     */
    override fun getStatusMasterList(request: MEmpty): Single<StatusMasterListResponse> {
        return callService.getStatusMasterList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun getCustomerLevelMasterList(request: MEmpty): Single<CustomerLevelMListResponse> {
        return callService.getCustomerLevelMasterList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Unlike the neighbouring master lists, this one needs a RequestStationList rather than
     * MEmpty.
     */
    override fun getCustomerTypeList(request: RequestStationList): Single<CustomerTypeListResponse> {
        return callService.getCustomerTypeList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun getStationQueueTypeList(request: MStationID): Single<TypeListResponse> {
        return callService.getStationQueueTypeList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun stationOnline(request: MEmpty): Single<SwitchStationListRequest> {
        return callService.stationOnline(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * This result is Response-wrapped like the socket checks, so the caller must detect a rejected
     * flag change from the status or body.
     */
    override fun setAcceptQueueFlagV2(request: AcceptFlagV2): Single<Response<MReturn>> {
        return callService.setAcceptQueueFlagV2(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread()))
    }

    override fun getPatientTypeMasterList(request: MEmpty): Single<PatientTypeMasterListResponse> {
        return callService.getPatientTypeMasterList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * This is the only method that returns Flowable instead of Single. The schedulers act the
     * same, but subscribers use the Flowable callbacks (onNext, onError, onComplete) rather than
     * onSuccess.
     */
    override fun getMasterLanguageList(request: LanguageListRequest): Flowable<Response<MasterLanguageResponse>> {
        return callService.callLanguageList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * The payment search, void, reprint and report calls below use the same token-first
     * delegation. getVoidTransaction forwards a void despite its get prefix.
     */
    override fun getSearchQPayment(request: PaymentListRequest): Single<PaymentListResponse> {
        return callService.getSearchQPayment(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun getVoidTransaction(request: TransactionRequest): Single<MReturn> {
        return callService.getVoidTransaction(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun getReprintDetailInvoice(request: RefNoRequest): Single<ReprintDetailInvoiceResponse> {
        return callService.getReprintDetailInvoice(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun getPrintReportPayment(request: DateRequest): Single<PrintReportPaymentResponse> {
        return callService.getPrintReportPayment(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Time slots and holidays are separate requests with their own types; nothing here combines or
     * caches the two lists.
     */
    override fun getTimeSlotList(request: TimeSlotRequest): Single<TimeSlotListResponse> {
        return callService.getTimeSlotList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun getHolidayList(request: HolidayRequest): Single<HolidayListResponse> {
        return callService.getHolidayList(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Takes a CheckRefNoRequest and yields a PrintQAppointmentResponse, while
     * checkAppointmentCounter below yields a DetailAppointmentResponse. Neither checks its request
     * before sending.
     */
    override fun confirmAppointment(request: CheckRefNoRequest): Single<PrintQAppointmentResponse> {
        return callService.confirmAppointment(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun checkAppointmentCounter(request: CheckAppointmentCounterRequest): Single<DetailAppointmentResponse> {
        return callService.checkAppointmentCounter(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * This room list is keyed by a station id. It is distinct from getRoomListRx, which takes
     * MSwitchOnlineRequest and reaches the V3 endpoint.
     */
    override fun getRoomListByStation2(request: MStationID): Single<GetRoomListByStationResponse> {
        return callService.getRoomListByStation2(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * assignRoom_V2 returns the shared SubmitResponse, while assignStation_V2 below returns its
     * own AssignStationV2Response, so their results need different handling.
     */
    override fun assignRoom_V2(request: MAssignRoom): Single<SubmitResponse> {
        return callService.assignRoom_V2(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun assignStation_V2(request: MDepartmentRequest2): Single<AssignStationV2Response> {
        return callService.assignStation_V2(userToken,request)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * The appointment create, edit and finish methods name their parameter after the data they
     * carry, but they forward it the same way as the others.
     */
    override fun createAppointment(dataAppointment: CreateAppointmentRequest): Single<CreateAppointmentResponse> {
        return callService.createAppointment(userToken, dataAppointment)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun editAppointment(dataEditQAppointment: EditAppointmentRequest): Single<EditQAppointmentResponse> {
        return callService.editAppointment(userToken, dataEditQAppointment)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    override fun confirmFinish(dataFinishQ: ConfirmFinishRequest): Single<MReturn> {
        return callService.confirmFinish(userToken, dataFinishQ)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Passes an MEmpty, here under the parameter name dataStationAppointment.
     */
    override fun getStationListForAppointment(dataStationAppointment: MEmpty): Single<GetStationListForAppointmentResponse> {
        return callService.getStationListForAppointment(userToken, dataStationAppointment)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

    /**
     * Uses the same ConfirmFinishRequest type as confirmFinish, so one request object can serve
     * both this lookup and the finish call.
     */
    override fun getSemiDetailCommentQ(dataStationAppointment: ConfirmFinishRequest): Single<SemiDetailCommentQueue> {
        return callService.getSemiDetailCommentQ(userToken, dataStationAppointment)
            .subscribeOn(Schedulers.newThread())
            .observeOn((AndroidSchedulers.mainThread())) }

}
