/*
 * Logs every throwable it receives at error level through Timber.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import timber.log.Timber

internal object TimberErrorFunction : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Timber.e(e)
    }
}
