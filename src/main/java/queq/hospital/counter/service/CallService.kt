/*
 * Declares the counter app's HTTP API as a Retrofit interface: each method maps to one POST under
 * NurseCounter or Authen, sends its @Body object serialized to JSON, and returns the parsed reply.
 * Apart from loginV2 and masterLanguageList, every call carries the user token in the
 * X-QueqHospital-UserToken header. Return types decide how callers consume results: Single and
 * Flowable run on subscription, Response wrappers expose the HTTP status, and Call objects wait
 * for execute or enqueue.
 */
package queq.hospital.counter.service

import com.google.gson.JsonObject

import io.reactivex.Flowable
import io.reactivex.Single

import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_TypeList
import queq.hospital.counter.requestmodel.AcceptFlagV2
import queq.hospital.counter.requestmodel.ChangeStaffLanguageRequest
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
import queq.hospital.counter.requestmodel.MLoginRequest
import queq.hospital.counter.requestmodel.MQueueAppointmentRequest
import queq.hospital.counter.requestmodel.MQueueInfoRequest
import queq.hospital.counter.requestmodel.MRequestGetSTATStation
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
import queq.hospital.counter.responsemodel.GetSTATHospitalResponse
import queq.hospital.counter.responsemodel.GetStationListForAppointmentResponse
import queq.hospital.counter.responsemodel.HistoryQueueResponse
import queq.hospital.counter.responsemodel.HolidayListResponse
import queq.hospital.counter.responsemodel.MLogin_V2_Response
import queq.hospital.counter.responsemodel.MResponseGetSTATStationV2
import queq.hospital.counter.responsemodel.MReturn
import queq.hospital.counter.responsemodel.PatientTypeMasterListResponse
import queq.hospital.counter.responsemodel.PaymentListResponse
import queq.hospital.counter.responsemodel.PrintQAppointmentResponse
import queq.hospital.counter.responsemodel.PrintReportPaymentResponse
import queq.hospital.counter.responsemodel.QueueInfo2Response
import queq.hospital.counter.responsemodel.ReprintDetailInvoiceResponse
import queq.hospital.counter.responsemodel.SemiDetailCommentQueue
import queq.hospital.counter.responsemodel.StationOnlineResponse
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.responsemodel.TimeSlotListResponse
import queq.hospital.counter.responsemodel.TypeListResponse

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface CallService {

     /**
      * Plain Single<T> returns deliver only the parsed body, and a non-2xx reply reaches onError
      * as an HttpException. Nothing is sent until the Single is subscribed, and each new
      * subscription sends the request again.
      */
     @POST("NurseCounter/GetQueueAppointmentCounterList")
     open fun getQueueAppointmentV2Rx(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body mQueueAppointmentRequest: MQueueAppointmentRequest
    ) : Single<AppointmentListResponse>

    /**
     * Takes no input beyond the token, but the MEmpty instance is still serialized as the POST
     * body.
     */
    @POST("NurseCounter/GetQueueTypeList")
    open fun getTypeList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body m_empty: MEmpty
    ): Single<M_TypeList>

    /**
     * Shares MSwitchOnlineRequest with getStationListV3 and switchStation, so a field added to
     * that class changes all three request bodies.
     */
    @POST("NurseCounter/GetRoomList_V3")
    open fun getRoomListV3(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body stationID: MSwitchOnlineRequest
    ): Single<MRoomList>

    @POST("NurseCounter/GetStationList_V3")
    open fun getStationListV3(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body stationID: MSwitchOnlineRequest
    ): Single<M_DepartmentList>

    /**
     * This is the only call that sends the X-QueqHospital-Staff header instead of the user token.
     * Because the body is wrapped in Response, HTTP errors arrive as a successful emission whose
     * body() is null and whose errorBody() holds the payload, so callers must check isSuccessful
     * or code.
     */
    @POST("NurseCounter/GetLanguageMasterList")
    open fun masterLanguageList(
        @Header("X-QueqHospital-Staff") header_master: String,
        @Body request: LanguageListRequest
    ): Single<Response<MasterLanguageResponse>>

    /**
     * Uses the same Response wrapping as masterLanguageList, so the caller reads the status code
     * of a failed request instead of receiving an exception.
     */
    @POST("NurseCounter/SetAcceptQueueFlag_V2")
    open fun setAcceptQueueFlagV2(
        @Header("X-QueqHospital-UserToken") header_master: String,
        @Body setAcceptFlag: AcceptFlagV2
    ): Single<Response<MReturn>>

    @POST("NurseCounter/ChecksendSocket")
    open fun getCheckSendSocket(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body checkSendSocket: PrintIDRequest
    ): Single<Response<MReturn>>

    @POST("NurseCounter/CheckSocketPrintCounter")
    open fun getCheckSocketPrintCounter(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body checkSendSocket: PrintAutoSelf
    ): Single<Response<MReturn>>

    /**
     * This call and getQueueTransInfo each yield one parsed response per subscription, so polling
     * callers must resubscribe to refresh.
     */
    @POST("NurseCounter/GetQueueList_V3")
    open fun getQueueListRx(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body mQueueRequest: M_Queue_Request_V2
    ) : Single<QueueInfo2Response>

    @POST("NurseCounter/GetQueueTransInfo_V2")
    open fun getQueueTransInfo(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body mQueueInfoRequest: MQueueInfoRequest
    ) : Single<HistoryQueueResponse>

    @POST("NurseCounter/ResetQueueStation")
    open fun callResetQueue(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body m_empty: MStationID
    ) : Single<MReturn>


    /**
     * SubmitResponse is also the reply model for assignStationV2 and both assignRoom calls, so
     * changing it affects all of them.
     */
    @POST("NurseCounter/SubmitQueue_V2")
    open fun callSubmitQueueV2(
        @Header("X-QueqHospital-UserToken") userToken: String,
        @Body request: SubmitQueueRequest
    ): Single<SubmitResponse>

    @POST("NurseCounter/GetVoidTransaction")
    open fun getVoidTransaction(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body transaction: TransactionRequest
    ) : Single<MReturn>

    /**
     * This Flowable emits at most one item, the single HTTP reply, and then completes, so it
     * behaves like the Single calls; HTTP errors go to onError.
     */
    @POST("NurseCounter/ChangeStaffLanguage")
    open fun callChangeStaffLanguage(
        @Header("X-QueqHospital-UserToken") userToken: String,
        @Body request: ChangeStaffLanguageRequest
    ): Flowable<MReturn>

    /**
     * Combines Flowable with the Response wrapper, so HTTP errors arrive as a normal item and only
     * network or conversion failures reach onError. It posts the same LanguageListRequest type as
     * masterLanguageList, but under the user token header.
     */
    @POST("NurseCounter/GetLanguageList")
    open fun callLanguageList(
        @Header("X-QueqHospital-UserToken") userToken: String,
        @Body request: LanguageListRequest
    ): Flowable<Response<MasterLanguageResponse>>

    @POST("NurseCounter/GetHolidayList")
    open fun getHolidayList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body date: HolidayRequest
    ): Single<HolidayListResponse>

    @POST("NurseCounter/GetStationListForAppointment")
    open fun getStationListForAppointment(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body dataStationAppointment : MEmpty
    ): Single<GetStationListForAppointmentResponse>

    /**
     * These three master-list calls differ only in path and response type; each sends just the
     * token and an MEmpty body.
     */
    @POST("NurseCounter/GetCustomerLevelMasterList")
    open fun getCustomerLevelMasterList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body m_empty: MEmpty
    ): Single<CustomerLevelMListResponse>

    @POST("NurseCounter/GetPatientTypeMasterList")
    open fun getPatientTypeMasterList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body m_empty: MEmpty
    ): Single<PatientTypeMasterListResponse>

    @POST("NurseCounter/GetStatusMasterList")
    open fun getStatusMasterList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body m_empty: MEmpty
    ): Single<StatusMasterListResponse>

    @POST("NurseCounter/CheckAppointmentCounter")
    open fun checkAppointmentCounter(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body date: CheckAppointmentCounterRequest
    ): Single<DetailAppointmentResponse>

    /**
     * The method name and the path's wording differ: it posts a RequestStationList to
     * GetQueueCustomerLevelList and parses the reply as CustomerTypeListResponse.
     */
    @POST("NurseCounter/GetQueueCustomerLevelList")
    open fun getCustomerTypeList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body stationList: RequestStationList
    ): Single<CustomerTypeListResponse>

    @POST("NurseCounter/GetTimeSlotList")
    open fun getTimeSlotList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body date: TimeSlotRequest
    ): Single<TimeSlotListResponse>



    @POST("NurseCounter/CancelAppointmentCounter")
    open fun cancelQueueAppointmentRx(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body mCancelQueueAppointment: MCancelQueueAppointment
    ) : Single<MReturn>

    @POST("NurseCounter/reqPrintReportInvoice")
    open fun getPrintReportPayment(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body date: DateRequest
    ): Single<PrintReportPaymentResponse>

    @POST("NurseCounter/reqPrintDetailInvoice")
    open fun getReprintDetailInvoice(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body paymentRef: RefNoRequest
    ): Single<ReprintDetailInvoiceResponse>

    @POST("NurseCounter/ConfirmAppointment")
    open fun confirmAppointment(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body date: CheckRefNoRequest
    ): Single<PrintQAppointmentResponse>

    @POST("NurseCounter/CreateAppointment")
    open fun createAppointment(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body dataAppointment: CreateAppointmentRequest
    ): Single<CreateAppointmentResponse>

    @POST("NurseCounter/EditAppointment")
    open fun editAppointment(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body dataAppointment: EditAppointmentRequest
    ): Single<EditQAppointmentResponse>

    /**
     * confirmFinish and getSemiDetailCommentQ post the same ConfirmFinishRequest type, so one
     * built request can feed either call; only the response model differs.
     */
    @POST("NurseCounter/ConfirmFinish")
    open fun confirmFinish(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body dataFinishQ: ConfirmFinishRequest
    ): Single<MReturn>

    @POST("NurseCounter/semiDetailQueue")
    open fun getSemiDetailCommentQ(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body dataQId: ConfirmFinishRequest
    ) : Single<SemiDetailCommentQueue>

    /**
     * The body is a raw Gson JsonObject, so the caller assembles the fields by hand and no request
     * class checks their names or types. Gson writes the tree out unchanged.
     */
    @POST("NurseCounter/GetrePrintQueue")
    open fun getRePrintQueueRx(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body reprint: JsonObject
    ) : Single<MRePrintQueue>

    @POST("NurseCounter/GetPaymentList")
    open fun getSearchQPayment(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body  paymentList: PaymentListRequest
    ) : Single<PaymentListResponse>

    /**
     * The Call<T> methods from here on do nothing until execute() or enqueue() is called. Each
     * Call runs once, so a retry needs clone(), and HTTP errors come back as a Response rather
     * than as a thrown error.
     */
    @POST("NurseCounter/GetSTATStation_V2")
    open fun getStatStationV2(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body mRequestGetSTATStation: MRequestGetSTATStation
    ) : Call<MResponseGetSTATStationV2>

    /**
     * Shares MRequestGetSTATStation with getStatStationV2, so both statistics calls are built from
     * the same request type.
     */
    @POST("NurseCounter/GetSTATHospital")
    open fun getStatStationHospital(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body mRequestGetSTATStation: MRequestGetSTATStation
    ) : Call<GetSTATHospitalResponse>

    /**
     * getRoomListByStation and getRoomListByStation2 hit the same path with the same body and
     * response type; they differ only in returning a Call or a Single.
     */
    @POST("NurseCounter/GetRoomListByStation")
    open fun getRoomListByStation(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body m_department: MStationID
    ): Call<GetRoomListByStationResponse>

    @POST("NurseCounter/GetRoomListByStation")
    open fun getRoomListByStation2(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body m_department: MStationID
    ): Single<GetRoomListByStationResponse>

    @POST("NurseCounter/SwitchStationOnline")
    open fun switchStation(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body mStationOnline: MSwitchOnlineRequest
    ): Call<StationOnlineResponse>

    /**
     * The reply is parsed into TypeListResponse, which carries a list of TypeQueue entries.
     */
    @POST("NurseCounter/GetStationQueueTypeList")
    open fun getStationQueueTypeList(
        @Header("X-QueqHospital-UserToken") user_token: String,
        @Body stationID: MStationID
    ): Single<TypeListResponse>

    /**
     * Uses the same path as assignStation_V2, but this method parses the reply as SubmitResponse
     * and returns a Call. The same JSON therefore fills whichever model the caller picks, and
     * fields that model lacks are not read.
     */
    @POST("NurseCounter/AssignStation_V2")
    open fun assignStationV2(
        @Header("X-QueqHospital-UserToken") user_token : String ,
        @Body m_department_list: MDepartmentRequest2
    ) : Call<SubmitResponse>

    @POST("NurseCounter/AssignStation_V2")
    open fun assignStation_V2(
        @Header("X-QueqHospital-UserToken") user_token : String ,
        @Body m_department_list: MDepartmentRequest2
    ) : Single<AssignStationV2Response>

    /**
     * assignRoomV2 and assignRoom_V2 share path, body and SubmitResponse; only the Call versus
     * Single return differs.
     */
    @POST("NurseCounter/AssignRoom_v2")
    open fun assignRoomV2(
        @Header("X-QueqHospital-UserToken") user_token : String ,
        @Body mAssignRoom: MAssignRoom
    ) : Call<SubmitResponse>

    @POST("NurseCounter/AssignRoom_v2")
    open fun assignRoom_V2(
        @Header("X-QueqHospital-UserToken") user_token : String ,
        @Body mAssignRoom: MAssignRoom
    ) : Single<SubmitResponse>

    @Headers("Content-Type: application/json" , "Cache-Control: max-age=640000")
    @POST("Authen/Login_V2")
    open fun loginV2(
        @Body loginModel: MLoginRequest
    ) : Call<MLogin_V2_Response>

    /**
     * The reply is parsed into SwitchStationListRequest, and the call sends only the token and an
     * MEmpty body.
     */
    @POST("NurseCounter/SwitchStationList")
    open fun stationOnline(
            @Header("X-QueqHospital-UserToken") user_token: String,
            @Body m_empty: MEmpty
    ): Single<SwitchStationListRequest>


}
