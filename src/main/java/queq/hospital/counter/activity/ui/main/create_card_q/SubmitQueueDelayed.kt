/*
 * Passes requestSubmit to the presenter's loadSubmitQueueV2, then suspends 2000 milliseconds.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import kotlinx.coroutines.delay

 suspend fun PrintQueueActivity.submitQueueDelayed() {
    dataPresenter.loadSubmitQueueV2(requestSubmit)
    delay(2000)
}
