/*
 * Keeps a WebSocket open to the endpoint from URLRequest.getEndPointWSS and turns its text frames
 * into listener calls. Frames starting with "INIT " carry JSON for rooms, queues and station, and
 * "EVENT " frames carry one room or queue update. One Handler drives two loops: rSendMessage sends
 * PING every 30 seconds while connected, and r retries the connection every second after a
 * disconnect. connectServiceSocket must run first, because both loops do nothing while client is
 * null. callWebSocket instead opens a second, nested instance held in callService, which
 * disconnect also tears down.
 */
package queq.hospital.counter.helper

import android.app.Activity
import android.os.Handler
import com.codebutler.android_websockets.WebSocketClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URI
import queq.hospital.counter.packagemodel.M_Init_Socket
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.M_Queue_Open_Socket
import queq.hospital.counter.responsemodel.M_Room_Socket
import queq.hospital.counter.responsemodel.StationSocketResponse
import timber.log.Timber

class CallWebSocketService(private val activity: Activity) {

    /**
     * Null until connectServiceSocket and again after disconnect; both runnables stop rescheduling
     * themselves when they see null.
     */
    private var client: WebSocketClient? = null
    /**
     * The trailing spaces are part of each prefix, and none of them contains regex metacharacters,
     * so replace with toRegex removes them literally.
     */
    private val INIT = "INIT "
    private val EVENT = "EVENT "
    private val PONG = "PONG "

    // Reconnects every second until the client is connected again
    internal  val  r = object : Runnable {
        // Reposts itself only while still disconnected, so the loop ends once a connect succeeds.
        override fun run() {
            if (client != null) {
                if(!client!!.isConnected) {
                    client!!.connect()
                    handler!!.postDelayed(this, 1000)
                }
            }
        }
    }

    // Sends a keep-alive PING every 30 seconds while connected
    private  val rSendMessage = object : Runnable {
        // Stops once the socket drops, and onConnect starts it again after the next successful
        // connect.
        override fun run() {
            if (client != null) {
                if(client!!.isConnected) {
                    sendMessage()
                    handler!!.postDelayed(this, 30000)
                }
            }

        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * every posted runnable runs there.
     */
    internal var handler: Handler? = Handler()

    private var callService: CallWebSocketService? = null

    fun disconnect() {
        // Disconnects the nested instance made by callWebSocket before this instance's own client.
        callService?.disconnect()
        callService = null
        if (client != null) {
            client!!.disconnect()
            client = null
        }
    }

    companion object {
        private val TAG = "CallWebSocketService"
    }

    fun connectServiceSocket(listener : CallBackWebSocketListener) {

        client = WebSocketClient(URI.create(URLRequest.getEndPointWSS(activity)), object : WebSocketClient.Listener {
            override fun onConnect() {
                // The first PING goes out 30 seconds after connecting.
                handler!!.postDelayed(rSendMessage, 30000)
                Timber.i("Connected! ---> request: " + URLRequest.getEndPointWSS(activity))
            }


            override fun onMessage(message: String) {
                try {
                    // A frame that arrives while the client reports not connected triggers a
                    // reconnect and is otherwise dropped.
                    if(!client!!.isConnected){
                        client!!.connect()
                    }else{

                        // For a non-empty message, this test reduces to the text containing "INIT
                        // " anywhere, not only at the start.
                        if(!message.isNullOrEmpty() == message.contains(INIT)) {
                            Timber.i(message)

                            // For example, "INIT {…}" becomes "{…}" after every "INIT " is removed
                            // and the result is trimmed.
                            val stringJson      = message.replace(INIT.toRegex(), "").trim()
                            val stationSockets  = Gson().fromJson(stringJson, M_Init_Socket::class.java)
                            val m_room_sockets = ArrayList<M_Room_Socket>()
                            val queueSockets = ArrayList<MQueueSocket>()

                            // Copies the room and queue lists element by element into new
                            // ArrayLists, the type the listener expects.
                            for (i in 0 until stationSockets.room_list.size) {
                                m_room_sockets.add(stationSockets.room_list!![i])
                            }

                            for (i in 0 until stationSockets.queue_list.size) {
                                queueSockets.add(stationSockets.queue_list!![i])
                            }


                            listener.onQueueInit(m_room_sockets, queueSockets, stationSockets.station)
                        }else if(!message.isNullOrEmpty() ==message.contains(EVENT)){
                            Timber.i(message)
                            val stringJson = message.replace(EVENT.toRegex(), "").trim()

                            // A non-empty payload containing "ROM" is read as a room-open update
                            // and anything else as a queue update, so exactly one onQueueEvent
                            // argument is non-null.
                            if(stringJson.isNotEmpty() == stringJson!!.contains("ROM")){
                                val mRoomSocket   = Gson().fromJson<M_Queue_Open_Socket>(stringJson, object : TypeToken<M_Queue_Open_Socket>() {}.type)
                                listener.onQueueEvent(null, mRoomSocket)
                            }else{
                                val mRoomSocket   = Gson().fromJson<MQueueSocket>(stringJson, object : TypeToken<MQueueSocket>() {}.type)
                                listener.onQueueEvent(mRoomSocket, null)
                            }

                        }else if(!message.isNullOrEmpty() ==message.contains(PONG)){
                            Timber.i(message)
                        }
                    }


                } catch (e: Exception) {
                    // Parse or listener errors are logged and swallowed, so one bad frame does not
                    // end the connection.
                    Timber.i(e.toString())
                    e.printStackTrace()
                }
            }

            override fun onMessage(data: ByteArray) {
                // Binary frames are only logged.
                Timber.i(data.contentToString())
            }

            override fun onDisconnect(code: Int, reason: String) {
                if (client != null) {
                    client!!.disconnect()
                    Timber.i("Reason: " + reason + "code: " + code)
                }
                if (handler != null) {
                    // Removing r first leaves at most one retry loop pending; the first retry
                    // comes one second later.
                    handler!!.removeCallbacks(r)
                    handler!!.postDelayed(r, 1000)
                }
                Timber.i("Disconnected!")
            }

            override fun onError(error: Exception) {
                Timber.i("Exception: %s", error.toString())
                Timber.i("Error! $error")
            }
        }, null)
        client!!.connect()

        Timber.i("$")

    }

    fun callWebSocket(activity : Activity,listener: CallBackWebSocketListener){
        // The previous nested instance is closed first, so at most one extra socket exists; the
        // new one has its own client and Handler.
        callService?.disconnect()
        val cwss = CallWebSocketService(activity)
        callService = cwss
        cwss.connectServiceSocket(listener)
    }

    /**
     * Callbacks from onMessage; an exception thrown here is caught and logged by onMessage.
     */
    interface CallBackWebSocketListener{
        fun onQueueInit(m_room_sockets : ArrayList<M_Room_Socket>, m_queue_sockets: ArrayList<MQueueSocket>, m_station_sockets : StationSocketResponse)
        fun onQueueEvent(m_queue_socket: MQueueSocket?, m_queue_open_socket: M_Queue_Open_Socket?)
    }

    private fun sendMessage(){
        try {
            // client is non-null here because only rSendMessage calls this, after a null check.
            client!!.send("PING")
            Timber.i("PING")

        }catch (e:Exception){
            e.printStackTrace()

        }
    }
}
