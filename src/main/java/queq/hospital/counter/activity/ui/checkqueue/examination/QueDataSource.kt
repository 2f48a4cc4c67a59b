/*
 * Declares the queue, station, room, appointment, payment, language and printing operations as one
 * contract, each taking a single request object and returning an RxJava stream. Every method but
 * getMasterLanguageList returns a Single, which ends with exactly one success or one error. Four
 * methods (setAcceptQueueFlagV2, getMasterLanguageList, getCheckSendSocket,
 * getCheckSocketPrintCounter) wrap their result in a Retrofit Response, which exposes the HTTP
 * status and headers alongside the body. The interface holds no state and fixes no call order; any
 * sequencing belongs to implementations and callers.
 */
package queq.hospital.counter.activity.ui.checkqueue.examination

import com.google.gson.JsonObject

import io.reactivex.Flowable
import io.reactivex.Single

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

import retrofit2.Response

/**
 * Callers depend on this type rather than on any one implementation, so an implementation can be
 * swapped as long as it keeps these signatures and stream types.
 */
interface QueDataSource {

    /**
     * Each subscription to a Single yields one answer, so a caller that needs to refresh the list
     * must call the method again.
     */
    fun getQueueAppointmentV2Rx(request: MQueueAppointmentRequest): Single<AppointmentListResponse>
    fun assignStation_V2(request: MDepartmentRequest2): Single<AssignStationV2Response>
    fun assignRoom_V2(request: MAssignRoom): Single<SubmitResponse>
    fun getSubmitQueueV2(request: SubmitQueueRequest): Single<SubmitResponse>
    fun getCancelQueueAppointmentRx(request: MCancelQueueAppointment): Single<MReturn>
    /**
     * Unlike the methods returning Single<MReturn>, this hands back the whole Response, so the
     * caller must check the status code and handle a body that may be null.
     */
    fun setAcceptQueueFlagV2(request: AcceptFlagV2): Single<Response<MReturn>>
    /**
     * MEmpty is the request type here and in several methods below, which keeps the
     * one-request-object shape across the whole interface.
     */
    fun getTypeQueueRx(request: MEmpty): Single<M_TypeList>

    fun getHolidayList(request: HolidayRequest): Single<HolidayListResponse>
    fun stationOnline(request: MEmpty): Single<SwitchStationListRequest>
    /**
     * getRoomListRx takes the same MSwitchOnlineRequest type and differs only in its result type.
     */
    fun getStationListRx(request: MSwitchOnlineRequest): Single<M_DepartmentList>
    fun getRoomListRx(request: MSwitchOnlineRequest): Single<MRoomList>

    /**
     * MStationID is also the request type for getRoomListByStation2 and getStationQueueTypeList.
     */
    fun callResetQueue(request: MStationID): Single<MReturn>

    fun getQueListRx(request: M_Queue_Request_V2): Single<QueueInfo2Response>
    /**
     * Takes a Gson JsonObject instead of a typed request model, so the compiler checks none of its
     * keys or value types; the caller builds the object by hand.
     */
    fun getRePrintQueueRx(request: JsonObject): Single<MRePrintQueue>
    fun getSearchQPayment(request: PaymentListRequest): Single<PaymentListResponse>
    fun getPrintReportPayment(request: DateRequest): Single<PrintReportPaymentResponse>

    fun getReprintDetailInvoice(request: RefNoRequest): Single<ReprintDetailInvoiceResponse>
    fun getTimeSlotList(request: TimeSlotRequest): Single<TimeSlotListResponse>
    fun getStatusMasterList(request: MEmpty): Single<StatusMasterListResponse>
    fun getPatientTypeMasterList(request: MEmpty): Single<PatientTypeMasterListResponse>
    fun getCustomerLevelMasterList(request: MEmpty): Single<CustomerLevelMListResponse>

    /**
     * This parameter, and several below, is not named request, so any call site using Kotlin named
     * arguments must use the name declared here.
     */
    fun createAppointment(dataAppointment: CreateAppointmentRequest):
            Single<CreateAppointmentResponse>


    fun confirmAppointment(request: CheckRefNoRequest): Single<PrintQAppointmentResponse>
    fun getRoomListByStation2(request: MStationID): Single<GetRoomListByStationResponse>
    fun getCustomerTypeList(request: RequestStationList): Single<CustomerTypeListResponse>
    fun checkAppointmentCounter(dataStationAppointment: CheckAppointmentCounterRequest):
            Single<DetailAppointmentResponse>

    fun editAppointment(dataEditQAppointment: EditAppointmentRequest):
            Single<EditQAppointmentResponse>

    fun getStationQueueTypeList(request: MStationID): Single<TypeListResponse>
    fun getStationListForAppointment(
        dataStationAppointment: MEmpty
    ): Single<GetStationListForAppointmentResponse>

    /**
     * The only method returning a Flowable: the stream may emit more than one Response before it
     * completes, and each emission carries its own status and possibly null body.
     */
    fun getMasterLanguageList(request: LanguageListRequest): Flowable<Response<MasterLanguageResponse>>

    fun getQueueTransInfo(request: MQueueInfoRequest):Single<HistoryQueueResponse>

    /**
     * Shares ConfirmFinishRequest with getSemiDetailCommentQ, so a request built for one can also
     * be passed to the other.
     */
    fun confirmFinish(dataFinishQ: ConfirmFinishRequest): Single<MReturn>
    fun getVoidTransaction(request: TransactionRequest): Single<MReturn>
    fun getSemiDetailCommentQ(dataStationAppointment: ConfirmFinishRequest): Single<SemiDetailCommentQueue>

    /**
     * Like setAcceptQueueFlagV2, this and getCheckSocketPrintCounter return the raw Response,
     * leaving status and null-body checks to the caller.
     */
    fun getCheckSendSocket(request: PrintIDRequest): Single<Response<MReturn>>
    fun getCheckSocketPrintCounter(request:PrintAutoSelf): Single<Response<MReturn>>


}
