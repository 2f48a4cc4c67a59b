/*
 * Lists languages from one of two sources and applies the user's choice to `GlobalSharePref`. When
 * `fileLanguageList` is non-empty it drives both the row count and the binding; otherwise
 * `languageList` is used. Tapping a file-list row turns the link's path into a name under
 * `folder`, downloads the language file there, stores the language settings and then calls the
 * dismiss listener. Tapping a master-list row looks up matching codes in
 * `GlobalSharePref.masterConfigFile.lang`, sets the print language and downloads only when the
 * file language equals the print language. `setDialogDismissListener` must be called before any
 * row is tapped, because both click paths invoke the listener with `!!`.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.net.URL

import kotlinx.coroutines.runBlocking

import queq.hospital.counter.R
import queq.hospital.counter.adapter.viewholder.LanguageListViewHolder
import queq.hospital.counter.datamodel.MasterLanguage
import queq.hospital.counter.packagemodel.MasterLanguageList
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.downloadFileLanguage

import timber.log.Timber

class LanguageAdapter(
    var context: Context,
    private val fileLanguageList: List<MasterLanguageList>,
    private val languageList: List<MasterLanguage>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set through `setDialogDismissListener`; it receives the chosen file entry, the derived file
     * name (empty for master-list taps) and the chosen master language.
     */
    private var dialogDismiss: ((MasterLanguageList, fileNameVoice: String, MasterLanguage) -> Unit)? = null

    private var mIdItem = arrayListOf<Int>()

    /**
     * Base directory in external storage; every downloaded language file must resolve inside it.
     */
    val folder = Environment.getExternalStorageDirectory().absolutePath +
            "/QueQ_Nurse_Counter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_language, parent, false)
        return LanguageListViewHolder(view)
    }

    override fun getItemCount(): Int {

        // The file list takes priority, so the master list is shown only when the file list is
        // empty.
        return when {
            fileLanguageList.isNotEmpty() -> {
                fileLanguageList.size
            }
            languageList.isNotEmpty() -> {
                languageList.size
            }
            else -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            fileLanguageList.isNotEmpty() -> {
                val list = fileLanguageList[position]
                holder as LanguageListViewHolder
                // The file-list branch passes an empty `MasterLanguage`, so the holder has only
                // the file entry to draw.
                holder.setItemView(list, fileLanguageList.lastIndex, MasterLanguage())
                holder.layoutItem.setOnClickListener {

                    GlobalSharePref.urlLanguage = list.link

                    // local file path is the part of the link after "hp"
                    val url = URL(list.link)
                    val part = url.path
                    // `substringAfter` returns the whole path when "hp" is missing. For example,
                    // the path "/x/hp/th.json" gives "/th.json", which is then appended to
                    // `folder`.
                    val fileNameVoice = part.substringAfter("hp")

                    // A name that resolves outside `folder` yields null, and the tap is then
                    // ignored.
                    val file = fileInFolder(folder, fileNameVoice) ?: return@setOnClickListener

                    // `runBlocking` runs the block on the clicking thread and returns only after
                    // the download and the preference writes have finished.
                    runBlocking {
                        downloadFileLanguage(context, file, list.link)

                        GlobalSharePref.printLangCode = list.code
                        GlobalSharePref.printLangName = list.label
                        GlobalSharePref.languageCode = list.code
                        GlobalSharePref.languageName = list.label
                        GlobalSharePref.versionFileLang = list.version
                        // The file language and the print language are both set to the tapped
                        // entry before the listener runs.
                        dialogDismiss!!.invoke(list, fileNameVoice, MasterLanguage())
                    }
                }
            }
            languageList.isNotEmpty() -> {
                val lang = languageList[position]
                holder as LanguageListViewHolder
                // In this branch `fileLanguageList` is empty, so its `lastIndex` is -1.
                holder.setItemView(MasterLanguageList(), fileLanguageList.lastIndex, lang)
                holder.layoutItem.setOnClickListener {

                    if (GlobalSharePref.masterConfigFile.lang.isNotEmpty()) {
                        for (list in GlobalSharePref.masterConfigFile.lang) {
                            // Every master-config entry whose code matches the tapped language is
                            // applied, so with duplicate codes the last match wins.
                            if (lang.lang == list.code) {

                                GlobalSharePref.changePrintLang = false
                                GlobalSharePref.printLangCode = lang.lang
                                GlobalSharePref.printLangName = lang.lang_name
                                GlobalSharePref.urlLanguage = list.link

                                val fileAll = Environment.getExternalStorageDirectory().absolutePath + "/QueQ_Nurse_Counter"
                                val fileNameLang = list.link.substringAfter("hp")
                                val file = fileInFolder(fileAll, fileNameLang)

                                // Downloads only when the name stays inside the folder and the
                                // current file language equals the newly chosen print language.
                                if (file != null && GlobalSharePref.languageCode == GlobalSharePref.printLangCode) {

                                    downloadFileLanguage(context, file, list.link)
                                }
                                Timber.i("lang: ${list.label}")
                                Timber.i("langName: ${lang.lang_name}")
                                Timber.i("lang: ${lang.lang}")
                                Timber.i("masterLangCode: ${list.code}")
                            }
                        }
                    }
                    // Called whether or not a match was found, with an empty file entry and an
                    // empty file name.
                    dialogDismiss!!.invoke(MasterLanguageList(), "", lang)
                    Timber.i("languageCodePrint: ${GlobalSharePref.printLangCode}")
                    Timber.i("languageCodeFile: ${GlobalSharePref.languageCode}")
                }
            }
        }
    }

    fun setDialogDismissListener(dialogDismiss: (MasterLanguageList, String, MasterLanguage) -> Unit) {
        this.dialogDismiss = dialogDismiss
    }

    /**
     * Canonicalizes `base + name` and accepts it only if it lies strictly under `base`. For
     * example, "/th.json" gives ".../QueQ_Nurse_Counter/th.json" and is kept, while "/../x"
     * resolves outside the folder and returns null. `name` must begin with a separator, because it
     * is concatenated directly onto `base`.
     */
    private fun fileInFolder(base: String, name: String): File? {
        val baseDir = File(base).canonicalFile
        val file = File(base + name).canonicalFile
        return if (file.path.startsWith(baseDir.path + File.separator)) file else null
    }
}
