/*
 * Shows a dialog where the user picks or types a department name, with suggestions and an editable
 * list both built from GlobalSharePref.departmentNameList. Tapping a list row copies its text into
 * the name field, and a long press can remove that entry from the in-memory list. Send appends the
 * trimmed name if it is not already present. It then rebuilds the list as JSON, turns it back into
 * an MDepartment with Gson, and stores it along with lastDepartment. After that it calls the
 * dismiss listener and closes. A blank name shows an alert instead.
 */
package queq.hospital.counter.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.thekhaeng.pushdownanim.PushDownAnim

import queq.hospital.counter.R
import queq.hospital.counter.adapter.AddDepartmentAdapter
import queq.hospital.counter.customui.ButtonCustomRSU
import queq.hospital.counter.customui.EditTextCustomRSU
import queq.hospital.counter.helper.AddDepartmentWatcher
import queq.hospital.counter.packagemodel.MDepartment
import queq.hospital.counter.utils.alertDialog2Button
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.GlobalSharePref

class DialogDepartmentCommand(context: Context): Dialog(context), View.OnClickListener  {

    /**
     * Null when nothing is stored, in which case send creates a fresh list. Edits made here,
     * including long-press removals, are written back through GlobalSharePref only by send.
     */
    private var mDepartmentList: MDepartment? = null
    private lateinit var btBack : ImageButton
    private lateinit var btSend : ButtonCustomRSU
    private lateinit var etCommand :  AutoCompleteTextView

    /**
     * Set through setDialogDismissListener and called only after a successful send, never when
     * btBack closes the dialog.
     */
    private var listener:(() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_dialog_department_command)
        // A transparent decor lets the layout's own background show; the window spans the full
        // width and wraps its height.
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Back presses and outside touches do not close the dialog, so only btBack or a successful
        // send can.
        setCancelable(false)
        mDepartmentList = GlobalSharePref.departmentNameList
        btBack = findViewById(R.id.btBack)
        btSend = findViewById(R.id.btSend)
        etCommand = findViewById(R.id.etCommand)


        PushDownAnim.setPushDownAnimTo(btSend).setScale(0, 0.77f)
        btBack.setOnClickListener(this)
        btSend.setOnClickListener(this)

        if (mDepartmentList!=null) {
            val adapter = ArrayAdapter(
                context, android.R.layout.select_dialog_item,
                mDepartmentList!!.departmentNameList)
            // With a threshold of 1, suggestions appear as soon as one character is typed.
            etCommand.threshold = 1
            etCommand.setAdapter(adapter)

        }


        // Any touch opens the full suggestion list, even with empty text. Returning false lets the
        // normal touch handling, such as cursor placement, still run.
        etCommand.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                etCommand.showDropDown();
                etCommand.requestFocus()
                return false
            }
        })

        if (mDepartmentList!= null) {
            val adapter = AddDepartmentAdapter(context, mDepartmentList!!.departmentNameList)
            findViewById<ListView>(R.id.lvDepartment).adapter = adapter
            // Typing in the name field is routed to the list adapter through AddDepartmentWatcher.
            findViewById<EditTextCustomRSU>(R.id.etDepartmentName).addTextChangedListener(
                AddDepartmentWatcher(adapter))
            findViewById<ListView>(R.id.lvDepartment).onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(adapter: AdapterView<*>?, v: View?, position: Int, arg3: Long) {
                    // The text is read from the row view that was tapped, so it is exactly what
                    // the row displays.
                    val txt = v!!.findViewById<TextView>(R.id.tvDepartmentName)
                    findViewById<EditTextCustomRSU>(R.id.etDepartmentName).setText(txt.text.toString())
                }
            }
            findViewById<ListView>(R.id.lvDepartment).onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
                override fun onItemLongClick(parent: AdapterView<*>?, v: View?, position: Int, arg3: Long): Boolean {
                    val txt = v!!.findViewById<TextView>(R.id.tvDepartmentName)
                    alertDialog2Button(context,"คุณต้องการลบข้อความนี้ออกใช่หรือไม่",
                        "ไม่ใช่", "ใช่"){
                        // Removes by matching text, so the first equal entry is dropped. Returning
                        // true consumes the long press, so the item click does not also fire.
                        mDepartmentList!!.departmentNameList.remove(txt.text.toString())
                        adapter.notifyDataSetChanged()
                    }
                    return true
                }
            }
        }

    }

    fun setDialogDismissListener(listener:()->Unit){
        this.listener = listener

    }


    override fun onClick(v: View) {
        when (v) {
            btBack  -> {
                dismiss()
            }

            btSend -> {
                val mCommandArr = JsonArray()
                val mCommand = JsonObject()

                // Whitespace-only input counts as empty and goes to the alert branch.
                if (findViewById<EditTextCustomRSU>(R.id.etDepartmentName).text.toString().trim() != "") {


                    if (mDepartmentList != null) {
                        // The duplicate check is an exact, case-sensitive match on the trimmed
                        // text, so "Ward" and "ward" are both kept.
                        if (!mDepartmentList!!.departmentNameList.contains(
                                findViewById<EditTextCustomRSU>(R.id.etDepartmentName).text.toString()
                                    .trim()
                            )
                        ) {

                            mDepartmentList!!.departmentNameList.add(
                                findViewById<EditTextCustomRSU>(R.id.etDepartmentName).text.toString()
                                    .trim()
                            )
                        }
                    } else {
                        mDepartmentList = MDepartment(ArrayList())
                        mDepartmentList!!.departmentNameList.add(
                            findViewById<EditTextCustomRSU>(R.id.etDepartmentName).text.toString()
                                .trim()
                        )
                    }


                    // JsonObject.add replaces the existing member on each pass, so only the
                    // complete array remains. For example, ["A","B"] gives
                    // {"departmentNameList":["A","B"]}. The list is never empty here, because a
                    // name was just added or already existed.
                    for (item in mDepartmentList!!.departmentNameList) {
                        mCommandArr.add(item)
                        mCommand.add("departmentNameList", mCommandArr)
                    }

                    // The Gson round trip stores a new MDepartment built from the JSON rather than
                    // mDepartmentList itself.
                    GlobalSharePref.departmentNameList =
                        Gson().fromJson(mCommand, MDepartment::class.java)
                    GlobalSharePref.lastDepartment =
                        findViewById<EditTextCustomRSU>(R.id.etDepartmentName).text.toString().trim()
                    // The listener runs before dismiss, while the new values are already saved.
                    listener?.let { it() }
                    dismiss()
                }else{
                    alertDialogNegative(context,"กรุณากรอกชื่อแผนกที่ต้องการแสดงบนใบคิว")
                }
            }

        }
    }


}
