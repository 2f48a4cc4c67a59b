/*
 * Shows the customer-type choice step of the queue-printing flow on top of BasePrintQFragment,
 * listing the customer levels held in GlobalSharePref. On attach, the host activity is kept as a
 * CallBackListener. Only customer-type selection and appointment printing are forwarded to it,
 * while confirm, transfer and manage clicks do nothing here. Arguments are packed by open(), and
 * setData reads them back and fixes the display flags and topic.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import android.content.Context
import android.os.Bundle
import android.view.View

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import queq.hospital.counter.activity.ui.main.BasePrintQFragment
import queq.hospital.counter.packagemodel.CustomerType
import queq.hospital.counter.utils.GlobalSharePref

import timber.log.Timber

class PrintPatientTypeQFragment :
    BasePrintQFragment<CustomerType>(3),
    View.OnClickListener {


    /**
     * Stays null when the host activity does not implement CallBackListener, and the forwarded
     * clicks are then dropped.
     */
    private var callBackPrintQ: CallBackListener? = null

    override val fileCache: String get() {
        // The name contains no spaces, so the replace leaves it as dataPrintTypeQ.json.
        return "dataPrintTypeQ.json".replace(" ", "_")
    }

    override val showButtonConfirm: Boolean
        get() = false

    companion object {
        fun open(argumentData: PrintQArgument): PrintPatientTypeQFragment {
            val args = Bundle()
            args.putSerializable("DataPrint", argumentData)

            val fragment = PrintPatientTypeQFragment()
            fragment.arguments = args

            return fragment
        }
    }

    override val items: List<CustomerType> get() = GlobalSharePref.customerLevelList

    override val typeTokenGson: Type get() {
        return object : TypeToken<ArrayList<CustomerType>>() {}.type
    }

    /**
     * Each read of this property builds a new listener object.
     */
    override val callBackItemListener: CallBackItemListener<CustomerType> get() {
        return object :
            CallBackItemListener<CustomerType> {

            override fun onClickConfirm(
                items: CustomerType?,
                tabType: String,
                customerID: Int,
                queueTypeID: Int
            ) {
                Timber.i("")
            }

            override fun onClickTransferQ(item: CustomerType?, language: String) {
            }

            override fun onClickSelectCustomerType(customerID: Int, tabType: Int) {
                if (callBackPrintQ != null) {
                    callBackPrintQ!!.onClickSelectCustomerType(customerID, tabType)
                }

            }

            override fun onClickPrintQAppointment() {
                if (callBackPrintQ != null) {
                    callBackPrintQ!!.onClickPrintQAppointment()
                }
            }

            override fun onClickManageQAppointment() {

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById(view)
        init()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (activity is CallBackListener) {
            callBackPrintQ = activity as CallBackListener
        }
    }

    override fun setData() {
        val mArgumentData = arguments
        // Throws if the fragment was not made through open(), because a missing argument cannot be
        // cast to the non-null PrintQArgument.
        val dataPrint = mArgumentData?.getSerializable("DataPrint") as PrintQArgument
        mArgumentDataPrint = dataPrint

        checkTypeButton = 10
        showTypeQ = false
        showButtonOrdering = false

        topic = GlobalSharePref.languageConfigFile.print_q_page.txt_topic_patient_type
        showButtonCheckHN = true
    }
}
