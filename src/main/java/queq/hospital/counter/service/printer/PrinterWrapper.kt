/*
 * Carries a batch of PrintModel items over EventBus to PrinterService for printing.
 */
package queq.hospital.counter.service.printer

data class PrinterWrapper(val prints: List<PrintModel>)
