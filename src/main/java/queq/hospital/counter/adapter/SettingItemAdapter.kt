/*
 * Shows setting rows as title/value pairs from MSettingList in a RecyclerView and reports taps on
 * certain rows to one registered callback as a string. The adapter holds the list and passes each
 * item to SettingViewHolder. The holder resets its views on each bind, then shows or hides them by
 * comparing the row title with localized strings from GlobalSharePref. A tap on the command row
 * sends "command". A tap on the row whose value equals the current language name sends "language",
 * unless only one language exists.
 */
package queq.hospital.counter.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import queq.hospital.counter.R
import queq.hospital.counter.packagemodel.MSettingList
import queq.hospital.counter.utils.GlobalSharePref

class SettingItemAdapter(
    private val activity: Activity,
    private var mSettingLists: ArrayList<MSettingList>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setOnClickItemSettingListener is called; onClick dereferences it with !!, so
     * tapping a command or language row before registration throws.
     */
    private var onClickItem: ((output: String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_setting, parent, false)
        return SettingViewHolder(v)
    }


    override fun getItemCount() = mSettingLists.size

    fun getItem(position: Int): MSettingList = mSettingLists[position]


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as SettingViewHolder).setView(getItem(position))

    fun setOnClickItemSettingListener(onClickItem: (output: String) -> Unit) {
        this.onClickItem = onClickItem
    }

    /**
     * Rows are matched against GlobalSharePref strings during bind, so rebinding every row makes
     * the new language's titles and visibility rules take effect; nothing happens while no
     * language code is stored.
     */
    fun changeLanguage() {
        if (GlobalSharePref.languageCode != "") {
            notifyDataSetChanged()
        }
    }

    /**
     * Swaps the list without notifying, so visible rows keep their old content until a later
     * notify; refreshAdapter swaps and notifies together.
     */
    fun setSettingLists(mSettingLists: ArrayList<MSettingList>) {
        this.mSettingLists = mSettingLists
    }

    fun refreshAdapter(mSettingLists: ArrayList<MSettingList>) {
        this.mSettingLists = mSettingLists
        notifyDataSetChanged()
    }

    inner class SettingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val itemTitleView by lazy { itemView.findViewById<LinearLayout>(R.id.itemSettingList) }
        private val txtLeft by lazy { itemView.findViewById<TextView>(R.id.txt_left) }
        private val txtRight by lazy { itemView.findViewById<TextView>(R.id.txtRight) }
        private val txtCommentLine by lazy { itemView.findViewById<TextView>(R.id.txtCommentLine) }
        private val imgNavigate by lazy { itemView.findViewById<ImageView>(R.id.imgNavigate) }
        private val underline by lazy { itemView.findViewById<View>(R.id.underline) }

        /**
         * Item last bound to this holder; onClick reads it to choose which event to send.
         */
        private var commandSetting: MSettingList? = null

        init {
            itemTitleView.setOnClickListener(this)
        }

        fun setView(commandSetting: MSettingList) {
            this.commandSetting = commandSetting

            // Holders are recycled, so visibility is reset here before the row-specific rules
            // below; otherwise a row could keep the state of a previously bound item.
            imgNavigate.visibility = View.GONE
            txtCommentLine.visibility = View.GONE
            txtLeft.visibility = View.VISIBLE
            txtRight.visibility = View.VISIBLE

            underline.visibility = View.VISIBLE

            if (commandSetting.title == GlobalSharePref.languageConfigFile.setting_page.txt_username || commandSetting.title == GlobalSharePref.languageConfigFile.setting_page.txt_language) {

                txtLeft.setTypeface(txtLeft.typeface, Typeface.BOLD)

            }

            if (commandSetting.title == GlobalSharePref.languageConfigFile.setting_page.txt_language) {
                txtLeft.visibility = View.VISIBLE
                txtRight.visibility = View.VISIBLE
                imgNavigate.visibility = View.VISIBLE
            }
            if (commandSetting.title == GlobalSharePref.languageConfigFile.setting_page.txt_command) {
                txtLeft.visibility = View.VISIBLE
                txtRight.visibility = View.VISIBLE
                imgNavigate.visibility = View.VISIBLE

                underline.visibility = View.VISIBLE
            }

            // Checked last so it overrides the earlier rules: a row with empty title and value
            // hides all of its views.
            if (commandSetting.title == "" && commandSetting.value == "") {
                txtLeft.visibility = View.GONE
                txtRight.visibility = View.GONE
                underline.visibility = View.GONE
                imgNavigate.visibility = View.GONE
            }
            txtLeft.text = commandSetting.title
            txtRight.text = commandSetting.value

        }

        /**
         * Only itemTitleView registers this listener, so the when has a single branch.
         */
        override fun onClick(v: View) {
            when (v) {
                itemTitleView -> {
                    if (commandSetting!!.title == GlobalSharePref.languageConfigFile.setting_page.txt_command) {
                        onClickItem!!.invoke("command")
                    } else if (commandSetting!!.value == GlobalSharePref.languageName) {
                        if (GlobalSharePref.masterLanguage.language_list.size == 1) {
                            // The listener is set only in init, so after this it stays removed for
                            // this holder, even when the holder is later rebound to a different
                            // item.
                            itemTitleView.setOnClickListener(null)
                        } else {
                            onClickItem!!.invoke("language")
                        }
                    }

                }
            }
        }
    }
}
