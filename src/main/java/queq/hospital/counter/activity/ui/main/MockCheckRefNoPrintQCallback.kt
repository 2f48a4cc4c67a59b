/*
 * Adapts a PrintQAppointmentResponse callback by passing its return_code first and the whole
 * response second to checkRefNoSuccess. A null callback throws on invoke.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.responsemodel.PrintQAppointmentResponse

internal class MockCheckRefNoPrintQCallback(
    private val checkRefNoSuccess: ((String, PrintQAppointmentResponse) -> Unit)?
) : (PrintQAppointmentResponse) -> Unit {
    override fun invoke(responseCheckRefNO: PrintQAppointmentResponse) {
        checkRefNoSuccess!!.invoke(responseCheckRefNO.return_code, responseCheckRefNO)
    }
}
