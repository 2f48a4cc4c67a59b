/*
 * Passes a submit response through when its return code counts as success. Otherwise it emits a
 * new default M_Submit_Response, so downstream code never sees the failed payload's fields.
 */
package queq.hospital.counter.activity

import com.connect.service.CheckResult
import io.reactivex.functions.Function
import queq.hospital.counter.responsemodel.M_Submit_Response

object SubmitQueueMapper : Function<M_Submit_Response, M_Submit_Response> {
    override fun apply(response: M_Submit_Response): M_Submit_Response {

        return if (CheckResult.checkSusscess(response.return_code))
            response
        else
            M_Submit_Response()

    }

}
