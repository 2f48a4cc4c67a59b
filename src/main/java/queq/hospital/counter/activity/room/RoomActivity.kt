/*
 * Hosts a room-selection screen that callers start through either openForResult helper, passing a
 * RoomArgument extra. onCreate reads that argument and shows a SelectRoomFragment built from it.
 * When the fragment calls onFinish, the choice is packed into a result Intent and the activity
 * closes with RESULT_OK.
 */
package queq.hospital.counter.activity.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.helper.ConfixResult

class RoomActivity : BaseQueQActivity(), SelectRoomFragment.OnFinishListener {

    override fun setStatusPrinter(printerConnected: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_content_container_select_item)


        // The non-null cast throws if the activity is started without a RoomArgument under
        // ARGS_ROOM_ARGUMENT; both openForResult helpers always supply one.
        val argument = intent?.getSerializableExtra(ARGS_ROOM_ARGUMENT) as RoomArgument
        supportFragmentManager.beginTransaction()
                .replace(R.id.contentContainer, SelectRoomFragment.newInstance(argument))
                .commit()
    }

    /**
     * Each value goes into the result Intent under its own ARGUMENT_ key, and callers read it back
     * by that key.
     */
    override fun onFinish(adapterPosition: Int, isSelect: Boolean, roomId: Int, roomName: String, isUpdated: Boolean) {
        val intent = Intent()
        intent.putExtra(ARGUMENT_ADAPTER_POSITION, adapterPosition)
        intent.putExtra(ARGUMENT_IS_SELECT, isSelect)
        intent.putExtra(ARGUMENT_ROOM_ID, roomId)
        intent.putExtra(ARGUMENT_ROOM_NAME, roomName)
        intent.putExtra(ARGUMENT_IS_UPDATE, isUpdated)
        setResult(Activity.RESULT_OK, intent)
        finish() // close this activity and return result to UI
    }

    companion object {
        /**
         * The fragment variant starts the activity from the fragment, so the result is delivered
         * to it under REQUEST_SELECT_ROOM_CHECK_Q; the slide animation runs only when the fragment
         * has an activity.
         */
        @JvmStatic
        fun openForResult(fm: Fragment, roomArgument: RoomArgument) {

            val intent = Intent(fm.activity, RoomActivity::class.java)
            intent.putExtra(ARGS_ROOM_ARGUMENT, roomArgument)
            fm.startActivityForResult(intent, ConfixResult.REQUEST_SELECT_ROOM_CHECK_Q)
            fm.activity?.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }

        /**
         * The activity variant uses REQUEST_TRANSFER_ROOM, so the caller can tell this flow apart
         * by its request code.
         */
        @JvmStatic
        fun openForResult(activity: AppCompatActivity, roomArgument: RoomArgument) {
            val intent = Intent(activity, RoomActivity::class.java)
            intent.putExtra(ARGS_ROOM_ARGUMENT, roomArgument)
            activity.startActivityForResult(intent, ConfixResult.REQUEST_TRANSFER_ROOM)
            activity.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }

        const val ARGS_ROOM_ARGUMENT = "room_argument"

        const val ARGUMENT_ADAPTER_POSITION = "adapter_position"
        const val ARGUMENT_IS_SELECT = "is_select"
        const val ARGUMENT_ROOM_ID = "room_id"
        const val ARGUMENT_ROOM_NAME = "room_name"
        const val ARGUMENT_IS_UPDATE = "is_update"

    }
}
