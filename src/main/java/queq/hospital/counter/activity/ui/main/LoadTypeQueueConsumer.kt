/*
 * Consumes an M_TypeList only by calling checkSuccess on its return_code and does nothing else
 * with it.
 */
package queq.hospital.counter.activity.ui.main

import io.reactivex.functions.Consumer
import queq.hospital.counter.packagemodel.M_TypeList
import queq.hospital.counter.utils.checkSuccess

internal object LoadTypeQueueConsumer : Consumer<M_TypeList> {
    override fun accept(t: M_TypeList) {
        t.return_code.checkSuccess()
    }
}
