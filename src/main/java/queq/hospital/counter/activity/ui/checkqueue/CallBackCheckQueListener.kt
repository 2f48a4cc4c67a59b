/*
 * Implemented by the host activity; QueFragment takes it in onAttach and calls it through a
 * nullable reference.
 */
package queq.hospital.counter.activity.ui.checkqueue

/**
 * What the check-queue fragments ask of their host: the login prompt, the counts shown on the tabs
 * and the reprint result.
 */
interface CallBackCheckQueListener {
    fun showDialogLogIn(message: String)
    fun updateCurrentQueRoom(current: Int)
    fun updateCurrentQueAppointment(current: Int)
    fun clickReprint()
}
