/*
 * Shows a room list to choose from when printing a queue ticket, built on BasePrintQFragment with
 * type argument 1. open stores a PrintQArgument in the arguments bundle, and setData reads it back
 * and uses its stateButton to decide which controls are shown. onAttach keeps the host activity as
 * up to two callback listeners. A confirmed room goes to one of those listeners, chosen by
 * SetParameter and the host's type. The fragment also gives the base class a JSON file name and a
 * Gson list type.
 */
package queq.hospital.counter.activity.main.print

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import queq.hospital.counter.activity.ui.main.BasePrintQFragment
import queq.hospital.counter.activity.ui.main.create_card_q.CallBackListener
import queq.hospital.counter.activity.ui.main.create_card_q.CallBackPrintQAppointmentListener
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQAppointmentActivity
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQArgument
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.service.ConnectivityReceiver
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogPositive

class PrintQRoomsFragment : BasePrintQFragment<M_Room_Response>(1), View.OnClickListener {

	private var callBackPrintQ: CallBackListener? = null
	private var callBackPrintQAppointment: CallBackPrintQAppointmentListener? = null
	override val fileCache: String = "dataPrintQ(M_Room_Response).json".replace(" ", "_")
	/**
	 * Builds a new TypeToken for ArrayList<M_Room_Response> each time the property is read.
	 */
	override val typeTokenGson: Type get() = object : TypeToken<ArrayList<M_Room_Response>>() {}.type
	override val showButtonConfirm: Boolean = true

	companion object {
		/**
		 * setData reads the argument back under the same "DataPrint" key.
		 */
		fun open(argumentData: PrintQArgument): PrintQRoomsFragment {
			val bundle = Bundle()
			bundle.putSerializable("DataPrint", argumentData)
			val fragment = PrintQRoomsFragment()
			fragment.arguments = bundle
			return fragment
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		findViewById(view)
		init()
	}

	override fun onAttach(context: Context) {
		// The two checks are separate, so a host may implement either listener, both or neither; a
		// listener it lacks stays null and calls on it do nothing.
		super.onAttach(context)
		if (activity is CallBackListener) {
			callBackPrintQ = activity as CallBackListener
		}
		if (activity is CallBackPrintQAppointmentListener) {
			callBackPrintQAppointment = activity as CallBackPrintQAppointmentListener
		}
	}

	override fun setData() {
		// The fragment must be created through open; without a "DataPrint" entry this cast fails.
		mArgumentDataPrint = arguments?.getSerializable("DataPrint") as PrintQArgument
		checkTypeButton = mArgumentDataPrint.stateButton
		// States 9 and 10 hide the queue-type selector and the HN check button; every other state
		// shows both.
		when (checkTypeButton) {
			9  -> {
				showTypeQ = false
				showButtonCheckHN = false
			}
			10 -> {
				showTypeQ = false
				showButtonCheckHN = false
			}
			else -> {
				showTypeQ = true
				showButtonCheckHN = true
			}
		}
		showButtonOrdering = true
		topic = GlobalSharePref.languageConfigFile.print_q_page.txt_topic_select_room
	}

	override val items: List<M_Room_Response> get() {
		// Only state 9 filters, and only when the first room has room_id 0; otherwise
		// GlobalSharePref.dataRooms is returned as it is.
		if (checkTypeButton == 9) {
			val dataRooms = GlobalSharePref.dataRooms
			// Drop the leading placeholder entry and the counter's own room
			if (dataRooms.isNotEmpty() && dataRooms.first().room_id == 0) {
				dataRooms.removeAt(0)
				// Example: ids [0, 5, 7] with roomID 5 become [7]; if roomID matches nothing, [5,
				// 7] is returned.
				val indexRoom = dataRooms.indexOfFirst { it.room_id == GlobalSharePref.roomID }
				if (indexRoom != -1) {
					dataRooms.removeAt(indexRoom)
				}
				return dataRooms
			}
		}
		return GlobalSharePref.dataRooms
	}

	override val callBackItemListener get() = object : CallBackItemListener<M_Room_Response> {
		override fun onClickConfirm(items: M_Room_Response?, tabType: String, customerID: Int, queueTypeID: Int) {
			// With no connection the click does nothing and shows no alert.
			if (ConnectivityReceiver.isConnected(context)) {
				items?.let {
					// customerSubmitQueue is checked before the host type. Both of the first two
					// branches call the appointment listener with an empty list, and every other
					// case goes to the plain listener.
					when {
						SetParameter.customerSubmitQueue -> {
							callBackPrintQAppointment?.onClickConfirm(
								it, null, tabType, customerID, queueTypeID, arrayListOf()
							)
						}
						activity is PrintQAppointmentActivity -> {
							callBackPrintQAppointment?.onClickConfirm(
								it, null, tabType, customerID, queueTypeID, arrayListOf()
							)
						}
						else -> {
							callBackPrintQ?.onClickConfirm(it, null, tabType, customerID, queueTypeID)
						}
					}
				} ?: run {
					// A null selection shows the print alert; activity!! assumes the fragment is
					// still attached.
					alertDialogPositive(activity!!, GlobalSharePref.languageConfigFile.alert_dialog.txt_alert_print)
				}
			}
		}

		override fun onClickPrintQAppointment() {
			callBackPrintQ?.onClickPrintQAppointment()
		}

		// These callbacks do nothing for the room list.
		override fun onClickManageQAppointment() {}
		override fun onClickSelectCustomerType(customerID: Int, tabType: Int) {}
		override fun onClickTransferQ(item: M_Room_Response?, language: String) {}
	}

}
