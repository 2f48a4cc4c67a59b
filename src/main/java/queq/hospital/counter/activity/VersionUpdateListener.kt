/*
 * Checks the app version through a ServiceListener task. The start step shows a status message,
 * the process step requests the current version with the user token and the app name, and the
 * completion step compares the result with the running version. Any difference, not only a newer
 * version, offers an update dialog. Accepting it downloads the package and passes the server
 * version and the file path to updateVersionInfo.
 */
package queq.hospital.counter.activity

import androidx.appcompat.app.AlertDialog
import com.connect.service.CheckResult
import com.connect.service.ServiceListener
import com.connect.service.TokenException
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.datapackage.P_CurrentVersion
import queq.hospital.counter.helper.ProgressDialogDownload
import queq.hospital.counter.helper.Service

class VersionUpdateListener(private val activity: QueueActivity, private val versionServiceListener: ServiceListener) : ServiceListener.OnTaskExecute<P_CurrentVersion> {
    override fun onTaskStart() {
        versionServiceListener.setMessage("Check Version...")
    }

    override fun onTaskProcess(): P_CurrentVersion? {
        return Service.reqCurrentVersion(activity.pref.userToken, activity.resources.getString(R.string.app_name_update), activity)
    }

    override fun onTaskComplete(p_currentVersion: P_CurrentVersion?) {
        activity.gc()
        try {
            if (p_currentVersion != null) {
                if (CheckResult.checkSusscess(p_currentVersion.return_code)) {
                    val version: String = p_currentVersion.version_info.version

                    // The trim strips leading and trailing spaces and control characters, so "
                    // 2.0\n" and "2.0" count as equal and no dialog appears.
                    if (version.trim { it <= ' ' } != activity.versionNow.trim { it <= ' ' }) {
                        // isShow is set before building the dialog, so a repeated completion
                        // cannot open a second update prompt.
                        if (!activity.isShow) {
                            activity.isShow = true
                            val builder = AlertDialog.Builder(activity)
                            // Not cancelable, so back presses and outside taps leave it open, and
                            // its only button starts the download.
                            builder.setCancelable(false)
                            builder.setMessage(activity.resources.getString(R.string.txt_update_version))
                            builder.setNegativeButton(activity.resources.getString(R.string.txt_update)) { dialog, which ->
                                val progressDialogDownload = ProgressDialogDownload(activity, "https://downloads.example/app/staff_update.apk", object : ProgressDialogDownload.CallBackDownloadListener {
                                    override fun onDownloadSuccess(file_path: String) {
                                        // Uses the version captured from this response by the
                                        // lambda, not a newly requested one.
                                        activity.updateVersionInfo(p_currentVersion.version_info.version, file_path, activity.resources.getString(R.string.download_success))
                                    }

                                    override fun onDownloadError() {

                                    }
                                })
                                progressDialogDownload.start()
                            }
                            builder.show()
                        }

                    } else {
                        // A matching version only clears isFirst, and no dialog is shown.
                        if (activity.isFirst) {
                            activity.isFirst = false
                        }
                    }
                }
            }
        } catch (ignored: TokenException) {
        }
    }
}
