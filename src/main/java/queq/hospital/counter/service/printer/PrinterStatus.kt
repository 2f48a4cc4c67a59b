/*
 * Lists the states a printer connection can report: connection changes, printer events, JavaPOS
 * error events, transformer warnings and fatal errors, and Unknown. PrinterService branches on
 * them with a when.
 */
package queq.hospital.counter.service.printer

import javax.xml.transform.TransformerException
import jpos.events.ErrorEvent

sealed class PrinterStatus {
    class PrinterConnected(val isConnect: Boolean) : PrinterStatus()
    data class PrinterEvent(val eventType: PrinterEventType) : PrinterStatus()
    class Error(val error: ErrorEvent) : PrinterStatus()
    class WarningEvent(val warning: TransformerException) : PrinterStatus()
    class FatalError(val fatalError: TransformerException) : PrinterStatus()
    object Unknown : PrinterStatus()
}
