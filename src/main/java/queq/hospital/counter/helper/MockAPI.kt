/*
 * Serves canned API responses from raw JSON resources. Most functions show a non-cancelable
 * loading dialog and post a one-second delayed task on a Handler. That task parses a raw resource
 * with the shared Gson into the listener's type, calls the listener, and only then dismisses the
 * dialog. Handler() binds to the calling thread's Looper, so callers must run on a thread that has
 * one, normally the main thread, which also lets the dialog show.
 */
package queq.hospital.counter.helper

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import queq.hospital.counter.R
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.M_TypeList
import queq.hospital.counter.responsemodel.AppointmentListResponse
import queq.hospital.counter.responsemodel.MLogin_V2_Response
import queq.hospital.counter.responsemodel.MReturn
import queq.hospital.counter.responsemodel.QueueInfo2Response
import queq.hospital.counter.responsemodel.TypeListResponse

/**
 * One Gson instance is shared by every parser below; since it is a public var, reassigning it
 * anywhere changes how all mock responses are parsed.
 */
var gson: Gson = Gson()

fun responseLogin(context: Context, listener: (mlogin_v2_response: MLogin_V2_Response) -> Unit) {
    val progressDialog = context.progressDialog()

    // The fixed 1000 ms delay makes the result arrive asynchronously, as a network reply would;
    // the listener never runs inside this call.
    Handler().postDelayed({

        // The anonymous TypeToken subclass captures the target type for Gson; for these
        // non-generic classes it matches passing the class itself.
        val getResponse = object : TypeToken<MLogin_V2_Response>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_login_v2)
        val reader = BufferedReader(InputStreamReader(stream))
        // Gson fills fields by matching JSON names to the model's property names, so renaming a
        // model property without changing the raw file leaves that field at its default.
        val mlogin_v2_response = gson.fromJson<MLogin_V2_Response>(reader, getResponse)

        // The listener runs while the dialog is still on screen; the dialog closes only after the
        // listener returns.
        listener(mlogin_v2_response)
        progressDialog.dismiss()
    }, 1000L)
}

/**
 * Same flow as responseLogin, but it reads the room list resource and returns it as MRoomList.
 */
fun responseGetRoomList_V3(context: Context, listener: (mroomlist_response: MRoomList) -> Unit) {

    val progressDialog = context.progressDialog()

    Handler().postDelayed({
        val getResponse = object : TypeToken<MRoomList>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_room_list_v3)
        val reader = BufferedReader(InputStreamReader(stream))
        val mResponse = gson.fromJson<MRoomList>(reader, getResponse)

        listener(mResponse)

        progressDialog.dismiss()

    }, 1000L)
}

/**
 * The station list resource is parsed into M_DepartmentList, not a station type, so that raw file
 * must match the department model's fields.
 */
fun responseGetStationListV3(context: Context, listener: (m_department_list_repsonse: M_DepartmentList) -> Unit) {

    val progressDialog = context.progressDialog()

    Handler().postDelayed({
        val getResponse = object : TypeToken<M_DepartmentList>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_station_list_v3)
        val reader = BufferedReader(InputStreamReader(stream))
        val m_department_list_repsonse = gson.fromJson<M_DepartmentList>(reader, getResponse)

        listener(m_department_list_repsonse)

        progressDialog.dismiss()

    }, 1000L)
}

/**
 * The queue list comes from a v2 resource, although the room and station mocks read v3 files.
 */
fun responseGetQueueList(context: Context, listener: (mQueueList: QueueInfo2Response) -> Unit) {


    val progressDialog = context.progressDialog()

    Handler().postDelayed({

        val getResponse = object : TypeToken<QueueInfo2Response>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_queue_list_v2)
        val reader = BufferedReader(InputStreamReader(stream))
        val mResponse = gson.fromJson<QueueInfo2Response>(reader, getResponse)

        listener(mResponse)
        progressDialog.dismiss()
    }, 1000L)

}

/**
 * Unlike the other functions, no progress dialog is shown, so the caller sees no loading indicator
 * during the one-second wait.
 */
fun masterLanguageList(context: Context, listener : (languageResponse : MasterLanguageResponse ) -> Unit) {

    Handler().postDelayed({
        val getResponse = object : TypeToken<MasterLanguageResponse>() {}.type
        val stream = context.resources.openRawResource(R.raw.mock_master_language)
        val reader = BufferedReader(InputStreamReader(stream))
        val mResponse = gson.fromJson<MasterLanguageResponse>(reader, getResponse)

        listener(mResponse)

    }, 1000L)

}

/**
 * This mock takes no filter arguments; every call returns the same appointment list from the raw
 * file.
 */
fun responseGetQueueAppointmentList(context: Context, listener: (mqueueAppointmentList: AppointmentListResponse) -> Unit) {

    val progressDialog = context.progressDialog()

    Handler().postDelayed({

        val getResponse = object : TypeToken<AppointmentListResponse>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_queue_appointment_list)
        val reader = BufferedReader(InputStreamReader(stream))
        val mResponse = gson.fromJson<AppointmentListResponse>(reader, getResponse)

        listener(mResponse)
        progressDialog.dismiss()
    }, 1000L)

}

fun responseGetTypeQueue(context: Context, listener: (mTypeList: M_TypeList) -> Unit) {
    val progressDialog = context.progressDialog()

    Handler().postDelayed({

        val getResponse = object : TypeToken<M_TypeList>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_type_queue)
        val reader = BufferedReader(InputStreamReader(stream))
        val mResponse = gson.fromJson<M_TypeList>(reader, getResponse)

        listener(mResponse)
        progressDialog.dismiss()

    }, 1000L)


}

/**
 * No appointment is passed in, so every call returns the same fixed MReturn whatever the caller
 * meant to cancel.
 */
fun responseCancelQueueAppointment(context: Context, listener: (mReturn: MReturn) -> Unit) {

    val progressDialog = context.progressDialog()

    Handler().postDelayed({

        val getResponse = object : TypeToken<MReturn>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_cancel_appointment)
        val reader = BufferedReader(InputStreamReader(stream))
        val mReturn = gson.fromJson<MReturn>(reader, getResponse)

        listener(mReturn)
        progressDialog.dismiss()
    }, 1000L)

}

/**
 * Same flow as responseGetTypeQueue, but it reads a separate resource and parses it into
 * TypeListResponse rather than M_TypeList.
 */
fun responseGetStationQueueTypeList(context: Context, listener: (typeListResponse: TypeListResponse) -> Unit) {
    val progressDialog = context.progressDialog()

    Handler().postDelayed({

        val getResponse = object : TypeToken<TypeListResponse>() {}.type
        val stream = context.resources.openRawResource(R.raw.response_get_station_queue_type_list)
        val reader = BufferedReader(InputStreamReader(stream))
        val mResponse = gson.fromJson<TypeListResponse>(reader, getResponse)

        listener(mResponse)
        progressDialog.dismiss()
    }, 1000L)
}


/**
 * The dialog is built, made non-cancelable so the back button cannot close it, and shown before
 * returning. Callers keep the reference so their delayed task can dismiss it.
 */
private fun Context.progressDialog(): ProgressDialog {
    val progressDialog = ProgressDialog(this)
    progressDialog.setMessage(getString(R.string.text_dialog_loading))
    progressDialog.setCancelable(false)
    progressDialog.show()

    return progressDialog
}
