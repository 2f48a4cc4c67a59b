/*
 * Each item, including null, reaches the wrapped function unchanged, and anything it throws
 * escapes accept into RxJava.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an RxJava Consumer, passing each item straight through.
 */
class FunctionConsumer(private val function: (Any?) -> Unit) :
   Consumer<Any?> {
   override fun accept(p0: Any?) {
      function(p0)
   }
}
