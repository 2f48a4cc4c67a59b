/*
 * Lets an M_TypeList through only on "0000". Otherwise it throws with the response's own
 * return_message rather than a fixed text.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Function
import queq.hospital.counter.packagemodel.M_TypeList

internal object LoadTypeQueueCheck : Function<M_TypeList, M_TypeList> {
    override fun apply(it: M_TypeList): M_TypeList {
        when (it.return_code) {
            "0000" -> {
                // do nothing
            }
            else -> throw Exception(it.return_message)
        }
        return it
    }
}
