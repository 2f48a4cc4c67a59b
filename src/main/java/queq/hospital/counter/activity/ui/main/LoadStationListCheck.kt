/*
 * Lets an M_DepartmentList continue only when return_code is "0000". Every other value throws the
 * fixed token message, so a failed station list never reaches the next step.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.packagemodel.M_DepartmentList

internal object LoadStationListCheck :
    Function<M_DepartmentList, M_DepartmentList> {

    private const val tokenInvalidMessage = "The auth token is invalid"

    override fun apply(t: M_DepartmentList): M_DepartmentList {
        // The empty "0000" branch just leaves the when. The response is returned below it.
        when (t.return_code) {
            "0000" -> {
                // do nothing
            }
            else -> throw Exception(tokenInvalidMessage)
        }
        return t
    }
}
