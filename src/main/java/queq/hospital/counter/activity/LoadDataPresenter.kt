/*
 * Fetches room, station and queue-type lists through the QueDataSource Rx calls and hands each
 * successful reply to the attached MainView. The mock variants load the same lists from local
 * helper functions instead of the network. The isFirst flag is shared by the real and mock
 * room-list paths, so the queue types load once, after the first successful room list. Every
 * failure is routed to handleError. An invalid-token reply ends in a dialog that clears the saved
 * login and opens LoginActivity.
 */
package queq.hospital.counter.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

import com.connect.service.APPConfig
import com.connect.service.TokenException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import queq.hospital.counter.R
import queq.hospital.counter.activity.checker.que.QueDataSource
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.helper.SharedPref
import queq.hospital.counter.helper.responseGetRoomList_V3
import queq.hospital.counter.helper.responseGetStationList_V3
import queq.hospital.counter.helper.responseGetTypeQueue
import queq.hospital.counter.requestmodel.M_Empty
import queq.hospital.counter.requestmodel.M_Switch_Online_Request
import queq.hospital.counter.utils.checkSuccess

import service.library.app.DialogCreate

class LoadDataPresenter(private val context: Context,
                        private val data: QueDataSource) : BasePresenter<MainView>() {

    /**
     * Built on first use; only backLogin reads it, to clear stored credentials.
     */
    val pref by lazy { SharedPref(context) }

    /**
     * Cleared only after a room list succeeds, so a failed first call leaves the queue-type load
     * pending for the next call.
     */
    private var isFirst = true
    /**
     * One empty request object, reused for every queue-type call.
     */
    private var requestDataBlank = M_Empty()


    /**
     * isLoadData only controls the loading indicator; the request and its handling are the same
     * either way.
     */
    fun loadSwitchRoomList(request : M_Switch_Online_Request,isLoadData : Boolean){

        val disposable = data.getRoomListRx(request)
                .doOnSubscribe {

                    if(isLoadData){
                        view?.showLoading(true)
                    }

                }
                .doAfterTerminate {

                    // doAfterTerminate runs after both success and error, so the indicator is
                    // hidden on either outcome.
                    if(isLoadData) {
                        view?.showLoading(false)
                    }

                }
                .map {
                    // Throwing here turns an invalid-token reply into an error, so it reaches
                    // handleError instead of the success branch.
                    if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) {
                        throw TokenException("The Auth token is invalid")
                    } else {
                        it
                    }

                }
                .subscribe({

                    val return_code = it.return_code
                    if (checkSuccess(return_code!!)) {
                        view?.addItemRoomList(it)

                        // For example, the first successful call also starts loadTypeQueue; later
                        // calls see isFirst false and only refresh the rooms.
                        if(isFirst) {
                            loadTypeQueue()
                        }

                        isFirst = false
                    }


                }, {
                    handleError(it)


                })


        // Kept so BasePresenter's compositeDisposable can dispose the request when it clears it.
        compositeDisposable.add(disposable)
    }

    /**
     * Uses the same isFirst flag as the network path, so mixing the two still loads queue types
     * once.
     */
    fun mockRoomList(){

        responseGetRoomList_V3(context) {
            view?.addItemRoomList(it)
            if(isFirst) {
                mockTypeQueue()
            }

            isFirst = false

        }

    }


    /**
     * Uses the same pipeline as the room list but starts no follow-up request.
     */
    fun loadStationList(request : M_Switch_Online_Request, isLoadData: Boolean){


        val disposable = data.getStationListRx(request)
                .doOnSubscribe {

                    if(isLoadData){
                        view?.showLoading(true)
                    }

                }
                .doAfterTerminate {

                    if(isLoadData){
                        view?.showLoading(false)
                    }

                }
                .map {
                    if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) {
                        throw TokenException("The Auth token is invalid")
                    } else {
                        it
                    }

                }
                .subscribe({


                    val return_code = it.return_code
                    if (checkSuccess(return_code!!)) {
                        view?.addItemStationList(it)
                    }


                }, {

                    handleError(it)

                })


        compositeDisposable.add(disposable)

    }

    fun  mockStationList(){

        responseGetStationList_V3(context) {
            view?.addItemStationList(it)
        }

    }

    private fun loadTypeQueue(){

        val disposable = data.getTypeQueueRx(requestDataBlank)
                .map {
                    if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) {
                        // The server's return_message is used here, so it becomes the text of the
                        // login dialog.
                        throw TokenException(it.return_message)
                    } else {
                        it
                    }
                }
                .subscribe({


                    val return_code = it.return_code
                    if (checkSuccess(return_code!!)) {
                        view?.getTypeQueue(it)
                    }


                }, {


                    handleError(it)


                })


        compositeDisposable.add(disposable)

    }


    private fun mockTypeQueue(){

        responseGetTypeQueue(context) {
            view?.getTypeQueue(it)
        }
    }



    /**
     * Any throwable other than these three types is dropped without showing anything.
     */
    private fun handleError(it: Throwable) {


        if (it is TokenException) {
            // A null message becomes an empty string, so the dialog still opens.
            backLogin(it.message ?: "")
        } else if (it is SocketTimeoutException) {
            Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
        } else if (it is UnknownHostException) {
            DialogCreate.Alert(context, context.getString(R.string.text_dialog_notconnect))
        }


    }

    private fun backLogin(msg: String) {


        com.connect.service.DialogCreate(context).Alert(msg, "OK", DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // Login data and token are cleared before LoginActivity starts, so the next screen
            // opens without a stored login.
            pref.deleteDataLogin()
            pref.deleteUserToken()
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        })

    }


}
