/*
 * Extension on PrintQueueActivity that hands its requestSubmit to the presenter and then suspends
 * without blocking the thread, so the caller resumes only after the pause.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import kotlinx.coroutines.delay

suspend fun PrintQueueActivity.submitQueueAndWait(departments: ArrayList<*>,
                                                   queueTypeID: Int) {
   // Submits the queue, then waits two seconds before the coroutine continues.
   dataPresenter.loadSubmitQueueV2(requestSubmit)
   delay(2000L)
}
