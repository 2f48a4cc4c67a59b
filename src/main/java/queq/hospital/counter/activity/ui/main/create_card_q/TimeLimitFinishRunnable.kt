/*
 * Singleton Runnable with an empty run(), so each call has no effect.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

internal object TimeLimitFinishRunnable : Runnable {
    override fun run() {
        // Intentionally does nothing
    }
}
