/*
 * Shows a printer-selection dialog whose wheel picker lists the names from the printer_name string
 * array and starts on the entry that matches GlobalSharePref.printerName. Each wheel change is
 * written straight to GlobalSharePref, so the choice is kept even when the dialog is closed rather
 * than confirmed. The caller's callback is told "" on confirm (then the dialog dismisses) or
 * "checkInfo" on the info button (the dialog stays open). Call showDialog rather than show so the
 * texts are filled in.
 */
package queq.hospital.counter.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.NumberPicker

import com.thekhaeng.pushdownanim.PushDownAnim
import com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE

import kotlinx.android.synthetic.main.custom_dialog_setting_printer.*

import queq.hospital.counter.R
import queq.hospital.counter.utils.GlobalSharePref

class DialogPrinterSetting(context: Context, listener: (String) -> Unit) : Dialog(context),
    View.OnClickListener {

    private val listener: (String) -> Unit = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_dialog_setting_printer)
        window!!.apply {
            decorView.setBackgroundResource(android.R.color.transparent)
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        setCancelable(false)
        PushDownAnim.setPushDownAnimTo(
            btnConfirm,
            this.imageClose,
            btnInfo
        ).setScale(MODE_SCALE, 0.77f)

        this.imageClose.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        btnInfo.setOnClickListener(this)

        // The same strings serve as the picker's displayed labels and as the value stored in
        // GlobalSharePref.printerName.
        val languageList = context.resources.getStringArray(R.array.printer_name)
        var printNameIndex = 0

        // The loop does not stop at a match, so a duplicate name selects its last position. With
        // no match the index stays 0, the first entry.
        for ((index,value) in languageList.withIndex()) {
            if (value == GlobalSharePref.printerName) {
                printNameIndex = index
            }
        }

        printerNamePicker.apply {
            minValue = 0
            maxValue = languageList.size - 1
            displayedValues = languageList
            wrapSelectorWheel = true
            value = printNameIndex
        }

        // The preference is saved on every wheel movement, not on confirm. Comparing first skips
        // writing a value that is already stored.
        printerNamePicker.setOnValueChangedListener(object :NumberPicker.OnValueChangeListener{
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                if (languageList[newVal] != GlobalSharePref.printerName){
                    GlobalSharePref.printerName = languageList[newVal]
                }
            }
        })

    }

    fun showDialog( listener: () -> Unit){
        // The first call to show runs onCreate, which inflates the layout, so setText must come
        // after it or the views would not exist yet.
        super.show()
        setText()
    }

    private fun setText(){
        titleSetting.text = context.getText(R.string.title_setting_printer)
        txtLeft1.text = context.getText(R.string.txt_printers)
        txtPrint.text = context.getText(R.string.txt_bixolon)
        txtTitleModelPrinter.text = context.getText(R.string.txt_model)
        btnConfirm.text = context.getText(R.string.txt_confirm)
    }

    override fun onClick(view: View) {
        if (view == this.imageClose) {
            dismiss()
        } else if (view == btnConfirm){
            listener.invoke("")
            dismiss()
        } else if (view == btnInfo){
            // The info button reports to the callback without dismissing, so the dialog stays on
            // screen.
            listener.invoke("checkInfo")
        }
    }
}
