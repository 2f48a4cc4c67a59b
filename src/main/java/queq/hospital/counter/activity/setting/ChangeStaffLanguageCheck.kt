/*
 * Turns a server reply into true or false by passing its return code to CheckResult.checkSusscess,
 * for use as an RxJava mapping step.
 */
package queq.hospital.counter.activity.setting

import com.connect.service.CheckResult
import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.MReturn

object ChangeStaffLanguageCheck : Function<MReturn, Boolean> {

    override fun apply(response: MReturn): Boolean {
        return CheckResult.checkSusscess(response.return_code)
    }
}
