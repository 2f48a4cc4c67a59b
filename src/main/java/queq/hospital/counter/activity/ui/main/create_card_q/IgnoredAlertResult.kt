/*
 * One shared instance serves every caller; each result string is accepted and dropped.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

/**
 * No-op callback for the HN alert; the dialog result is deliberately ignored.
 */
object IgnoredAlertResult : (String) -> Unit {
   override fun invoke(it: String) {
      //Nothing to do
   }
}
